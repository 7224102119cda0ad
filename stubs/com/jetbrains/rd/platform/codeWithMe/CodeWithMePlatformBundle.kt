// Stand-in for the platform's message bundle. It ships no message texts: the key is formatted as its own pattern.
package com.jetbrains.rd.platform.codeWithMe

import java.text.MessageFormat

object CodeWithMePlatformBundle {
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(key, *params)
}
