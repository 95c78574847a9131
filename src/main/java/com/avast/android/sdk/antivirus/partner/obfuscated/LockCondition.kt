/*
 * Holds a ReentrantLock and one Condition created from it, exposed through static companion
 * accessors. By the java.util.concurrent contract, any await or signal on that condition needs the
 * lock held.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class LockCondition(private val catchThrowable: Boolean = true) {

    companion object {
        @JvmStatic
        fun getLock(lockCondition: LockCondition): ReentrantLock = lockCondition.lock

        @JvmStatic
        fun getCondition(lockCondition: LockCondition): Condition = lockCondition.condition
    }

    private val TAG = "LockCondition"

    private val lock = ReentrantLock()
    private val condition = lock.newCondition()
}
