package com.intellij.cwm.plugin.common.telephony

import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserProperties

class TelephonyManager {
  /** True when someone in the session is in the call and the local user is not. */
  fun canJoinCall(): Boolean {
    val userManager = UserManager.instance() ?: return false
    fun RdUserProperties?.isJoined() = this?.telephonyProperty?.valueOrNull?.isJoinedToCall?.valueOrNull == true
    return !userManager.users[userManager.localUser].isJoined() && userManager.users.values.any { it.isJoined() }
  }

  companion object {
    fun getInstance(project: Project): TelephonyManager = project.getService(TelephonyManager::class.java)
  }
}
