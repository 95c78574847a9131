/*
 * Looks up Throwable's addSuppressed and getSuppressed by reflection once, the first time
 * SuppressedMethods is used. addSuppressedSafely does nothing if addSuppressed was not found.
 * newRandom returns a SecureRandomImpl, and both methods can be overridden.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.Method
import kotlin.random.Random

open class SuppressedExceptionHelper {
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun newRandom(): Random {
        return SecureRandomImpl()
    }

    private object SuppressedMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.firstOrNull { it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java }
            getSuppressedMethod = methods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
