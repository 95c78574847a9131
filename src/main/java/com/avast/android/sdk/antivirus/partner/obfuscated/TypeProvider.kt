package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.KClass

/**
 * Provides a value for a class and its type arguments.
 */
interface TypeProvider<T> {

    /**
     * Type arguments arrive as KClassRef entries; the result must be non-null.
     */
    fun provide(
        type: KClass<Any>,
        injectedTypes: List<KClassRef>
    ): Any
}
