/*
 * Under the lock, runs the optional block and then wakes one waiter, so the woken thread sees what
 * the block changed. If the block throws, no signal is sent, but the lock is still released.
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.LockCondition
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultFunction
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private class SignalAction(
        private val lockCondition: LockCondition,
        private val block: ResultFunction<LockCondition, Unit>?) : ResultSupplier<Unit> {
    override fun invoke() {
        lockCondition.lock.lock()
        try {
            block?.invoke(lockCondition)
            lockCondition.condition.signal()
        } finally {
            lockCondition.lock.unlock()
        }
    }
}
