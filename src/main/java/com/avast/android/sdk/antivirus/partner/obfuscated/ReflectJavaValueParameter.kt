/*
 * Describes a value parameter from its type, stored annotations, optional name and vararg flag.
 * The name and the annotation lookups are recomputed on each access from those fields through
 * rw3.e and ReflectUtils.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.annotation.Annotation

class ReflectJavaValueParameter(
    override val type: vp4,
    annotations: Array<Annotation>,
    private val parameterName: String?,
    private val vararg: Boolean
) : BaseProvider(), TypedParameter {
    private val reflectAnnotations = annotations

    override val name: rw3?
        get() = parameterName?.let { rw3.e(it) }

    override val isRaw: Boolean
        get() = false

    /**
     * Returns the vararg flag, so toString prints "vararg " exactly when this is true.
     */
    override val isNullable: Boolean
        get() = vararg

    override fun findAnnotation(fqName: a92): AnnotationProvider?  {
        return ReflectUtils.findAnnotation(reflectAnnotations, fqName)
    }

    override val annotations: List<AnnotationProvider>
        get() = ReflectUtils.getAnnotations(reflectAnnotations)

    override fun toString(): String {
        return (ReflectJavaValueParameter::class.java.name + ": "
                    + (if (isNullable) "vararg " else "")
                + name + ": " + this.type)
    }
}
