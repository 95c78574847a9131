/*
 * Base for typed constants; equality and hash depend only on the wrapped value, not on the
 * subclass, and toString prints that value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class ConstantValue<out T>(open val value: T) {
    abstract fun getType(module: wu3): AbstractKotlinType

    override fun toString(): String = "$value"

    override fun equals(other: Any?): Boolean{
        return this === other || value == (other as? ConstantValue<*>)?.value
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }
}
