/*
 * Defines a hook that returns a constant value for a field and its property descriptor. The nested
 * no-op NullFieldAnnotationLoader always returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface FieldAnnotationLoader {
    object NullFieldAnnotationLoader : FieldAnnotationLoader {
        override fun loadAnnotation(
            field: CardInfo,
            descriptor: PropertyDescriptor,
        ): ConstantValue<*>? {
            return null
        }
    }

    fun loadAnnotation(
        annotatedField: CardInfo,
        propertyDescriptor: PropertyDescriptor,
    ): ConstantValue<*>?
}
