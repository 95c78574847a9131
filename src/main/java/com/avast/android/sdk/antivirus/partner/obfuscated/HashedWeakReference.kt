/*
 * Weak reference that records its referent's hash at construction, so the hash stays readable
 * after the referent is cleared; a null referent gives 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

internal class HashedWeakReference<T>(ref: T?, queue: ReferenceQueue<T>) : WeakReference<T>(ref, queue) {
    val refHash = ref.hashCode()

}
