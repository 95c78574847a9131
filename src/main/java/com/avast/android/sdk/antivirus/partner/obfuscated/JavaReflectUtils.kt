/*
 * Maps Kotlin reflection objects to their Java reflection counterparts. Functions and properties
 * are first cast through ReflectionHelper. Getter and setter lookups reuse javaMethod on the
 * property's accessor. Every function except javaType returns null when no match exists.
 */
@file:JvmName("JavaReflectUtils")

package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Member
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KType
import kotlin.reflect.TypesJVMKt
import kotlin.reflect.jvm.internal.KTypeImpl

fun <T> javaConstructor(receiver: KFunction<T>): Constructor<T>? {
    val callableImpl = ReflectionHelper.asCallableImpl(receiver)
    return if (callableImpl != null) {
        // The member is kept only if it is a constructor; any other member yields null.
        val member: Member? = callableImpl.y()?.b()
        if (member is Constructor<*>) member as Constructor<T> else null
    } else null
}

fun javaField(receiver: KProperty<*>): Field? {
    val propertyImpl = ReflectionHelper.asPropertyImpl(receiver)
    return propertyImpl?.K()
}

fun javaGetter(receiver: KProperty<*>): Method? {
    return javaMethod(receiver.getter)
}

fun javaMethod(receiver: KFunction<*>): Method? {
    val callableImpl = ReflectionHelper.asCallableImpl(receiver)
    return if (callableImpl != null) {
        // Only a Method is returned, so a KFunction backed by a constructor gives null here.
        val member: Member? = callableImpl.y()?.b()
        if (member is Method) member else null
    } else null
}

fun javaSetter(receiver: KMutableProperty<*>): Method? {
    return javaMethod(receiver.setter)
}

fun javaType(receiver: KType): Type {
    // The receiver is cast to KTypeImpl, so any other KType implementation throws
    // ClassCastException; a null first result falls back to the TypesJVMKt call.
    val type = (receiver as KTypeImpl).e()
    return type ?: TypesJVMKt.f(receiver)
}
