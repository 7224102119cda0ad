package com.intellij.cwm.plugin.common.options

import com.jetbrains.rd.platform.codeWithMe.options.CodeWithMeSystemSettings

/**
 * Reacts to a change of the selected lobby server in the [CodeWithMeConfigurable] settings form.
 * Stores the selected server's URL in [CodeWithMeSystemSettings], or clears it when nothing is selected,
 * the URL is blank or it is the URL of the automatically chosen server.
 *
 * @param automaticServer the automatically chosen lobby server
 */
internal class CodeWithMeConfigurableSelectedLobbyServerProperty(private val automaticServer: CodeWithMeConfigurable.hostOnlySettings.UILobbyServerSetting) : (CodeWithMeConfigurable.hostOnlySettings.UILobbyServerSetting?) -> Unit {
  companion object {
    private val logPrefix = ""
  }

  override fun invoke(selectedServer: CodeWithMeConfigurable.hostOnlySettings.UILobbyServerSetting?) {
    val isHostMode: Boolean = CodeWithMeConfigurable.isHostOnlyMode()
    CodeWithMeConfigurable.logger.debug(logPrefix + selectedServer)
    if (isHostMode && selectedServer == null) {
        CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent(null)
        return
    }
    if (!isHostMode) {
      CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent(selectedServer?.url)
    } else {
      val url = selectedServer!!.url
      if (url.isBlank() || url == automaticServer.url) {
        CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent(null)
      } else {
        CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent(url)
      }
    }
  }
}
