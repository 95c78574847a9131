/*
 * Holds three named SentinelValue singletons, exposed as JVM static fields for Java callers.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object SentinelHolder {
    @kotlin.jvm.JvmField
    val nullSentinel: SentinelValue = SentinelValue("NULL")

    @kotlin.jvm.JvmField
    val uninitializedSentinel: SentinelValue = SentinelValue("UNINITIALIZED")

    @kotlin.jvm.JvmField
    val doneSentinel: SentinelValue = SentinelValue("DONE")
}
