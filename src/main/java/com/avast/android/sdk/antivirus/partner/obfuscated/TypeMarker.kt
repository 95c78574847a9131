/*
 * Defines a marker annotation for classes, retained at runtime so reflection can find it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TypeMarker
