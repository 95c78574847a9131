package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The coroutine dispatchers the app runs its work on. */
object DispatcherProvider {

    /** CPU-bound work. */
    @JvmStatic
    fun computation(): CoroutineDispatcher = Dispatchers.Default

    /** Blocking work: files, databases, network and binder calls. */
    @JvmStatic
    fun background(): CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    fun main(): CoroutineDispatcher = Dispatchers.Main
}
