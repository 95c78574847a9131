@file:JvmName("SupportedTypes")

package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.content.a
import io.ktor.utils.io.ByteReadChannel
import kotlin.reflect.KClass

/**
 * Internal set of five classes, among them byte arrays, strings, StatusCodes and ByteReadChannel,
 * for membership checks.
 */
internal val supportedTypes: Set<KClass<*>> = setOf(
    ByteArray::class,
    String::class,
    StatusCodes::class,
    ByteReadChannel::class,
    a::class
)
