package com.oplus.phonemanager

import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

/**
 * 普通函数观察
 */
internal class FunctionObserver(private val function: Function1) :
    Observer, yb2 {
  override fun onChanged(value: Any?) {
    function.invoke(value)
  }

  override fun a(): pb2<*> {
    return function
  }

  /**
   * Equality depends only on the wrapped function, so two wrappers around one function count as
   * one observer.
   */
  override fun equals(other: Any?): Boolean {
    return (other is Observer && other is yb2) && a() == other.a()
  }

  /**
   * Hashes the same object equals compares.
   */
  override fun hashCode(): Int {
    return a().hashCode()
  }
}
