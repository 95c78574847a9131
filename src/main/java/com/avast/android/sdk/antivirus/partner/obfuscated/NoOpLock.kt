/*
 * Lock whose lock and unlock calls do nothing, so code using it runs unsynchronized.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.storage.a

object NoOpLock : a {
    override fun lock() {}

    override fun unlock() {}
}
