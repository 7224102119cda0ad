// Stand-in for the IDE's Project: an open project that keeps one instance of each project service.
package com.intellij.openapi.project

class Project {
  private val services = HashMap<Class<*>, Any>()

  fun <T : Any> getService(serviceClass: Class<T>): T =
    serviceClass.cast(services.getOrPut(serviceClass) { serviceClass.getDeclaredConstructor().newInstance() })
}
