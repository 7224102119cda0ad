package com.intellij.cwm.plugin.common.options

import com.jetbrains.rd.platform.codeWithMe.options.CodeWithMeSystemSettings

/**
 * Reacts to a change of the selected lobby server in the [CodeWithMeConfigurable] settings form.
 * Stores the selected server's URL in [CodeWithMeSystemSettings], or clears it when nothing is selected,
 * the URL is blank or it is the URL of the automatically chosen server.
 *
 * @param automaticServer the automatically chosen lobby server
 */
internal class CodeWithMeConfigurableSelectedLobbyServerProperty(private val automaticServer: CodeWithMeConfigurable.hostOnlySettings.UILobbyServerSetting) : Function1<CodeWithMeConfigurable.hostOnlySettings.UILobbyServerSetting?, Unit> {
  companion object {
    private val logPrefix = ""
  }

  override fun invoke(it: CodeWithMeConfigurable.hostOnlySettings.UILobbyServerSetting?) {
    val isHostMode: Boolean = CodeWithMeConfigurable.isHostOnlyMode()
    CodeWithMeConfigurable.logger.debug(CodeWithMeConfigurableSelectedLobbyServerProperty.Companion.logPrefix + it)
    if (isHostMode && it == null) {
        CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent(null)
        return
    }
    if (!isHostMode) {
      CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent(it?.url)
    } else {
      val url = it!!.url
      if (url.toString().trim().isBlank() || url == automaticServer.url) {
        CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent(null)
      } else {
        CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent(it.url)
      }
    }
  }
}
