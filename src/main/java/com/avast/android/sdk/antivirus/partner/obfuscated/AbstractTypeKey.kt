/*
 * Equality and hashing for ClassifierType keys, where keys match by class descriptor. equals
 * rejects cheaply on identity, type, hash and parameter count before it hands the descriptor check
 * to the subclass's matchesDescriptor. It does that only when both descriptors are neither local
 * nor error types. hashCode uses the class id for such descriptors and the identity hash
 * otherwise, so local or error keys equal only themselves. isSameDescriptorChain is a helper for
 * subclasses that compares two descriptors' container chains.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Type key compared by class descriptor; hash codes are cached once computed.
 */
abstract class AbstractTypeKey : ClassifierType {
    /**
     * Zero marks "not yet computed", so a computed hash of 0 is recomputed on every call.
     */
    private var hashCache = 0

    private fun isClassifiable(descriptor: ClassDescriptor) =
        !ClassUtils.isLocal(descriptor) && !TypeUtils.isError(descriptor)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClassifierType) return false
        // The hash is compared first because it is cached and cheaper than the descriptor
        // comparison.
        if (other.hashCode() != hashCode()) return false
        val otherType = other
        if (otherType.parameters.size != parameters.size) return false
        val thisVal = descriptor
        val otherVal = otherType.descriptor ?: return false
        return if (isClassifiable(thisVal) && isClassifiable(otherVal)) {
            // Direct comparison for classifiable descriptors
            matchesDescriptor(otherVal)
        } else {
            // Non-classifiable descriptors never compare equal
            false
        }
    }

    protected fun isSameDescriptorChain(first: ClassDescriptor, second: ClassDescriptor): Boolean {
        if (first.name != second.name) {
            return false
        }

        // Both chains are walked in step through seal(); if either ends first without meeting a
        // package or reference node, the chains count as the same.
        var lNode: DescriptorNode? = first.seal()
        var rNode: DescriptorNode? = second.seal()

        while (lNode != null && rNode != null) {

            // if one side has a package, both have
            if (lNode is PackageDescriptor) {
                // A package node ends the walk: the chains match only if the other side is also a
                // package at the same depth.
                return rNode is PackageDescriptor
            } else {
                if (rNode is PackageDescriptor) return false
            }

            // if one side has a reference, both have an equal one
            if (lNode is ReferenceDescriptor) {
                // A reference node also ends the walk, and the result is decided by referenceId
                // alone.
                return rNode is ReferenceDescriptor && lNode.referenceId == rNode.referenceId
            } else {
                if (rNode is ReferenceDescriptor) return false
            }

            // check names
            if (lNode.name != rNode.name) return false

            // next iteration
            lNode = lNode.seal()
            rNode = rNode.seal()
        }
        return true
    }

    protected abstract fun matchesDescriptor(descriptor: ClassDescriptor): Boolean
    abstract override val descriptor: ClassDescriptor
    override fun hashCode(): Int {
        if (hashCache != 0) {
            return hashCache
        }

        val descriptor = this.descriptor
        hashCache = if (isClassifiable(descriptor)) {
            TypeUtils.getClassId(descriptor).hashCode()
        } else {
            // Local and error descriptors hash by object identity, which keeps them consistent
            // with equals rejecting them.
            System.identityHashCode(this)
        }
        return hashCache
    }
}
