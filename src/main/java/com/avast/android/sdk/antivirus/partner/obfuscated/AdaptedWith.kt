package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.KClass

/**
 * Names the [TypeAdapter] class to use for the annotated type.
 */
@MustBeDocumented
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
annotation class AdaptedWith(
    val with: KClass<out TypeAdapter<*>> = TypeAdapter::class
)
