/*
 * Checks the trash cleaner on real files: each item is a file written under external storage and
 * handed to the cleaner. The cleaner's level-1 summary is read before and after cleanUp, while the
 * files on disk are checked.
 */
package com.oplus.phonemanager.clear

import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppTrashCleaner
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The trash engine's cleaner: found trash adds up in its summary, and one-tap clean deletes the
 * selected trash files and takes them off the summary; unselected trash stays.
 */
@RunWith(RobolectricTestRunner::class)
class TrashCleanTest {
    /**
     * Writes a file of zero bytes into the external Download folder and describes it as one trash
     * item: its package name is the file name, its only path is the file, and its size matches the
     * file's length.
     */
    private fun trashFile(name: String, bytes: Int): SdkTrashInfo {
        val file = File(Environment.getExternalStorageDirectory(), "Download/$name")
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(bytes))
        return SdkTrashInfo(8).apply {
            mPackageName = name
            mPaths.add(file.absolutePath)
            mSize = bytes.toLong()
            mCount = 1
        }
    }

    @Test
    fun cleanDeletesSelectedTrashAndSizesAddUp() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        initAppContextForTest(context)
        val cleaner = AppTrashCleaner()
        val first = trashFile("big1.bin", 3000).apply { mSelected = true }
        val second = trashFile("big2.bin", 5000).apply { mSelected = true }
        val kept = trashFile("big3.bin", 7000).apply { mSelected = false }
        listOf(first, second, kept).forEach { cleaner.addFirstLevelTrashInfo(it) }

        // The total counts all three items, 3000 + 5000 + 7000 = 15000; the selected size counts
        // only the two selected ones, 3000 + 5000 = 8000.
        val summary = cleaner.getSummary(1)
        assertEquals(15000L, summary.totalSize)
        assertEquals(8000L, summary.selectedSize)

        cleaner.cleanUp(context, 1, 0)
        // The files may still exist when cleanUp returns, so the test waits up to 5 seconds, in 50
        // ms steps, for the first one to go.
        val deadline = System.currentTimeMillis() + 5000
        while (File(first.mPaths[0]).exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertFalse(File(first.mPaths[0]).exists())
        assertFalse(File(second.mPaths[0]).exists())
        assertTrue(File(kept.mPaths[0]).exists())
        assertEquals(7000L, cleaner.getSummary(1).totalSize)
        assertEquals(0L, cleaner.getSummary(1).selectedSize)
    }
}
