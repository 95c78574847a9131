// Stand-in for the maker's cloud-config SDK: where config work and its callbacks run.
package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class Scheduler(private val executor: Executor) {

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        private val IO = Scheduler(Executors.newCachedThreadPool { r ->
            Thread(r, "cloudconfig-io").apply { isDaemon = true }
        })

        /** Background threads for I/O. */
        @JvmStatic
        fun io(): Scheduler = IO
    }
}
