/*
 * Wraps an Annotations value as a Combinable attribute: merge combines two wrappers through
 * AnnotationsUtils.merge, and equality and hashing both go by the wrapped annotations.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class AnnotationsAttributes(annotations: Annotations) : Combinable<AnnotationsAttributes>() {
    val annotations = annotations
        get() {
            return field
        }

    override fun merge(other: AnnotationsAttributes?): AnnotationsAttributes {
        if (other == null) return this
        return AnnotationsAttributes(AnnotationsUtils.merge(annotations, other.annotations))
    }

    override fun getDeltaSource(): ClassReference<out AnnotationsAttributes> {
        return ClassLocks.getKClass(AnnotationsAttributes::class.java)
    }

    override fun difference(delta: AnnotationsAttributes?): AnnotationsAttributes? {
        // This is returned only when delta has equal wrapped annotations; any other delta,
        // including null, yields null.
        if (delta != this) return null
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AnnotationsAttributes) return false
        return other.annotations == annotations
    }

    override fun hashCode(): Int {
        return annotations.hashCode()
    }
}
