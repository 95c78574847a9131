/*
 * Declares an annotation with no allowed targets and default runtime retention.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

@kotlin.annotation.Target(allowedTargets = [])
@kotlin.annotation.Retention()
annotation class MarkerAnnotation
