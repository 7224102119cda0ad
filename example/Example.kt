// The host's part, in place of the IDE: starts a session of three users, shows their circles in a window,
// changes a call state while they are shown, chooses lobby servers and asks for the notification ids.
package example

import com.intellij.cwm.plugin.common.control.Circle.CircleState
import com.intellij.cwm.plugin.common.control.RdNewUiUserCircle
import com.intellij.cwm.plugin.common.options.CodeWithMeConfigurable.hostOnlySettings.UILobbyServerSetting
import com.intellij.cwm.plugin.common.options.CodeWithMeConfigurableSelectedLobbyServerProperty
import com.intellij.cwm.plugin.common.statistics.CwmBalloonIdsHolder
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.TelephonyProperties
import com.jetbrains.rd.platform.codeWithMe.options.CodeWithMeSystemSettings
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.SwingUtilities

/**
 * Screen sharing always starts off; the three arguments set the joined, microphone and camera
 * flags in that order.
 */
fun callState(joined: Boolean, microphone: Boolean, camera: Boolean) =
  RdUserProperties(Property(TelephonyProperties(Property(joined), Property(microphone), Property(camera), Property(false))))

fun main() {
  // Alice is the local user: start also puts her properties into users and makes this manager the
  // current one.
  val userManager = UserManager.start(RdUserModel("alice", 0x6A9955), callState(true, false, false))
  // Kept so that the same camera Property can be changed later while bob's circle is advised on
  // it.
  val bob = callState(true, true, false)
  userManager.users[RdUserModel("bob", 0xE8C46A)] = bob
  userManager.users[RdUserModel("carol", 0x4A6FB5)] = callState(false, false, false)
  val project = Project()
  val lifetime = LifetimeDefinition()
  // Circles are built and shown on the event dispatch thread; invokeAndWait returns only once the
  // window is visible.
  SwingUtilities.invokeAndWait {
    // Users iterate in insertion order, so the circles are alice, bob, carol; update binds each to
    // its user's properties for the shared lifetime.
    val circles = userManager.users.map { (user, properties) ->
      RdNewUiUserCircle({ clicked, event -> println("left click on ${clicked.name} at ${event.point}") },
                        { println("right click on ${it.name}") }, { "" })
        .apply { update(user, project, properties, lifetime) }
    }
    circles[1].state = CircleState.FOLLOWED
    circles[2].state = CircleState.FULL_SYNC
    JFrame("Session users").apply {
      defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE
      contentPane = JPanel().apply { circles.forEach { add(it.view) } }
      pack()
      isVisible = true
    }
  }
  Thread.sleep(1000)
  // Runs on the event dispatch thread; bob's circle still sees the change because the lifetime is
  // never terminated.
  SwingUtilities.invokeLater { bob.telephonyProperty.value!!.isCameraEnabled.value = true }

  val automatic = UILobbyServerSetting("https://lobby.example.org")
  val selectLobbyServer = CodeWithMeConfigurableSelectedLobbyServerProperty(automatic)
  // isHostOnlyMode reads this property on each call, so the three choices run in host-only mode,
  // then out of it.
  for (hostOnly in listOf(true, false)) {
    System.setProperty("cwm.hostOnly", hostOnly.toString())
    for (choice in listOf(UILobbyServerSetting("https://team-lobby.example.org"), automatic, null)) {
      selectLobbyServer(choice)
      println("host-only $hostOnly, chose ${choice?.url}: stored ${CodeWithMeSystemSettings.lobbyUrl}")
    }
  }

  val balloonIdsHolder = CwmBalloonIdsHolder()
  // With the session running, the first call sets up the statistics listener's user managers and
  // returns no ids; the second call returns the ids.
  println("notification ids: ${balloonIdsHolder.getBalloonIds()}")
  println("notification ids: ${balloonIdsHolder.getBalloonIds()}")
}
