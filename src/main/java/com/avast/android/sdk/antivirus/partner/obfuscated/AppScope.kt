package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** The application's coroutine scope: work that outlives any page. */
object AppScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob()

    @JvmStatic
    val scope: CoroutineScope
        get() = this
}
