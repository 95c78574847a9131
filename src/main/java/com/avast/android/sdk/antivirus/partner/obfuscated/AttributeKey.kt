package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Represents a runtime key for an attribute of type [T].
 * Two attribute keys with the same name are considered equal.
 *
 * @param T specifies an attribute value type
 * @param name specifies a key name
 */
class AttributeKey<T: Any> constructor(private val name: String) {
    init {
        // check throws IllegalStateException when the name is empty.
        check(name.isNotEmpty()) { "Name can't be blank" }
    }

    override fun equals(other: Any?): Boolean {
        // Only the name is compared, so keys with the same name but different T are equal.
        return this === other || other is AttributeKey<*> && name == other.name
    }

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = "AttributeKey: $name"
}
