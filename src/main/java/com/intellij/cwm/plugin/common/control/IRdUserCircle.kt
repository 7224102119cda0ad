/*
 * Describes a user circle: a Swing view, a settable display state, the user it shows, and update,
 * which binds it to a user and that user's properties for a lifetime.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.cwm.plugin.common.control.Circle.CircleState
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

interface IRdUserCircle {
  val view: JComponent
  var state: CircleState
  val userModel: RdUserModel?

  fun update(userModel: RdUserModel, project: Project?, userProperties: RdUserProperties?, lifetime: Lifetime?)
}
