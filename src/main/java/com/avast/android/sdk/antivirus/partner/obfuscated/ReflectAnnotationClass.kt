/*
 * Wraps a single annotation instance for reflection-based descriptor code, exposing its class,
 * owner ClassId and arguments. Equality and hashing use the instance's identity, so two equal but
 * distinct annotation objects count as different.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.Method
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaClass

class ReflectAnnotationClass(private val annotation: Annotation) : BaseProvider(), TypeDescriptor {
    /**
     * isFlagged and isValid both return false for every instance.
     */
    override fun isFlagged(): Boolean = false

    override fun getTarget(): ReflectJavaClass = ReflectJavaClass(annotation.annotationClass.java)

    fun getAnnotation(): Annotation {
        return annotation
    }

    override fun equals(other: Any?): Boolean =
        other is ReflectAnnotationClass && annotation === other.annotation

    override fun hashCode(): Int = System.identityHashCode(annotation)

    /**
     * Each declared method of the annotation type is one argument: it is invoked on the annotation
     * and the value is paired with the method's name. An annotation with two elements therefore
     * yields two children.
     */
    override fun getChildren(): Collection<Named> {
        val methods: Array<Method> = getAnnotation().annotationClass.java.declaredMethods
        val result = ArrayList<Named>(methods.size)
        for (method in methods) {
            result += ReflectAnnotationArgumentFactory.create(
                method.invoke(getAnnotation()),
                Name.identifier(method.name)
            )
        }
        return result
    }

    override fun getOwner(): ClassId {
        return ReflectClassUtilKt.a(annotation.annotationClass.java)
    }

    override fun isValid(): Boolean = false

    override fun toString(): String = "${ReflectAnnotationClass::class.java.name}: $annotation"
}
