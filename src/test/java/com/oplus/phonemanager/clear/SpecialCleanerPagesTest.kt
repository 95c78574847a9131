package com.oplus.phonemanager.clear

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/**
 * The special-app cleaner pages: an app's cleaner (opened as its notification opens it) lists the
 * app's trash by kind with sizes that add up; a kind's page lists its files with their count and
 * size, and deleting the selected ones (after the user confirms) removes them, and the app's
 * total drops.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SpecialCleanerPagesTest {
    private lateinit var app: Application
    private lateinit var photos: List<File>
    private lateinit var clip: File

    /** Instagram's cleaner over a cache file, two photos and a video, showing its total; then the kind [kind] opened. */
    private fun openKind(kind: Int): Activity {
        app = TestPages.startAgreed()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        File(ClearDataPaths.externalRootPath, "Android/media/com.instagram.android").deleteRecursively()
        File(ClearDataPaths.externalRootPath, "Android/data/com.instagram.android").deleteRecursively()
        file("Android/data/com.instagram.android/cache/feed.tmp", 100)
        photos = listOf(file("Android/media/com.instagram.android/photo.jpg", 2000),
            file("Android/media/com.instagram.android/story.jpg", 500))
        clip = file("Android/media/com.instagram.android/clip.mp4", 3000)

        val intent = Intent("oplus.phonemanager.action.TOP_APP_CLEANER").setClass(app, TopAppCleanerActivity::class.java)
            .putExtra("app_name", "app_instagram")
        val cleaner = Robolectric.buildActivity(TopAppCleanerActivity::class.java, intent).setup().get()
        val total = TrashClearUtils.formatFileSize(app, 5600L)
        assertTrue(texts(cleaner.window.decorView).toString(),
            idleUntil { texts(cleaner.window.decorView).contains(total) })
        // The cache's, the images' and the video's sizes, beside their total.
        val sizes = listOf(100L, 2500L, 3000L).map { TrashClearUtils.formatFileSize(app, it) }
        assertTrue(texts(cleaner.window.decorView).toString(), idleUntil { texts(cleaner.window.decorView).containsAll(sizes) })

        tap(cleaner, app.getString(kind))
        val detailIntent = shadowOf(cleaner).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(Class.forName(detailIntent.component!!.className) as Class<Activity>,
            detailIntent).setup().get()
        idle(2000)
        return detail
    }

    /** Selects all of the kind's page, deletes, and confirms the dialog. */
    private fun deleteAll(detail: Activity) {
        detail.findViewById<View>(R.id.detail_box).performClick()
        idle(1000)
        confirmDelete(detail)
    }

    @Test
    fun theImagesGridPageDeletesTheSelectedPhotos() {
        val detail = openKind(R.string.clear_whatsapp_image)
        assertTrue(detail is CleanerImageGridDetailActivity)
        // The header counts the photos and their bytes.
        val header = app.resources.getQuantityString(R.plurals.clear_deep_category_title_summary, 2, "2",
            TrashClearUtils.formatFileSize(app, 2500L))
        assertTrue(texts(detail.window.decorView).toString(), texts(detail.window.decorView).contains(header))

        deleteAll(detail)
        assertTrue(idleUntil { photos.none { it.exists() } })
        assertTrue(clip.exists())
        assertEquals(3100L, PreviewCacheManager.getInstance().getTotalSize("app_instagram"))
    }
}

/** Under the storage root that the cleaners scan, laid out as SpecialAppScanTest does. */
internal fun file(path: String, bytes: Int): File {
    val file = File(ClearDataPaths.externalRootPath, path)
    file.parentFile!!.mkdirs()
    file.writeBytes(ByteArray(bytes))
    return file
}

/** Taps the page's delete and confirms the dialog; returns what the dialog showed. */
internal fun confirmDelete(detail: Activity): List<String> {
    val delete = detail.findViewById<View>(R.id.bottom_delete_button)
    assertTrue(delete.isEnabled)
    delete.performClick()
    // The confirm dialog's delete button, and its result back to the page.
    val dialog = shadowOf(detail).nextStartedActivityForResult
    val dialogController = Robolectric.buildActivity(DialogCrossActivity::class.java, dialog.intent).setup()
    val dialogActivity = dialogController.get()
    idle(100)
    val confirm = ShadowDialog.getLatestDialog() as AlertDialog
    val shown = texts(confirm.window!!.decorView)
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle(1000)
    assertTrue(dialogActivity.isFinishing)
    shadowOf(detail).receiveResult(dialog.intent, shadowOf(dialogActivity).resultCode, shadowOf(dialogActivity).resultIntent)
    // The finished dialog goes, as on a phone (the next dialog may only show after it).
    dialogController.pause().stop().destroy()
    return shown
}

/** Taps the shown row that reads [text], as the user would. */
internal fun tap(page: Activity, text: String) =
    generateSequence(withText(page.window.decorView, text)!!) { v -> v.parent as? View }
        .first { v -> v.hasOnClickListeners() }.performClick()
