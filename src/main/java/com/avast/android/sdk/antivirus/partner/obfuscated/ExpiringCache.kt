/*
 * A resettable list that can be given an expiry check and a key, each returning a cache.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ExpiringCache<T> : ResettableList<T> {
    fun withExpiration(
        expireAction: ResultSupplier<Boolean>
    ): ExpiringCache<T>

    fun withKey(key: String): ExpiringCache<T>
}
