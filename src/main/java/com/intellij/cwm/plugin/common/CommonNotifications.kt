/*
 * Names the string ids of the plug-in's notifications, one enum constant each.
 */
package com.intellij.cwm.plugin.common

object CommonNotifications {
  enum class DisplayId(val value: String) {
    CALL_STARTED("cwm.telephony.call.started"),
    FOLLOWING_STOPPED("cwm.following.stopped"),
    LOBBY_SERVER_UNAVAILABLE("cwm.lobby.server.unavailable")
  }
}
