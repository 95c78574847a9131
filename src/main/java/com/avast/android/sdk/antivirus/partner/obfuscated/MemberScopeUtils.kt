/*
 * Merges collections and filters scope lists: mergeCollections may add into its receiver, and
 * filterMemberScopes drops nulls and the MemberScope.a.b instance, compared by identity.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

fun <T> Collection<T>?.mergeCollections(collection: Collection<T>): Collection<T>? {
    return when {
        collection.isEmpty() -> this
        this == null -> collection
        // A LinkedHashSet receiver is mutated and returned. Any other receiver is copied, so the
        // list [a, b] plus [b, c] gives a new set [a, b, c].
        this is LinkedHashSet<T> -> {
            addAll(collection)
            this
        }
        else -> {
            val set = LinkedHashSet(this)
            set.addAll(collection)
            set
        }
    }
}


fun filterMemberScopes(scopes: Iterable<MemberScope?>): CompactList<MemberScope> {
    val result = CompactList<MemberScope>()
    for (scope in scopes) {
        if (scope != null && scope !== MemberScope.a.b) {
            result.add(scope)
        }
    }
    return result
}
