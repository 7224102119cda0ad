package com.intellij.cwm.plugin.common.toolbar

import com.jetbrains.codeWithMe.model.RdUserModel

object CodeWithMeUsersGroup {
  /** The extra text shown after a user's name: [meText] for the local user, nothing else here. */
  fun getAdditionText(user: RdUserModel, meText: String?): String? = meText

  fun getNameWithInfo(user: RdUserModel, additionText: String?, flag: Boolean): String =
    if (additionText.isNullOrEmpty()) user.name else "${user.name} $additionText"
}
