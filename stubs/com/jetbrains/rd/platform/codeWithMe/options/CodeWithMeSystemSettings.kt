// Stand-in for the platform's system settings: keeps the lobby server URL that the IDE would store in its properties.
package com.jetbrains.rd.platform.codeWithMe.options

object CodeWithMeSystemSettings {
  var lobbyUrl: String? = null
    private set

  fun setLobbyUrlToPropertiesComponent(url: String?) {
    lobbyUrl = url
  }
}
