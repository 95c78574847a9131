/*
 * Turns function and property descriptors into reflection callable objects that all share one
 * declaration container, fixed at construction. A function descriptor always becomes a function
 * object. A property becomes a read-only or mutable property object, and the kind is chosen by how
 * many receivers it has. The Unit data argument of both visit methods is ignored.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.KCallableImpl
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.KMutableProperty0Impl
import kotlin.reflect.jvm.internal.KMutableProperty1Impl
import kotlin.reflect.jvm.internal.KMutableProperty2Impl
import kotlin.reflect.jvm.internal.KProperty0Impl
import kotlin.reflect.jvm.internal.KProperty1Impl
import kotlin.reflect.jvm.internal.KProperty2Impl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor

open class CallableCreator : DescriptorVisitorBase<KCallableImpl<*>, Unit> {
    private val container: KDeclarationContainerImpl

    constructor(container: KDeclarationContainerImpl) {
        this.container = container
    }

    override fun visitFunctionDescriptor(descriptor: FunctionDescriptor, data: Unit): KCallableImpl<*> {
        return KFunctionImpl(container, descriptor)
    }

    override fun visitPropertyDescriptor(descriptor: PropertyDescriptor, data: Unit): KCallableImpl<*> {
        // Counts the dispatch and extension receivers, so the result is always 0, 1 or 2. For
        // example, an extension property declared inside a class has both receivers, giving 2 and
        // a two-receiver property object.
        val receiverCount = ((if (descriptor.dispatchReceiverParameter != null) 1 else 0) +
                (if (descriptor.extensionReceiverParameter != null) 1 else 0))

        // A var property takes the mutable variants; a val takes the read-only ones, with the same
        // receiver count mapping.
        if (descriptor.isVar) {
            when (receiverCount) {
                0 -> return KMutableProperty0Impl<Any?>(container, descriptor)
                1 -> return KMutableProperty1Impl<Any?, Any?>(container, descriptor)
                2 -> return KMutableProperty2Impl<Any?, Any?, Any?>(container, descriptor)
            }
        } else {
            when (receiverCount) {
                0 -> return KProperty0Impl<Any?>(container, descriptor)
                1 -> return KProperty1Impl<Any?, Any?>(container, descriptor)
                2 -> return KProperty2Impl<Any?, Any?, Any?>(container, descriptor)
            }
        }

        throw KotlinReflectionInternalError("Unsupported property: " + descriptor)
    }
}
