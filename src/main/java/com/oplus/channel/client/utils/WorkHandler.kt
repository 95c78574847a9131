/*
 * Gives the process one background HandlerThread, created lazily, and posts runnables to it. The
 * Handler only exists once the looper thread is prepared. Until then, post and postDelayed park
 * runnables in delayMap, and onLooperPrepared flushes them. Both sides take the WorkHandler class
 * lock, so a runnable is either posted or queued before the flush. quitSafely stops the thread and
 * drops the singleton, so the next getInstance starts a new thread.
 */
package com.oplus.channel.client.utils

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.ConcurrentHashMap

class WorkHandler private constructor() {

    companion object {
        private const val TAG = "WorkHandler"
        private const val NAME = "ClientChannel"

        @Volatile
        private var instance: WorkHandler? = null

        fun getInstance(): WorkHandler {
            // Double-checked locking: the volatile field lets later calls skip the lock.
            return instance ?: synchronized(this) {
                instance ?: WorkHandler().also {
                    instance = it
                    LogUtil.i(TAG, "getInstance, instance $instance")
                }
            }
        }
    }

    /**
     * Written on the looper thread and read on caller threads, so it is volatile.
     */
    @Volatile
    private var handler: Handler? = null
    private val handlerThread: HandlerThread

    // Runnables posted before the looper is ready, with their delays
    private var delayMap = ConcurrentHashMap<Runnable, Long>()

    init {
        val thread = object : HandlerThread(NAME) {
            override fun onLooperPrepared() {
                super.onLooperPrepared()
                try {
                    // This lock matches the one in post and postDelayed, so nothing is added to
                    // delayMap after the flush.
                    synchronized(WorkHandler::class.java) {
                        LogUtil.d(TAG, "onLooperPrepared.")
                        handler = Handler(looper)
                        delayMap.forEach {
                            // Each delay counts from the flush, not from the original call: 500 ms
                            // queued 100 ms before the looper was ready runs about 600 ms after
                            // the call. Iteration order is not insertion order.
                            handler?.postDelayed(it.key, it.value)
                        }
                        delayMap.clear()
                    }
                } catch (e: Throwable) {
                    LogUtil.e(TAG, "onLooperPrepared, error: ${e.message}")
                }
            }
        }
        thread.start()
        handlerThread = thread
    }

    /**
     * Returns null before the looper is ready and after quitSafely.
     */
    fun getHandler(): Handler? {
        LogUtil.d(TAG, "getHandler, handler: $handler")
        return handler
    }

    fun post(r: Runnable) {
        // Lock-free fast path, then a re-check under the lock before queuing.
        handler?.post(r) ?: run {
            synchronized(WorkHandler::class.java) {
                handler?.post(r) ?: run {
                    LogUtil.d(TAG, "post handler is null, add to map.")
                    // The map is keyed by the runnable, so queuing the same one twice keeps only
                    // the last delay.
                    delayMap[r] = 0
                }
            }
        }
    }

    fun postDelayed(r: Runnable, time: Long) {
        handler?.postDelayed(r, time) ?: run {
            synchronized(WorkHandler::class.java) {
                handler?.postDelayed(r, time) ?: run {
                    LogUtil.d(TAG, "postDelayed handler is null, add to map.")
                    delayMap[r] = time
                }
            }
        }
    }

    fun quitSafely() {
        synchronized(WorkHandler::class.java) {
            LogUtil.d(TAG, "quitSafely.")
            // Clearing the instance makes the next getInstance build a new thread.
            instance = null
            handlerThread.quitSafely()
            handler = null
            delayMap.clear()
        }
    }
}
