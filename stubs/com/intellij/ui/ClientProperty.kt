// Stand-in for the IDE's ClientProperty helper: puts a client property on a Swing component.
package com.intellij.ui

import javax.swing.JComponent

object ClientProperty {
  fun put(component: JComponent, key: Any, value: Any?) = component.putClientProperty(key, value)
}
