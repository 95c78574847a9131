package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * findAnnotation returns the first match, so duplicates after it are never returned.
 */
interface Annotations : Iterable<AnnotationDescriptor> {
    /**
     * Returns `true` if the specified annotation is present in this instance.
     *
     * @param fqName the fully qualified name of the annotation to look for.
     */
    infix fun hasAnnotation(fqName: FqName): Boolean = findAnnotation(fqName) != null

    /**
     * Returns the annotation with the specified fully qualified name, or `null` if no such annotation is present on this instance.
     *
     * @param fqName the fully qualified name of the annotation to look for.
     */
    fun findAnnotation(fqName: FqName): AnnotationDescriptor? = firstOrNull { it.fqName == fqName }

    /**
     * Returns true if there are no annotations in this instance.
     */
    fun isEmpty(): Boolean

    companion object {
        /**
         * The result is empty exactly when the given list is empty.
         */
        fun create(annotations: List<AnnotationDescriptor>): Annotations {
            // Empty lists map to the shared EMPTY instance, not a new object.
            return if (annotations.isEmpty()) EMPTY else AnnotationsImpl(annotations)
        }

        /**
         * Represents the absence of annotations.
         * This implementation is always empty.
         */
        val EMPTY: Annotations = object : Annotations {
            // EMPTY answers every query directly instead of searching an empty iterator.
            override fun isEmpty(): Boolean = true
            override fun hasAnnotation(fqName: FqName): Boolean = false
            override fun findAnnotation(fqName: FqName): AnnotationDescriptor? = null
            override fun iterator(): Iterator<AnnotationDescriptor> = emptyList<AnnotationDescriptor>().iterator()

            override fun toString(): String {
                return "EMPTY"
            }
        }
    }
}
