// Stand-in for the reactive library's lifetimes: what is bound to a lifetime ends when it is terminated,
// and a nested lifetime ends with its parent.
package com.jetbrains.rd.util.lifetime

open class Lifetime internal constructor() {
  protected val terminationActions = ArrayList<() -> Unit>()
  var isAlive = true
    protected set

  fun onTermination(action: () -> Unit) {
    if (isAlive) terminationActions.add(action) else action()
  }

  fun createNested(): LifetimeDefinition {
    val nested = LifetimeDefinition()
    val terminateNested = { nested.terminate() }
    onTermination(terminateNested)
    nested.onTermination { terminationActions.remove(terminateNested) }
    return nested
  }
}

class LifetimeDefinition : Lifetime() {
  fun terminate() {
    if (!isAlive) return
    isAlive = false
    terminationActions.toList().asReversed().forEach { it() }
    terminationActions.clear()
  }
}
