/*
 * Holds a DependencyModule and BeanFactory pair with value semantics, so equality, hashing and
 * toString all follow both fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class KoinDefinition<R>(private val module: DependencyModule, private val factory: BeanFactory<R>) {
    fun getFactory(): BeanFactory<R> {
        return factory
    }

    fun getModule(): DependencyModule {
        return module
    }

    /**
     * Two definitions are equal only when both module and factory compare equal. Identity is a
     * shortcut.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KoinDefinition<*>) return false
        if (module != other.module) return false
        if (factory != other.factory) return false
        return true
    }

    /**
     * A module hash of 2 and a factory hash of 3 give 2*31+3 = 65, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = module.hashCode()
        result = 31 * result + factory.hashCode()
        return result
    }

    override fun toString(): String {
        return "KoinDefinition(module=$module, factory=$factory)"
    }
}
