/*
 * Wraps a one-argument function as a LiveData Observer, forwarding each changed value to that
 * function.
 */
package com.oplus.phonemanager

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 普通函数观察
 */
internal class FunctionObserver(private val function: Function1<Any?, *>) :
    Observer<Any?>, FunctionAdapter {
  override fun onChanged(value: Any?) {
    function.invoke(value)
  }

  override fun getFunctionDelegate(): Function<*> {
    return function
  }

  /**
   * Equality and hashCode both rest on the wrapped function, so two wrappers around the same
   * function compare equal and hash alike.
   */
  override fun equals(other: Any?): Boolean {
    return (other is Observer<*> && other is FunctionAdapter) && getFunctionDelegate() == other.getFunctionDelegate()
  }

  override fun hashCode(): Int {
    return getFunctionDelegate().hashCode()
  }
}
