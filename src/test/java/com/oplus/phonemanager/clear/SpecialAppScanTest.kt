package com.oplus.phonemanager.clear

import android.content.Context
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppScanTarget
import com.oplus.phonemanager.common.initAppContextForTest
import java.io.File
import org.junit.Assert.assertEquals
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
    private fun file(path: String, bytes: Int) {
        val file = File(Environment.getExternalStorageDirectory(), path)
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
        file("Android/media/com.whatsapp/other.jpg", 4000)

        val target = AppScanTarget(context, "app_instagram")
        target.createTasks()
        target.prepareTasks()
        val sizes = target.tasks.map { kind ->
            kind.setCancelled(false)
            kind.runAllTasks()
            kind.totalSize
        }
        // Cache, then other files, images, videos, audio and documents.
        assertEquals(listOf(100L, 10L, 200L, 300L, 50L, 25L), sizes)
        assertEquals(685L, sizes.sum())
    }
}
