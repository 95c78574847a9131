/*
 * Waits at most time in unit on the lock's condition and reports whether it was woken. Under the
 * lock, a predicate that returns false short-circuits to false with no wait. Otherwise the timed
 * await's result is returned, which is false once the time elapses. An interrupt also gives false
 * and restores the flag.
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.LockCondition
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultFunction
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier
import java.util.concurrent.TimeUnit

private class AwaitTimedAction(
        private val lockCondition: LockCondition,
        private val condition: ResultFunction<LockCondition, Boolean>?,
        private val time: Long,
        private val unit: TimeUnit) : ResultSupplier<Boolean> {
    override fun invoke(): Boolean {
        lockCondition.lock.lock()
        return try {
            (this.condition == null || this.condition.invoke(lockCondition)) && lockCondition.condition.await(time, unit)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            false
        } finally {
            lockCondition.lock.unlock()
        }
    }
}
