/*
 * Exposes a fixed, shared set of two qualified annotation names: kotlin.internal.NoInfer and
 * kotlin.internal.Exact.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object AnnotationNames {

    fun getAnnotationNames(): Set<FqName> = annotationNameSet

    private val annotationNameSet = setOf(
        FqName("kotlin.internal.NoInfer"),
        FqName("kotlin.internal.Exact")
    )

}
