/*
 * Tests the notification-id holder: with a running session, its first call fills the statistics
 * listener with a new user-manager array and returns no ids, and later calls return every
 * DisplayId value.
 */
package com.intellij.cwm.plugin.common.statistics

import com.intellij.cwm.plugin.common.CommonNotifications
import com.intellij.cwm.plugin.common.users.UserManager
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.reactive.Property
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class CwmBalloonIdsHolderTest {
  private val holder = CwmBalloonIdsHolder()

  @Test
  fun `a running session sets up the user managers once, after which the ids are given`() {
    UserManager.start(RdUserModel("alice", 0x6A9955), RdUserProperties(Property(null)))
    try {
      assertEquals(listOf<String>(), holder.getBalloonIds())
      val managers = TelephonySessionStatisticsListener.userManagers()!!
      assertEquals(listOf(null, null, null, null, null), managers.toList())
      assertEquals(CommonNotifications.DisplayId.values().map { it.value }, holder.getBalloonIds())
      // Same instance: the second call must not replace the array.
      assertSame(managers, TelephonySessionStatisticsListener.userManagers())
    } finally {
      // UserManager keeps the session in a static field, so it is stopped even when an assertion
      // fails.
      UserManager.stop()
    }
  }

  @Test
  fun `without a session the user managers are left as they are`() {
    val managers = TelephonySessionStatisticsListener.userManagers()
    holder.getBalloonIds()
    // Identity, not content, is compared.
    assertSame(managers, TelephonySessionStatisticsListener.userManagers())
  }
}
