/*
 * A static facade over a single ReflectionFactory. The factory is chosen once, when the object is
 * initialized, and every method forwards to it unchanged. The typeOf-style helpers first resolve
 * the Class through getKClass, so they use the same factory. They then differ only in the
 * nullability flag and the type-argument list they pass.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.Collections
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2

/** A wrapper class around [ReflectionFactory] */
object ReflectionHelper {

    /**
     * Creating ReflectionFactoryImpl by reflection can fail in four ways: a cast error, a missing
     * class, an instantiation error or an access error. Each of these gives null, which falls back
     * to a plain ReflectionFactory. Any other exception escapes object initialization.
     */
    private val reflectionFactory: ReflectionFactory = try {
        ReflectionFactoryImpl::class.java.newInstance() as ReflectionFactory
    } catch (e: ClassCastException) {
        null
    } catch (e: ClassNotFoundException) {
        null
    } catch (e: InstantiationException) {
        null
    } catch (e: IllegalAccessException) {
        null
    } ?: ReflectionFactory()

    private val emptyKClasses: Array<ClassReference> = arrayOf()

    @JvmStatic
    fun function(reference: FunctionReference): KFunction = reflectionFactory.function(reference)

    @JvmStatic
    fun getKClass(c: Class<*>): ClassReference = reflectionFactory.getKClass(c)

    /**
     * This differs from getOrCreateKotlinClassWithName only in the internal name it forwards to
     * the factory.
     */
    @JvmStatic
    fun getOrCreateKotlinClass(c: Class<*>): MarkerInterface4 = reflectionFactory.getOrCreateKotlinClass(c, "")

    @JvmStatic
    fun getOrCreateKotlinClassWithName(c: Class<*>, internalName: String): MarkerInterface4 = reflectionFactory.getOrCreateKotlinClass(c, internalName)

    @JvmStatic
    fun mutableProperty0(reference: MutablePropertyReference0): MutableProperty0 = reflectionFactory.mutableProperty0(reference)

    @JvmStatic
    fun mutableProperty1(reference: MutablePropertyReference1): MutableProperty = reflectionFactory.mutableProperty1(reference)

    @JvmStatic
    fun mutableProperty2(reference: MutablePropertyReference2): MutableProperty2 = reflectionFactory.mutableProperty2(reference)

    /**
     * Takes no type arguments and passes nullable true. typeOf below is identical except that it
     * passes false.
     */
    @JvmStatic
    fun nullableTypeOf(kClass: Class<*>): KClassRef =
        reflectionFactory.typeOf(getKClass(kClass), Collections.emptyList(), true)

    @JvmStatic
    fun flexibleType(lowerBound: KClassRef, upperBound: KClassRef): KClassRef =
        reflectionFactory.flexibleType(lowerBound, upperBound)

    @JvmStatic
    fun property0(reference: PropertyReference0): DelegatedProperty = reflectionFactory.property0(reference)

    @JvmStatic
    fun property1(reference: PropertyReference1): PropertyAccessor = reflectionFactory.property1(reference)

    @JvmStatic
    fun property2(reference: PropertyReference2): PropertyPair = reflectionFactory.property2(reference)

    @JvmStatic
    fun renderType(function: ArityFunction): String = reflectionFactory.renderType(function)

    @JvmStatic
    fun renderLambda(lambda: Lambda): String = reflectionFactory.renderLambda(lambda)

    @JvmStatic
    fun typeOf(kClass: Class<*>): KClassRef =
        reflectionFactory.typeOf(getKClass(kClass), Collections.emptyList(), false)

    /**
     * Passes exactly one type argument and is non-nullable. This is the only helper here that
     * forwards an argument list that is not empty.
     */
    @JvmStatic
    fun typeOfWithArgument(kClass: Class<*>, argument: KTypeProjection): KClassRef =
        reflectionFactory.typeOf(getKClass(kClass), Collections.singletonList(argument), false)
}
