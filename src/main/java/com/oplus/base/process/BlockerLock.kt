/*
 * Creates a new LockCondition on every call, so callers never share one instance.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.LockCondition

internal object BlockerLock : () -> LockCondition {
    override fun invoke() = LockCondition()
}
