/*
 * Abstract ConstantValue whose protected constructor lets only subclasses create instances.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class ConstantValueWrapper<out T> protected constructor(value: T) : ConstantValue<T>(value)
