/*
 * Lists the three display states a user circle can be in.
 */
package com.intellij.cwm.plugin.common.control

object Circle {
  enum class CircleState { NORMAL, FOLLOWED, FULL_SYNC }
}
