/*
 * Declares factories for cached and lazily supplied values. They include a one-shot getOrCompute,
 * maps built from a compute function, LRU and soft caches, and lazy holders wrapped as
 * ClosableSource or DeferredValue. lazyWithFallback also takes a Boolean-keyed function and an
 * onRelease callback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface CacheFactory {
    fun <T> getOrCompute(supplier: LogMessage<out T>): T
    fun <K, V> createSynchronizedMap(compute: Function1<K, V>): ConcurrentMemoMap<K, V>
    fun <K, V> createMemoizedMap(cache: Function1<K, V>): MemoizedMap<K, V>
    fun <K, V> createLruCache(): KeyedCache<K, V>
    fun <K, V> createSoftCache(): KeyValuePair<K, V>
    fun <T> lazyWithFallback(supplier: LogMessage<out T>, cache: Function1<Boolean, out T>, onRelease: Function1<T, Unit>): ClosableSource<T>
    fun <T> lazyWithDefault(supplier: LogMessage<out T>, defaultValue: T): ClosableSource<T>
    fun <T> lazyValue(supplier: LogMessage<out T>): ClosableSource<T>
    fun <T> createDeferredValue(supplier: LogMessage<out T>): DeferredValue<T>
}
