package com.oplus.phonemanager.clear

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDataPaths
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.TestPages.idle
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.TestPages.withText
import com.oplus.phonemanager.clear.specialclear.CleanerImageGridDetailActivity
import com.oplus.phonemanager.clear.specialclear.appclean.TopAppCleanerActivity
import com.oplus.phonemanager.common.DialogCrossActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowEnvironment

/**
 * The special-app cleaner pages: an app's cleaner (opened as its notification opens it) lists the
 * app's trash by kind with sizes that add up; a kind's page lists its files, and deleting the
 * selected ones (after the user confirms) removes them, and the app's total drops.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SpecialCleanerPagesTest {
    /** Under the storage root that the cleaners scan, laid out as SpecialAppScanTest does. */
    private fun file(path: String, bytes: Int): File {
        val file = File(ClearDataPaths.externalRootPath, path)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(bytes))
        return file
    }

    @Test
    fun theCleanerListsTheKindsAndAKindsPageDeletesTheSelectedFiles() {
        val app = TestPages.startAgreed()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        File(ClearDataPaths.externalRootPath, "Android/media/com.instagram.android").deleteRecursively()
        File(ClearDataPaths.externalRootPath, "Android/data/com.instagram.android").deleteRecursively()
        file("Android/data/com.instagram.android/cache/feed.tmp", 100)
        val photos = listOf(file("Android/media/com.instagram.android/photo.jpg", 2000),
            file("Android/media/com.instagram.android/story.jpg", 500))
        val clip = file("Android/media/com.instagram.android/clip.mp4", 3000)

        val intent = Intent("oplus.phonemanager.action.TOP_APP_CLEANER").setClass(app, TopAppCleanerActivity::class.java)
            .putExtra("app_name", "app_instagram")
        val cleaner = Robolectric.buildActivity(TopAppCleanerActivity::class.java, intent).setup().get()
        val total = TrashClearUtils.formatFileSize(app, 5600L)
        assertTrue(texts(cleaner.window.decorView).toString(),
            idleUntil { texts(cleaner.window.decorView).contains(total) })
        val shown = texts(cleaner.window.decorView)
        // The images' and the video's sizes, beside the total with the cache.
        assertTrue(shown.toString(), shown.containsAll(listOf(TrashClearUtils.formatFileSize(app, 2500L),
            TrashClearUtils.formatFileSize(app, 3000L))))

        // The image kind opens its grid page; select all, delete, confirm.
        withText(cleaner.window.decorView, app.getString(R.string.clear_whatsapp_image))!!.let {
            (generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() }).performClick()
        }
        val detailIntent = shadowOf(cleaner).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(CleanerImageGridDetailActivity::class.java, detailIntent).setup().get()
        idle(2000)
        detail.findViewById<View>(R.id.detail_box).performClick()
        idle(1000)
        detail.findViewById<View>(R.id.bottom_delete_button).performClick()
        val dialog = shadowOf(detail).nextStartedActivityForResult
        assertEquals(DialogCrossActivity::class.java.name, dialog.intent.component!!.className)
        shadowOf(detail).receiveResult(dialog.intent, Activity.RESULT_OK,
            Intent().putExtra("dialogResult", DialogCrossActivity.ResultType.POSITIVE))
        assertTrue(idleUntil { photos.none { it.exists() } })
        assertTrue(clip.exists())
        assertEquals(3100L, PreviewCacheManager.getInstance().getTotalSize("app_instagram"))
    }
}
