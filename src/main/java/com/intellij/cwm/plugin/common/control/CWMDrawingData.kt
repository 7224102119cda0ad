package com.intellij.cwm.plugin.common.control

import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.Color

object CWMDrawingData {
  val toolTipForeground: Color = Color(0x8C8C8C)
}

fun RdUserModel.getBackgroundColor(): Color = Color(color)

/** Black on a light user colour, white on a dark one. */
fun RdUserModel.getForegroundColor(): Color {
  val background = getBackgroundColor()
  val luminance = 0.299 * background.red + 0.587 * background.green + 0.114 * background.blue
  return if (luminance > 150) Color.BLACK else Color.WHITE
}
