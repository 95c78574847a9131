/*
 * Checks that ScanThreadManager.setThreadLevel changes the calling thread's Android priority:
 * level 2 lowers it to background, and level 0 puts the default back, each read through
 * Process.getThreadPriority on this thread's id.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanThreadManagerTest {

    @Test
    fun backgroundScanThreadYieldsAndOtherLevelsRestoreTheDefault() {
        ScanThreadManager.getInstance().setThreadLevel(2)
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, Process.getThreadPriority(Process.myTid()))

        ScanThreadManager.getInstance().setThreadLevel(0)
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()))
    }
}
