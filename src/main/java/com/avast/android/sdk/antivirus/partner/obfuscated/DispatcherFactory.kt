/*
 * Defines a factory that builds an optional CoroutineDispatcher2 from the full factory list,
 * exposing a load priority and a nullable error hint.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.InvocationTargetException

interface DispatcherFactory {
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun createDispatcher(allFactories: List<DispatcherFactory>): CoroutineDispatcher2?
    fun getLoadPriority(): Int
    fun hintOnError(): String?
}
