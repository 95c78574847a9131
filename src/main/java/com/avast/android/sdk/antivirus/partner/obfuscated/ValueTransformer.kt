/*
 * Base class for transformers that turn one TransformableValue into another.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal abstract class ValueTransformer {
    abstract fun transform(value: TransformableValue): TransformableValue
}
