/*
 * Renders a type parameter as source text: an "in " or "out " prefix for those variances, nothing
 * for any other variance, then the name, as in "out T".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.KVariance

class TypeParameterRenderer : TypeParameter {
    companion object {
        fun render(typeParameter: TypeParameter): String {
            return buildString {
                when (typeParameter.variance) {
                    KVariance.IN -> append("in ")
                    KVariance.OUT -> append("out ")
                    else -> Unit
                }
                append(typeParameter.name)
            }
        }
    }
}
