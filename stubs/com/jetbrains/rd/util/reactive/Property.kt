// Stand-in for the reactive library's property: a value whose handlers are called with it now and on each change,
// for as long as the lifetime they were advised on lasts.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

class Property<T>(initial: T) {
  private val handlers = ArrayList<(T) -> Unit>()
  var value: T = initial
    set(value) {
      field = value
      handlers.toList().forEach { it(value) }
    }
  val valueOrNull: T? get() = value

  fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    handlers.add(handler)
    lifetime.onTermination { handlers.remove(handler) }
    handler(value)
  }
}
