// Stand-in for the IDE's Logger: passes to java.util.logging, debug at level FINE.
package com.intellij.openapi.diagnostic

class Logger private constructor(private val logger: java.util.logging.Logger) {
  fun debug(message: String) = logger.fine(message)

  companion object {
    fun getInstance(cl: Class<*>): Logger = Logger(java.util.logging.Logger.getLogger(cl.name))
  }
}
