package com.oplus.phonemanager.clear

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.oplus.phonemanager.clear.specialclear.SpecialGalleryActivity
import com.oplus.phonemanager.clear.specialclear.appclean.TopAppCleanerActivity
import com.oplus.phonemanager.clear.widget.ImageDetailActivity
import com.oplus.phonemanager.clear.widget.ImageExpandableListView
import com.oplus.phonemanager.common.DialogCrossActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/**
 * The special-app cleaner pages: an app's cleaner (opened as its notification opens it) lists the
 * app's trash by kind with sizes that add up; a kind's page lists its files with their count and
 * size, and deleting the selected ones (after the user confirms) removes them, and the app's
 * total drops. A grid's image opens the gallery, which deletes the photo shown and details the others.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SpecialCleanerPagesTest {
    private lateinit var app: Application
    private lateinit var photos: List<File>
    private lateinit var clip: File
    private val pages = ArrayList<ActivityController<out Activity>>()

    /** The user leaves the pages that the test opened, as on a phone (the selection of a kind goes with its page). */
    @After
    fun leavePages() = pages.asReversed().forEach { it.pause().stop().destroy() }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { pages.add(it) }.get()

    /** Under the storage root that the cleaners scan, laid out as SpecialAppScanTest does. */
    private fun file(path: String, bytes: Int): File {
        val file = File(ClearDataPaths.externalRootPath, path)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(bytes))
        return file
    }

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
        val cleaner = open(TopAppCleanerActivity::class.java, intent)
        val total = TrashClearUtils.formatFileSize(app, 5600L)
        assertTrue(texts(cleaner.window.decorView).toString(),
            idleUntil { texts(cleaner.window.decorView).contains(total) })
        // The images' and the video's sizes, beside the total with the cache.
        val shown = texts(cleaner.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(TrashClearUtils.formatFileSize(app, 2500L),
            TrashClearUtils.formatFileSize(app, 3000L))))

        withText(cleaner.window.decorView, app.getString(kind))!!.let {
            generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() }.performClick()
        }
        val detailIntent = shadowOf(cleaner).nextStartedActivityForResult.intent
        val detail = open(Class.forName(detailIntent.component!!.className) as Class<Activity>, detailIntent)
        idle(2000)
        return detail
    }

    /** Selects all of the kind's page, deletes, and confirms the dialog. */
    private fun deleteAll(detail: Activity) {
        detail.findViewById<View>(R.id.detail_box).performClick()
        idle(1000)
        val delete = detail.findViewById<View>(R.id.bottom_delete_button)
        assertTrue(delete.isEnabled)
        delete.performClick()
        confirmDelete(detail)
    }

    /** The confirm dialog's delete button, and its result back to [page]. */
    private fun confirmDelete(page: Activity) {
        val dialog = shadowOf(page).nextStartedActivityForResult
        val dialogController = Robolectric.buildActivity(DialogCrossActivity::class.java, dialog.intent).setup()
        val dialogActivity = dialogController.get()
        idle(100)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(1000)
        assertTrue(dialogActivity.isFinishing)
        shadowOf(page).receiveResult(dialog.intent, shadowOf(dialogActivity).resultCode, shadowOf(dialogActivity).resultIntent)
        // The finished dialog goes, as on a phone (the next dialog may only show after it).
        dialogController.pause().stop().destroy()
        // The loading dialog that the page shows while it deletes, gone when it has.
        var loading: Intent? = null
        assertTrue(idleUntil { generateSequence { shadowOf(page).nextStartedActivityForResult?.intent }
            .firstOrNull { it.component?.className == DialogCrossActivity::class.java.name }?.also { loading = it } != null })
        val loadingController = Robolectric.buildActivity(DialogCrossActivity::class.java, loading!!).setup()
        assertTrue(idleUntil { loadingController.get().isFinishing })
        loadingController.pause().stop().destroy()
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

    /** The user touches the first image of [detail]'s grid, on the image, away from its check box; the gallery opens on it. */
    private fun touchFirstImage(detail: Activity): Pair<Activity, String> {
        val list = detail.findViewById<ImageExpandableListView>(R.id.special_image_list)
        val box = generateSequence(listOf<View>(list)) { views -> views.flatMap { v ->
            if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null } }
            .flatten().first { it.getTag(ImageExpandableListView.tagKey) != null }
        val cell = box.parent as View
        val at = IntArray(2).also { cell.getLocationInWindow(it) }
        val origin = IntArray(2).also { list.getLocationInWindow(it) }
        val x = (at[0] - origin[0] + cell.width / 4).toFloat()
        val y = (at[1] - origin[1] + cell.height * 3 / 4).toFloat()
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        val galleryIntent = generateSequence { shadowOf(detail).nextStartedActivityForResult?.intent }
            .first { it.component?.className == SpecialGalleryActivity::class.java.name }
        val gallery = open(SpecialGalleryActivity::class.java, galleryIntent)
        idle(1000)
        assertTrue(texts(gallery.window.decorView).toString(), texts(gallery.window.decorView).contains("1 / 2"))
        return gallery to box.getTag(ImageExpandableListView.tagKey) as String
    }

    @Test
    fun aGridImageOpensTheGalleryWhichDeletesItAndDetailsTheOther() {
        val (gallery, touched) = touchFirstImage(openKind(R.string.clear_whatsapp_image))

        // The touched photo selected and deleted: the other one is left, and its details are shown.
        withText(gallery.window.decorView, gallery.getString(R.string.clear_select))!!.performClick()
        idle(100)
        assertTrue(texts(gallery.window.decorView).contains(gallery.getString(R.string.clear_select_with_number, 1)))
        withText(gallery.window.decorView, gallery.getString(R.string.delete))!!.performClick()
        confirmDelete(gallery)
        assertTrue(idleUntil { !File(touched).exists() && texts(gallery.window.decorView).contains("1 / 1") })
        val other = photos.single { it.absolutePath != touched }
        assertTrue(other.exists())
        withText(gallery.window.decorView, gallery.getString(R.string.clear_alert_title))!!.performClick()
        val detailsIntent = shadowOf(gallery).nextStartedActivity
        val details = open(ImageDetailActivity::class.java, detailsIntent)
        val name = details.findViewById<TextView>(R.id.image_name)
        assertTrue(idleUntil { name.text.toString() == other.name })
    }

    @Test
    fun theGalleryWithNothingSelectedDeletesThePhotoShownAndClosesWhenNoneIsLeft() {
        val (gallery, touched) = touchFirstImage(openKind(R.string.clear_whatsapp_image))
        val delete = { withText(gallery.window.decorView, gallery.getString(R.string.delete))!!.performClick() }

        // Nothing selected: the photo shown is the one deleted; the last one deleted closes the page.
        delete()
        confirmDelete(gallery)
        assertTrue(idleUntil { !File(touched).exists() && texts(gallery.window.decorView).contains("1 / 1") })
        delete()
        confirmDelete(gallery)
        assertTrue(idleUntil { gallery.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
        assertTrue(photos.none { it.exists() } && clip.exists())
    }
}
