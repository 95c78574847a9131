/*
 * Builds bounded fixed-size thread pools whose threads are numbered per name prefix, with the
 * counters kept in a synchronized map. Each new executor is replaced by executorWrapper's result
 * when that result is non-null. execute2 sends work to sharedPool if set, else to one lazily
 * created 16-thread default pool.
 */
package com.oplus.base.global

import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object GlobalThreadPool {
    private val defaultPool = lazy { SharedExecutor() }
    private val threadCounter = lazy { mutableMapOf<String, Int>() }

    private var executorWrapper: ((ExecutorService) -> ExecutorService?)? = null

    private var sharedPool: TaskExecutor? = null

    private fun getDefaultPool(): SharedExecutor {
        return defaultPool.value
    }

    private fun getThreadCounter(): MutableMap<String, Int> {
        return threadCounter.value
    }

    fun newExecutor(workSize: Int, namePrefix: String = "TheThread"): ExecutorService {
        // Core and maximum size are both workSize, and the queue holds 128 waiting tasks. Once the
        // queue is full, DiscardPolicy silently drops new tasks.
        val executor = ThreadPoolExecutor(
                workSize,
                workSize,
                30,
                TimeUnit.SECONDS,
                LinkedBlockingQueue(128),
                { r -> newNamedThread(namePrefix, r) },
                ThreadPoolExecutor.DiscardPolicy()
        )
        var service: ExecutorService = executor
        // Lets idle threads, core ones included, exit after 30 seconds.
        executor.allowCoreThreadTimeOut(true)
        // A missing wrapper or a null result keeps the raw executor.
        service = (executorWrapper?.invoke(service)) ?: service
        return service
    }

    @JvmStatic
    private fun newNamedThread(namePrefix: String, r: Runnable): Thread {
        val thread = Thread(r)
        synchronized(getThreadCounter()) {
            val counter = getThreadCounter()[namePrefix]
            // Counting starts at 1 per prefix, e.g. the first two default threads are TheThread#1
            // and TheThread#2.
            val id = (counter ?: 0) + 1
            getThreadCounter()[namePrefix] = id
            thread.name = namePrefix + "#" + id
            return thread
        }
    }

    @JvmStatic
    fun execute2(r: Runnable) {
        // sharedPool takes precedence, and the default pool is created only on the first fallback.
        val runner = sharedPool ?: getDefaultPool()
        runner.execute(r)
    }

    private class SharedExecutor : TaskExecutor {
        /**
         * Uses the default prefix, so its threads are named TheThread#n.
         */
        private val executor: ExecutorService = newExecutor(16)
        override fun execute(r: Runnable) {
            executor.execute(r)
        }
    }
}
