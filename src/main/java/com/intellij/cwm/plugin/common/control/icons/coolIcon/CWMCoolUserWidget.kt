/*
 * Paints a round 28-pixel avatar on a centred label in layers: a filled circle in the background
 * colour, a ring chosen by the stroke, the label text, then a call-state badge. Stroke and call
 * state are private fields set from outside and read on each paint.
 */
package com.intellij.cwm.plugin.common.control.icons.coolIcon

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import javax.swing.JLabel

enum class CWMCoolUserWidgetStroke { None, Follow, FullSync }

enum class TelephonyState { ScreenSharingOn, CamOn, MicOn, MicOff }

/** A user's round avatar: the letter on a circle in the user's colour, a ring while followed and a call-state badge. */
class CWMCoolUserWidget(text: String) : JLabel(text, CENTER) {
  private var stroke = CWMCoolUserWidgetStroke.None
  private var telephonyState: TelephonyState? = null

  init {
    preferredSize = Dimension(SIZE, SIZE)
  }

  /**
   * Unlike setTelephonyState, this does not repaint, so a new ring shows only on the next paint.
   */
  fun setStroke(stroke: CWMCoolUserWidgetStroke) {
    this.stroke = stroke
  }

  fun setTelephonyState(state: TelephonyState?) {
    telephonyState = state
    repaint()
  }

  override fun paintComponent(g: Graphics) {
    // Works on a copy so that the antialiasing hint and the 2-pixel stroke stay off the caller's
    // graphics; the copy is disposed at the end.
    val g2 = g.create() as Graphics2D
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g2.color = background
    g2.fillOval(3, 3, SIZE - 6, SIZE - 6)
    val ringColor = when (stroke) {
      CWMCoolUserWidgetStroke.None -> null
      CWMCoolUserWidgetStroke.Follow -> FOLLOW_COLOR
      CWMCoolUserWidgetStroke.FullSync -> FULL_SYNC_COLOR
    }
    if (ringColor != null) {
      g2.color = ringColor
      g2.stroke = BasicStroke(2f)
      g2.drawOval(1, 1, SIZE - 2, SIZE - 2)
    }
    super.paintComponent(g2)
    val badgeColor = when (telephonyState) {
      null -> null
      TelephonyState.ScreenSharingOn -> Color(0x9B59B6)
      TelephonyState.CamOn -> Color(0x3498DB)
      TelephonyState.MicOn -> Color(0x2ECC71)
      TelephonyState.MicOff -> Color(0xE74C3C)
    }
    if (badgeColor != null) {
      g2.color = badgeColor
      // The 9-pixel badge spans 18 to 26 on both axes, inside the 28-pixel bounds.
      g2.fillOval(SIZE - 10, SIZE - 10, 9, 9)
    }
    g2.dispose()
  }

  private companion object {
    const val SIZE = 28
    val FOLLOW_COLOR = Color(0x3574F0)
    val FULL_SYNC_COLOR = Color(0xF2A33A)
  }
}
