/*
 * Tests a user circle through its Swing view: pixel renders a component at its preferred size and
 * reads one ARGB value, and mouse dispatches synthetic events straight to the view.
 */
package com.intellij.cwm.plugin.common.control

import com.jetbrains.codeWithMe.model.RdUserModel
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Color
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import javax.swing.JComponent
import javax.swing.JPopupMenu
import javax.swing.MenuSelectionManager

/** The ARGB colour that [this] paints at ([x], [y]). */
fun JComponent.pixel(x: Int, y: Int): Int {
  // Without a size the component is 0 by 0, which BufferedImage rejects.
  setSize(preferredSize)
  val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
  image.createGraphics().also { paint(it) }.dispose()
  return image.getRGB(x, y)
}

class RdNewUiUserCircleTest {
  private val bob = RdUserModel("bob", 0xE8C46A)
  private val clicks = ArrayList<Any>()
  /**
   * Left clicks are recorded as user-event pairs and right clicks as the user alone, so one list
   * shows both order and button.
   */
  private val circle = RdNewUiUserCircle({ user, event -> clicks.add(user to event) }, { clicks.add(it) }, { "" })

  private fun mouse(id: Int, button: Int = MouseEvent.BUTTON1) =
    MouseEvent(circle.view, id, 0, 0, 5, 5, 1, false, button).also { circle.view.dispatchEvent(it) }

  @Test
  fun `update shows the upper-case initial in the user's colours`() {
    circle.update(bob, null, null, null)
    // The luminance of 0xE8C46A is 0.299·232 + 0.587·196 + 0.114·106 ≈ 196.5, which is above 150,
    // so the text is black.
    assertEquals(listOf("B", Color(0xE8C46A), Color.BLACK), circle.view.run { listOf(text, background, foreground) })
    // 0x1E1E5A gives about 36.8, so the text is white; the lower-case name still yields an
    // upper-case D.
    circle.update(RdUserModel("dave", 0x1E1E5A), null, null, null)
    assertEquals(listOf("D", Color.WHITE), circle.view.run { listOf(text, foreground) })
  }

  @Test
  fun `each state draws its own ring`() {
    circle.update(bob, null, null, null)
    // Samples the top centre of the edge for each state; NORMAL must leave it transparent, and the
    // three results must differ.
    val rings = Circle.CircleState.values().map { circle.state = it; circle.view.pixel(14, 1) }
    assertEquals(0, rings[0])
    assertEquals(3, rings.distinct().size)
  }

  @Test
  fun `clicks reach the callbacks by button, and nothing happens before the first update`() {
    mouse(MouseEvent.MOUSE_CLICKED)
    mouse(MouseEvent.MOUSE_ENTERED)
    assertEquals(listOf<Any>(), clicks)
    assertNull(circle.view.toolTipText)
    circle.update(bob, null, null, null)
    val left = mouse(MouseEvent.MOUSE_CLICKED)
    mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3)
    assertEquals(listOf(bob to left, bob), clicks)
  }

  @Test
  fun `entering sets the user's name as tooltip unless a popup is open`() {
    circle.update(bob, null, null, null)
    // A non-empty selected path counts as an open popup.
    MenuSelectionManager.defaultManager().selectedPath = arrayOf(JPopupMenu())
    mouse(MouseEvent.MOUSE_ENTERED)
    assertNull(circle.view.toolTipText)
    // Cleared again, otherwise this enter would also be withheld.
    MenuSelectionManager.defaultManager().clearSelectedPath()
    mouse(MouseEvent.MOUSE_ENTERED)
    assertEquals("bob", circle.view.toolTipText)
  }
}
