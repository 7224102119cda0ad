/*
 * Tests the lobby-server selection by calling it with each choice and reading the URL left in the
 * system settings. stored first writes an earlier URL, so a null result shows that the selection
 * cleared it rather than wrote nothing.
 */
package com.intellij.cwm.plugin.common.options

import com.intellij.cwm.plugin.common.options.CodeWithMeConfigurable.hostOnlySettings.UILobbyServerSetting
import com.jetbrains.rd.platform.codeWithMe.options.CodeWithMeSystemSettings
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.util.logging.Level
import java.util.logging.Logger
import java.util.logging.StreamHandler

class CodeWithMeConfigurableSelectedLobbyServerPropertyTest {
  private val automatic = UILobbyServerSetting("https://lobby.example.org")
  private val team = UILobbyServerSetting("https://team-lobby.example.org")
  private val selectLobbyServer = CodeWithMeConfigurableSelectedLobbyServerProperty(automatic)

  private fun stored(hostOnly: Boolean, choice: UILobbyServerSetting?): String? {
    System.setProperty("cwm.hostOnly", hostOnly.toString())
    CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent("https://earlier.example.org")
    selectLobbyServer(choice)
    return CodeWithMeSystemSettings.lobbyUrl
  }

  @AfterEach
  fun leaveHostOnlyMode() {
    System.clearProperty("cwm.hostOnly")
  }

  @Test
  fun `out of host-only mode the choice is logged and its URL stored as given, or cleared for no choice`() {
    val log = java.io.ByteArrayOutputStream()
    val handler = StreamHandler(log, java.util.logging.SimpleFormatter()).apply { level = Level.FINE }
    // Both the handler and the logger are lowered to FINE, which debug uses, since
    // java.util.logging passes only INFO and above by default.
    Logger.getLogger(CodeWithMeConfigurable::class.java.name).apply { level = Level.FINE; addHandler(handler) }
    assertEquals(team.url, stored(false, team))
    assertEquals(automatic.url, stored(false, automatic))
    assertNull(stored(false, null))
    // StreamHandler buffers its output until it is flushed.
    handler.flush()
    // The message is the choice's data-class text, after SimpleFormatter's level prefix.
    assertTrue(log.toString().contains("FINE: $team"))
  }

  @Test
  fun `host-only mode clears the URL for no choice, a blank URL or the automatic server`() {
    assertNull(stored(true, null))
    assertNull(stored(true, UILobbyServerSetting("  ")))
    // Unlike outside host-only mode, the automatic server's URL is cleared instead of stored.
    assertNull(stored(true, automatic))
    assertEquals(team.url, stored(true, team))
  }
}
