package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A structure that can be merged with other structures of the same type [T].
 */
internal abstract class Combinable<T : Combinable<out T>> {


  abstract fun difference(other: T): T

  /**
   * Both operations take and return the same structure type T.
   */
  abstract fun merge(other: T): T

  abstract val deltaSource: ClassReference<out T>

}
