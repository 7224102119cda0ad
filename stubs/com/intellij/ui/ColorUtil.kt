// Stand-in for the IDE's ColorUtil: a colour as six hex digits.
package com.intellij.ui

import java.awt.Color

object ColorUtil {
  fun toHex(color: Color): String = "%02x%02x%02x".format(color.red, color.green, color.blue)
}
