package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.ref.WeakReference

/**
 * Weak reference to a class loader that compares by the referenced loader and caches
 * the loader's identity hash code.
 */
internal class WeakClassLoaderKey(cl: ClassLoader) {

    private val loaderRef = WeakReference(cl)

    /**
     * This strong reference keeps the loader alive until setClassLoader(null) clears it.
     */
    private var classLoader: ClassLoader? = cl

    /**
     * Computed once, so the hash stays stable after the loader is collected.
     */
    private val identityHash = System.identityHashCode(cl)

    fun setClassLoader(classLoader: ClassLoader?) {
        this.classLoader = classLoader
    }

    override fun equals(other: Any?): Boolean {
        // Compares loaders by identity; two keys whose loaders were both collected compare equal.
        return other is WeakClassLoaderKey && loaderRef.get() === other.loaderRef.get()
    }

    override fun hashCode(): Int {
        return identityHash
    }

    override fun toString(): String {
        val lloaderRef = loaderRef.get()
        return lloaderRef?.toString() ?: "<null>"
    }
}
