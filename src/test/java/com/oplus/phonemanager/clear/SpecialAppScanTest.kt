/*
 * Lays out sized files under the cleaners' storage root and checks the scan two ways. The first
 * test runs each task kind of an app's scan target directly and compares each kind's total. The
 * second runs a loader over a data set's tasks and waits on a latch that its listener releases
 * when the target finishes. The preview cache then gives the category sizes, and one result's
 * computeSize removes the cache file. The storage root is shared for the whole JVM, so the second
 * test first deletes the app's folders that earlier runs left.
 */
package com.oplus.phonemanager.clear

import android.content.Context
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppScanTarget
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDataPaths
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanerScanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.InstagramCleanerDataSet
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialClearTaskBase
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanTaskGroup
import com.oplus.phonemanager.common.initAppContextForTest
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment

/**
 * A special app's trash, scanned as the cleanup page's app list does (AppScanViewModule's
 * scanAppTrash): its cache and its received files by kind add up, each file counted once.
 */
@RunWith(RobolectricTestRunner::class)
class SpecialAppScanTest {
    /** Under the storage root that the cleaners scan, which the first start in this JVM fixed. */
    private fun file(path: String, bytes: Int) {
        // Resolves the path against the shared root and creates missing parent folders. It then
        // writes exactly that many zero bytes, so each file's length equals the size a kind should
        // count.
        val file = File(ClearDataPaths.externalRootPath, path)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(bytes))
    }

    @Test
    fun appTrashSizesAddUpByKind() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        initAppContextForTest(context)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        file("Android/data/com.instagram.android/cache/feed.tmp", 100)
        file("Android/media/com.instagram.android/photo.jpg", 200)
        file("Android/media/com.instagram.android/clip.mp4", 300)
        file("Android/data/com.instagram.android/files/voice.mp3", 50)
        file("Android/data/com.instagram.android/files/note.pdf", 25)
        file("Android/media/com.instagram.android/blob.xyz", 10)
        // This file belongs to another app's folder, so its 4000 bytes must appear in no kind and
        // not in the 685 total.
        file("Android/media/com.whatsapp/other.jpg", 4000)

        val target = AppScanTarget(context, "app_instagram")
        // The tasks are created and then prepared before any of them runs.
        target.createTasks()
        target.prepareTasks()
        val sizes = target.tasks.map { kind ->
            kind.setCancelled(false)
            // Runs each kind's tasks in place and reads its total afterwards, so the sizes list
            // follows the order of the target's tasks.
            kind.runAllTasks()
            kind.totalSize
        }
        // Cache, then other files, images, videos, audio and documents.
        assertEquals(listOf(100L, 10L, 200L, 300L, 50L, 25L), sizes)
        // The sum is 100 + 10 + 200 + 300 + 50 + 25 = 685. This shows that each file is counted
        // once and that the other app's file is left out.
        assertEquals(685L, sizes.sum())
    }

    /**
     * The cleaner page's scan (its loader over the data set's tasks): each kind's results reach
     * the preview cache under its id, the page's categories take their sizes from there, and the
     * cache's quick clean deletes its files.
     */
    @Test
    fun cleanerPageScanFillsItsCategories() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        initAppContextForTest(context)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        File(ClearDataPaths.externalRootPath, "Android/media/com.instagram.android").deleteRecursively()
        // Removes the files the first test may have left, so only the three files below count: 100
        // + 2000 + 3000 = 5100.
        File(ClearDataPaths.externalRootPath, "Android/data/com.instagram.android").deleteRecursively()
        file("Android/data/com.instagram.android/cache/feed.tmp", 100)
        file("Android/media/com.instagram.android/photo.jpg", 2000)
        file("Android/media/com.instagram.android/clip.mp4", 3000)

        val dataSet = InstagramCleanerDataSet(context)
        val cache = PreviewCacheManager.getInstance()
        // The cache is a single shared instance, so results from earlier runs are cleared before
        // this data set is registered.
        cache.clear()
        cache.putDataSet(dataSet)
        val group = SpecialCleanTaskGroup()
        group.setTasks(dataSet.getItems())
        val finished = CountDownLatch(1)
        val loader = object : SpecialCleanLoader(group, object : CleanerScanListener {
            override fun onScanStart() {}
            override fun onTaskUpdated(task: SpecialClearTaskBase) {}
            override fun onTargetFinished() = finished.countDown()
        }) {
            // The listener only counts the latch down; the other callbacks and beforeScanEnd are
            // left empty.
            override fun beforeScanEnd() {}
        }
        loader.start()
        // Waits at most 10 s. The assert fails if the loader never reports that the target has
        // finished.
        assertTrue(finished.await(10, TimeUnit.SECONDS))

        cache.scan(dataSet, 1, null)
        assertEquals(100L, dataSet.getDirectCategories()[0].size)
        // The list category's refresh gives one size per file in order: the photo's 2000 and the
        // clip's 3000.
        assertEquals(listOf(2000L, 3000L), dataSet.getListCategories()[0].onRefresh())
        assertEquals(5100L, cache.getTotalSize("app_instagram"))

        cache.getScanResult(301).computeSize()
        assertFalse(File(ClearDataPaths.externalRootPath, "Android/data/com.instagram.android/cache/feed.tmp").exists())
        // After computeSize on the result stored under 301, the 100-byte cache file is gone and
        // the total drops from 5100 to 5000.
        assertEquals(5000L, cache.getTotalSize("app_instagram"))
    }
}
