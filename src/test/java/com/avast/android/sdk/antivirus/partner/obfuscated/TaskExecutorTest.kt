/*
 * Checks TaskExecutor's fallbacks: executeWithTimeout gives the default when the callable runs
 * past its limit in milliseconds, and the callable's value otherwise. executeWithDefault gives the
 * default when the callable throws.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.Callable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskExecutorTest {

    @Test
    fun aTaskPastItsTimeoutGivesTheDefaultAndOneInTimeItsResult() {
        // The 2 000 ms sleep outlasts the 100 ms limit, so default is returned.
        val late = TaskExecutor.executeWithTimeout(Callable { Thread.sleep(2_000); "late" }, 100, "default")
        val inTime = TaskExecutor.executeWithTimeout(Callable { "done" }, 2_000, "default")

        assertEquals("default", late)
        assertEquals("done", inTime)
    }

    @Test
    fun aTaskThatFailsGivesTheDefault() {
        val result = TaskExecutor.executeWithDefault(Callable<Int> { throw IllegalStateException("no data") }, 7)

        assertEquals(7, result)
    }
}
