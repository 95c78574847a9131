/*
 * Runs named background jobs on a cached thread pool and lets callers check or wait for them by
 * name. preloadAsync records a LoaderTask in the shared map and hands it to the executor. The task
 * sets its done flag and releases its latch once the runnable returns. isTaskDone and awaitTask
 * read that map and remove an entry the first time they see it finished. A name with no entry
 * counts as finished, so asking again after removal also reports done.
 */
package com.oplus.phonemanager.common.lazyload

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object FastLoader {

    private val threadCount by lazy {
        AtomicInteger()
    }

    private val taskMap by lazy {
        HashMap<String, LoaderTask>()
    }

    private val executor: ExecutorService by lazy {
        Executors.newCachedThreadPool { Thread(it, generateThreadName()) }
    }

    /**
     * Non-blocking check: returns true for an unknown or already removed name, removes a finished
     * entry, and otherwise returns false.
     */
    fun isTaskDone(name: String): Boolean {
        val task = taskMap[name]
        return if (task != null) {
            if (task.taskDone.get()) {
                taskMap.remove(name)
                true
            } else {
                task.taskDone.get()
            }
        } else {
            true
        }
    }

    /**
     * 阻塞等待任务完成
     */
    fun awaitTask(name: String, waitTimeMillis: Long = 500L): Boolean {
        val start = System.currentTimeMillis()
        val task = taskMap[name]
        return if (task != null) {
            if (task.taskDone.get()) {
                taskMap.remove(name)
                PhoneManagerLog.debug("FastLoader", "[checkTaskDoneAndWait] $name done")
                true
            } else {
                try {
                    // The result of await is ignored and the done flag decides the answer. With
                    // the default 500 ms, a task still running after that returns false and stays
                    // in the map.
                    task.taskSignal.await(waitTimeMillis, TimeUnit.MILLISECONDS)
                    PhoneManagerLog.debug(
                        "FastLoader",
                        "[checkTaskDoneAndWait] $name wait ${System.currentTimeMillis() - start} ms,task done ${task.taskDone.get()}"
                    )
                    if (task.taskDone.get()) {
                        taskMap.remove(name)
                        return true
                    }
                } catch (ex: Throwable) {
                    PhoneManagerLog.error("FastLoader", "[checkTaskDoneAndWait]", ex)
                }
                task.taskDone.get()
            }
        } else {
            PhoneManagerLog.debug("FastLoader", "[checkTaskDoneAndWait] $name task already done")
            true
        }
    }

    /**
     * 异步预加载任务
     */
    fun preloadAsync(name: String, runnable: Runnable) {
        PhoneManagerLog.debug("FastLoader", "[preloadAsync] $name")
        with(LoaderTask(name, runnable)) {
            // The task is put in the map before execute, so a check right after this call sees it
            // as pending rather than absent, which would read as done.
            taskMap[name] = this
            executor.execute(this)
        }
    }

    /**
     * threadCount gives each new pool thread a name such as FastLoader-0, then FastLoader-1, in
     * creation order.
     */
    private fun generateThreadName(tag: String = "FastLoader") = "$tag-${threadCount.getAndIncrement()}"

    private class LoaderTask(private val name: String, private val runnable: Runnable) : Runnable {

        val taskDone by lazy {
            AtomicBoolean(false)
        }

        val taskSignal: CountDownLatch by lazy {
            CountDownLatch(1)
        }

        override fun run() {
            PhoneManagerLog.debug("FastLoader", "[LoaderTask] $name")
            taskDone.set(false)
            val start = System.currentTimeMillis()
            runnable.run()
            PhoneManagerLog.debug("FastLoader", "[LoaderTask] run $name use ${System.currentTimeMillis() - start} ms")
            // The flag is set before countDown so a waiter released by the latch reads true. If
            // the runnable throws, neither step runs and waiters see the task as not done.
            taskDone.set(true)
            taskSignal.countDown()
        }

    }

}
