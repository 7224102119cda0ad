/*
 * Keeps one shared, replaceable array of user managers; userManagers returns null until
 * resetUserManagers is first called.
 */
package com.intellij.cwm.plugin.common.statistics

import com.intellij.cwm.plugin.common.users.UserManager

object TelephonySessionStatisticsListener {
  private var managers: Array<UserManager?>? = null

  fun userManagers(): Array<UserManager?>? = managers

  fun resetUserManagers(userManagers: Array<UserManager?>) {
    managers = userManagers
  }
}
