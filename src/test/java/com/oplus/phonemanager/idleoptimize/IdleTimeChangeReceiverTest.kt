/*
 * Saves a memory expansion size, sends the boot-completed broadcast to this app, and waits until
 * the stored size reads -1.
 */
package com.oplus.phonemanager.idleoptimize

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.idleoptimize.optimize.MemoryInfoHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IdleTimeChangeReceiverTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aBootForgetsTheMemoryExpansionSizeOfTheLastBoot() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.appplatform"; enabled = true }
        })
        // The memory service told the cards of a 4 GB expansion.
        MemoryInfoHelper.saveExpandSize(context, 4)
        assertEquals(4L, MemoryInfoHelper.getExpandSize(context))

        context.sendBroadcast(Intent("oplus.intent.action.BOOT_COMPLETED").setPackage(context.packageName))
        // Starts at the saved 4, so if -1 never shows, the assertion reports the last value read.
        var size = 4L
        for (i in 0 until 50) {
            // Each pass runs the main looper's queued work, such as the receiver, then rereads the
            // size; up to 50 passes with 100 ms sleeps give other threads about 5 s.
            shadowOf(Looper.getMainLooper()).idle()
            size = MemoryInfoHelper.getExpandSize(context)
            if (size == -1L) break
            Thread.sleep(100)
        }
        assertEquals(-1L, size)
    }
}
