/*
 * Stores dependency entries and answers queries by string id: whether one is registered, whether
 * it is resolved, and its listed dependency ids.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface DependencyRegistry {
    public fun addDependency(dependency: DependencyInfo)

    public fun isRegistered(id: String): Boolean

    public fun isResolved(id: String): Boolean

    public fun getDependencies(id: String): List<String>
}
