/*
 * Exposes a fixed set of stream classes that holds only InputStream.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.InputStream
import kotlin.reflect.KClass

private val STREAM_CLASSES: Set<KClass<*>> = setOf(InputStream::class)

fun streamClasses(): Set<KClass<*>> = STREAM_CLASSES
