package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Log
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** The app's way into Koin. Koin's own inject() on it gives a lazy. */
object Injector : KoinComponent {

    /** The component bound to [T], or null (logged) when none is bound or it fails to build. */
    inline fun <reified T : Any> injectFactory(): T? = runCatching {
        val component: T by inject()
        component
    }.onFailure {
        Log.e("Injector", "inject has error:${it.message}")
    }.getOrNull()
}
