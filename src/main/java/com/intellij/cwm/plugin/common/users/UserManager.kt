package com.intellij.cwm.plugin.common.users

import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties

/** The users of the running session with their properties, [localUser] among them. */
class UserManager private constructor(val localUser: RdUserModel) {
  val users = LinkedHashMap<RdUserModel, RdUserProperties>()

  companion object {
    private var current: UserManager? = null

    fun instance(): UserManager? = current

    /** Starts a session whose local user is [localUser]. */
    fun start(localUser: RdUserModel, properties: RdUserProperties): UserManager =
      UserManager(localUser).also {
        it.users[localUser] = properties
        current = it
      }

    fun stop() {
      current = null
    }
  }
}

fun RdUserModel.isMe(): Boolean = UserManager.instance()?.localUser == this
