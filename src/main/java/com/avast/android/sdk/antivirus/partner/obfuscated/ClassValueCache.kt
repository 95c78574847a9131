package com.avast.android.sdk.antivirus.partner.obfuscated

fun <V : Any> createClassValueCache(compute: (type: Class<*>) -> V): ClassCache<V> {
    // Every call wraps compute in a new ComputedClassCache.
    return ComputedClassCache(compute)
}

// Whether java.lang.ClassValue can be loaded on this runtime
private val classValueAvailable = runCatching { Class.forName("java.lang.ClassValue") }.map { true }.getOrDefault(false)
