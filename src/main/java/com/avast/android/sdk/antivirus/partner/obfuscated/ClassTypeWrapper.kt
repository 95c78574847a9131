/*
 * Wraps a ClassDescriptor so it serves as both a scan context and a type holder. Its type,
 * equality, hash and text all come from that descriptor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

open class ClassTypeWrapper constructor(
    private val classDescriptor: ClassDescriptor,
    outer: ClassTypeWrapper?
) : ScanContext, TypeHolder {
    /**
     * When no outer wrapper is given, the wrapper becomes its own outer.
     */
    private val outer: ClassTypeWrapper = outer ?: this

    private val descriptor: ClassDescriptor = classDescriptor

    override fun getType(): SimpleType {
        return classDescriptor.defaultType
    }

    override fun equals(other: Any?): Boolean {
        return this.classDescriptor == (other as? ClassTypeWrapper)?.classDescriptor
    }

    override fun hashCode(): Int = classDescriptor.hashCode()

    final override fun getClassDescriptor(): ClassDescriptor{
        return classDescriptor
    }

    override fun toString(): String {
        return "Class{${getType()}}"
    }
}
