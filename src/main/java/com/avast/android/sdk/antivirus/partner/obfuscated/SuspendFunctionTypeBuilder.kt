/*
 * Builds a SimpleType from a given type. It keeps the input's annotations and argument types and
 * appends one extra argument, built on a one-parameter generic interface descriptor that is
 * created once at object initialization. The result takes the input's nullability.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.builtins.b
import kotlin.reflect.jvm.internal.impl.builtins.d
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.p
import kotlin.reflect.jvm.internal.impl.types.typeUtil.a
import kotlin.reflect.jvm.internal.impl.types.typeUtil.i

internal object SuspendFunctionTypeBuilder {
    @JvmStatic
    fun createSuspendFunctionType(suspendFunType: AbstractKotlinType): SimpleType {
        b.r(suspendFunType)
        val funType = i(suspendFunType)
        val annotations = suspendFunType.annotations
        val isReflectType = b.k(suspendFunType)
        val functionParameters = b.e(suspendFunType)
        val argumentTypeList = b.m(suspendFunType)
        // Only each argument element's type is kept.
        val typeArguments = argumentTypeList.map { it.type }
        val dispatchReceiverParameter = b.l(suspendFunType)
        val builtIns = i(suspendFunType)
        val returnType =
            builtIns.I()
        // The extra argument applies the interface's type constructor to a single argument derived
        // from dispatchReceiverParameter, with nullability false, and is placed after all existing
        // arguments.
        val suspendElementList =
            typeArguments + KotlinTypeFactory.j(
                p.b.i(),
                suspendFunctionDescriptor.typeConstructor,
                listOf(a(dispatchReceiverParameter)),
                false
            )
        // null fills the sixth argument; withNullability then copies the input's nullability, so a
        // nullable input gives a nullable result.
        return b.c(funType,
            annotations,
            isReflectType,
            functionParameters,
            suspendElementList,
            null,
            returnType
        ).withNullability(suspendFunType.isNullable())
    }

    /**
     * Initialized once with the object, before any outside call can reach
     * createSuspendFunctionType, which reads its typeConstructor.
     */
    private val suspendFunctionDescriptor = ClassDescriptorBuilder(
        PackageContainer(ClassUtils.getModule(), d.q),
        ClassKind.INTERFACE,
        false,
        false,
        d.t.g(),
        SourceElement.EMPTY,
        LockBasedStorageManager.e
    ).apply {
        // Declared as an abstract interface with the default visibility constant.
        setModality(Modality.ABSTRACT)
        setVisibility(VisibilityConstants.DEFAULT)

        // A single type parameter T at index 0, with IN_VARIANCE and the false flag.
        val typeParameter = TypeParameterFactory.create(
            this,
            Annotations.empty(),
            false,
            Variance.IN_VARIANCE,
            Name.identifier("T"),
            0,
            LockBasedStorageManager.e
        )
        setTypeParameters(listOf(typeParameter))
        // Called last, after the type parameter list is set.
        createTypeConstructor()
    }
}
