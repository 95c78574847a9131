/*
 * Wraps a class reference as a key whose identity is the type name from TypeNameUtil, so keys for
 * types with the same name are equal and hash alike.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class TypeKey(private val type: ClassReference<*>) : Value {
    override val value: String = TypeNameUtil.getName(type)

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true;
        } else if (other is TypeKey) {
            value == other.value;
        } else {
            false;
        }
    }

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "q:'$value'"
}
