package com.oplus.phonemanager

import com.avast.android.sdk.antivirus.partner.obfuscated.ab2
import com.avast.android.sdk.antivirus.partner.obfuscated.j24
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

/**
 * 普通函数观察
 */
internal class FunctionObserver(private val function: ab2) :
    j24, yb2 {
  override fun d(value: Any?) {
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
    return (other is j24 && other is yb2) && a() == other.a()
  }

  /**
   * Hashes the same object equals compares.
   */
  override fun hashCode(): Int {
    return a().hashCode()
  }
}
