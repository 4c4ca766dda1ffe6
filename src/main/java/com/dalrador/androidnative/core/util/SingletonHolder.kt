/*
 * Lazily builds one shared instance using double-checked locking: the first getInstance call runs
 * the creator with its argument, and every later call returns that instance and ignores its
 * argument.
 */
package com.dalrador.androidnative.core.util

/**
 * Ensures thread-safety, and gives each instance creator access to the argument.
 */
open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
  private var creator: ((A) -> T)? = creator
  @Volatile private var instance: T? = null

  fun getInstance(arg: A): T {
    val i = instance
    if (i != null) {
      return i
    }

    return synchronized(this) {
      val i2 = instance
      if (i2 != null) {
        i2
      } else {
        val created = creator!!(arg)
        instance = created
        // The creator is dropped after its single use, and it is never needed again because
        // instance is already set.
        creator = null
        created
      }
    }
  }
}
