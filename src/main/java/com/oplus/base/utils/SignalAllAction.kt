/*
 * Under the lock, runs the optional block and then wakes every waiter, so each one sees what the
 * block changed. If the block throws, no signal is sent, but the lock is still released.
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.LockCondition
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultFunction
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private class SignalAllAction(
        private val lockCondition: LockCondition,
        private val block: ResultFunction<LockCondition, Unit>?) : ResultSupplier<Unit> {
    override fun invoke() {
        lockCondition.lock.lock()
        try {
            block?.invoke(lockCondition)
            lockCondition.condition.signalAll()
        } finally {
            lockCondition.lock.unlock()
        }
    }
}
