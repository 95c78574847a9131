/*
 * Waits once on the lock's condition, but only when no predicate is given or the predicate returns
 * true. The predicate runs while the lock is held. The lock is released in every case, and an
 * interrupt ends the wait and restores the thread's interrupt flag.
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.LockCondition
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultFunction
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private class AwaitAction(
        private val lockCondition: LockCondition,
        private val condition: ResultFunction<LockCondition, Boolean>?) : ResultSupplier<Unit> {
    override fun invoke() {
        lockCondition.lock.lock()
        try {
            if (this.condition == null || this.condition.invoke(lockCondition)) {
                lockCondition.condition.await()
            }
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        } finally {
            lockCondition.lock.unlock()
        }
    }
}
