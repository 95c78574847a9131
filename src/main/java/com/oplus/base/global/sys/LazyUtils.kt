package com.oplus.base.global.sys

/** Lazy values of the base library: made once, on first use, by whichever thread asks first. */
object LazyUtils {
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)
}
