/*
 * Keeps lazy singletons and argument-taking factories in two concurrent maps, keyed by the class
 * given as the reified type argument. single and factory register entries, injectSingle and
 * injectFactory read them back, and the unLoad functions and destroy remove them, so registration
 * has to come before injection. Each failure, duplicate or missing, goes through onError, which
 * throws in debug channel builds and only logs otherwise.
 */
package com.oplus.channel.client.utils

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Small service locator: lazy singletons and factories keyed by the reified class.
 */
internal object ClientDI {

    val singleInstanceMap = ConcurrentHashMap<KClass<*>, Lazy<*>>()
    val factoryInstanceMap = ConcurrentHashMap<KClass<*>, Function1<List<Any>, *>>()

    fun destroy() {
        factoryInstanceMap.clear()
        singleInstanceMap.clear()
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> single(noinline provider: () -> T) {
        // The first registration wins; a second one for the same class is reported and ignored.
        if (singleInstanceMap[T::class] != null) {
            onError("Object of the same class [${T::class.qualifiedName}] type are injected")
        } else {
            // The provider does not run here; it runs once, on the first read of value.
            singleInstanceMap[T::class] = lazy { provider.invoke() }
        }
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> injectSingle(): Lazy<T> {
        return if (singleInstanceMap[T::class] == null) {
            onError("the class of [${T::class.qualifiedName}] are not injected")
            // Placeholder that never yields a value when nothing was registered
            object : Lazy<T> {
                override val value: T
                    get() = null as T

                override fun isInitialized(): Boolean = false
            }
        } else {
            // All callers get the same Lazy, so they share one instance once it has been created.
            singleInstanceMap[T::class] as Lazy<T>
        }
    }

    inline fun <reified T> unLoadSingle() {
        // Lazy objects handed out earlier keep their instance after removal.
        singleInstanceMap.remove(T::class)
    }

    inline fun <reified T> unLoadFactory() {
        factoryInstanceMap.remove(T::class)
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> factory(noinline provider: (List<Any>) -> T) {
        if (factoryInstanceMap[T::class] != null) {
            onError("Factory of the same class [${T::class.qualifiedName}] type are injected")
        } else {
            // Unlike single, the provider runs again on every injectFactory call.
            factoryInstanceMap[T::class] = provider
        }
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> injectFactory(vararg args: Any): T? {
        val clazz = factoryInstanceMap[T::class]
        if (clazz == null) {
            onError("the factory of [${T::class.qualifiedName}] are not injected")
            return null
        } else {
            // The arguments keep their order, so params reads them by position:
            // injectFactory<Foo>("a", 3) hands the provider ["a", 3], and params<Int>(1) gives 3.
            return clazz.invoke(args.asList()) as T
        }
    }

    @PublishedApi
    internal inline fun <reified T> List<Any>.params(index: Int): T {
        return this[index] as T
    }

    /**
     * Debug builds fail fast, while release builds log and go on with a placeholder or null.
     */
    fun onError(message: String) {
        if (isAppDebugChannelClient()) {
            throw IllegalStateException(message)
        } else {
            LogUtil.e("ClientDI", "onError, $message")
        }
    }
}
