package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.AnnotatedElement

/**
 * Represents a Java reflection element such as field or method which can have annotations on it.
 */
interface ReflectAnnotatedElement : AnnotationOwner {
    /**
     * Nullable; read annotations from it only after a null check.
     */
    val element: AnnotatedElement?

    override val annotations: List<ReflectAnnotationClass?>

    /**
     * Accepts a null name and may return null.
     */
    override fun findAnnotation(fqName: FqName?): ReflectAnnotationClass?
}
