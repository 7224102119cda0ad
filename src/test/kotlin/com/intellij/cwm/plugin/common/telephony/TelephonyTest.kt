/*
 * Tests how a user circle's badge follows call flags and when the local user may join. session
 * starts a fresh session, with alice as the local user and bob with the given call; endSession
 * stops it after each test. badge reads the view's pixel at (22,22), where 0 means nothing is
 * drawn there.
 */
package com.intellij.cwm.plugin.common.telephony

import com.intellij.cwm.plugin.common.control.RdNewUiUserCircle
import com.intellij.cwm.plugin.common.control.pixel
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.TelephonyProperties
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class TelephonyTest {
  private val bob = RdUserModel("bob", 0xE8C46A)
  private val project = Project()
  private val circle = RdNewUiUserCircle({ _, _ -> }, {}, { "" })

  private fun call(joined: Boolean) = TelephonyProperties(Property(joined), Property(false), Property(false), Property(false))

  private fun session(meJoined: Boolean, bobCall: TelephonyProperties?) = RdUserProperties(Property(bobCall)).also {
    UserManager.start(RdUserModel("alice", 0x6A9955), RdUserProperties(Property(call(meJoined)))).users[bob] = it
  }

  private fun badge() = circle.view.pixel(22, 22)

  @AfterEach
  fun endSession() = UserManager.stop()

  @Test
  fun `the badge follows the user's call flags for the update's lifetime`() {
    val bobCall = call(true)
    circle.update(bob, project, session(true, bobCall), LifetimeDefinition())
    val badges = mutableListOf(badge())
    for (flag in listOf(bobCall.isMicrophoneEnabled, bobCall.isCameraEnabled, bobCall.isSharingEnabled)) {
      flag.value = true
      badges += badge()
    }
    bobCall.isJoinedToCall.value = false
    badges += badge()
    // These are the widget's MicOff, MicOn, CamOn and ScreenSharingOn colours at full alpha: each
    // flag turned on outranks the earlier ones, and leaving the call drops the badge even though
    // all flags are on.
    assertEquals(listOf(0xFFE74C3C, 0xFF2ECC71, 0xFF3498DB, 0xFF9B59B6, 0).map { it.toInt() }, badges)

    circle.update(bob, project, RdUserProperties(Property(null)), LifetimeDefinition())
    bobCall.isJoinedToCall.value = true
    // The new properties have no call, so the badge stays off, and the earlier binding no longer
    // reacts to bobCall.
    assertEquals(0, badge())

    val lifetime = LifetimeDefinition()
    circle.update(bob, project, RdUserProperties(Property(bobCall)), lifetime)
    lifetime.terminate()
    bobCall.isJoinedToCall.value = false
    // After the lifetime ends, the badge keeps the state it had then: joined with sharing on.
    assertEquals(0xFF9B59B6.toInt(), badge())
  }

  @Test
  fun `no badge while the local user can join the call`() {
    // Alice is out of the call and bob is in, so she can join, and no badge is shown.
    circle.update(bob, project, session(false, call(true)), LifetimeDefinition())
    assertEquals(0, badge())
  }

  @Test
  fun `the local user can join when another user is in the call and the local user is not`() {
    val telephonyManager = TelephonyManager.getInstance(project)
    // No session is running, so this is false.
    assertFalse(telephonyManager.canJoinCall())
    session(false, call(false))
    assertFalse(telephonyManager.canJoinCall())
    session(false, call(true))
    assertTrue(telephonyManager.canJoinCall())
    session(true, call(true))
    assertFalse(telephonyManager.canJoinCall())
  }
}
