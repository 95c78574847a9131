/*
 * Wraps another WorkScheduler and runs all four of its operations while holding one private lock.
 * Calls through this wrapper therefore never reach the delegate at the same time.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class SynchronizedWorkScheduler(
    private val delegate: WorkScheduler,
) : WorkScheduler {
    private val lock = Any()

    override fun tokenFor(id: WorkInfoData): TaskToken = synchronized(lock) { delegate.tokenFor(id) }

    override fun removeToken(id: WorkInfoData): TaskToken = synchronized(lock) { delegate.removeToken(id) }

    override fun contains(id: WorkInfoData): Boolean = synchronized(lock) { delegate.contains(id) }

    override fun remove(workSpecId: String): List<TaskToken> = synchronized(lock) { delegate.remove(workSpecId) }
}
