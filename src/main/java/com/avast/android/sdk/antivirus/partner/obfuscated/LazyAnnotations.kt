/*
 * Both isEmpty and iterator read the descriptor list through the delegate that
 * storageManager.lazyValue builds from compute.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

open class LazyAnnotations(storageManager: CacheFactory, compute: ResultSupplier<out List<TypedDescriptor>>) : Annotations {
    private val annotations: List<TypedDescriptor> by storageManager.lazyValue(compute)

    override fun isEmpty(): Boolean = annotations.isEmpty()

    override fun iterator(): Iterator<TypedDescriptor>
            = annotations.iterator()
}
