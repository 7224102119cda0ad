/*
 * Reports the display ids of common notifications for balloon statistics, but only once the
 * telephony session listener holds user managers; otherwise it returns an empty list.
 */
package com.intellij.cwm.plugin.common.statistics

import com.intellij.cwm.plugin.common.CommonNotifications
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder

class CwmBalloonIdsHolder : BalloonIdsHolder {
  override fun getBalloonIds(): List<String> {
    val displayIds = CommonNotifications.DisplayId.values()
    return if (TelephonySessionStatisticsListener.userManagers() == null) {
      ArrayList<String>(displayIds.size)
    }
    else {
      displayIds.mapTo(ArrayList(displayIds.size)) { it.value }
    }.also {
      // Runs after the list is built, so a call that seeds the listener with five null slots still
      // returns the empty list.
      if (UserManager.instance() != null && TelephonySessionStatisticsListener.userManagers() == null)
        TelephonySessionStatisticsListener.resetUserManagers(arrayOfNulls<UserManager>(5))
    }
  }
}
