package com.intellij.cwm.plugin.common.options

import com.intellij.openapi.diagnostic.Logger

class CodeWithMeConfigurable {
  object hostOnlySettings {
    /** A lobby server that the settings form offers. */
    data class UILobbyServerSetting(val url: String)
  }

  companion object {
    val logger = Logger.getInstance(CodeWithMeConfigurable::class.java)

    /** Host-only mode is on when the JVM runs with -Dcwm.hostOnly=true. */
    fun isHostOnlyMode(): Boolean = java.lang.Boolean.getBoolean("cwm.hostOnly")
  }
}
