package com.oplus.phonemanager.clear

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDataPaths
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.TestPages.idle
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.TestPages.withText
import com.oplus.phonemanager.clear.specialclear.CleanerDetailActivity
import com.oplus.phonemanager.clear.specialclear.CleanerDetailTabActivity
import com.oplus.phonemanager.clear.specialclear.CleanerImageGridDetailActivity
import com.oplus.phonemanager.clear.specialclear.CleanerSceneActivity
import com.oplus.phonemanager.clear.specialclear.SpecialGalleryActivity
import com.oplus.phonemanager.clear.specialclear.appclean.TopAppCleanerActivity
import com.oplus.phonemanager.clear.specialclear.widget.CleanerPreviewCategory
import com.oplus.phonemanager.clear.widget.ImageDetailActivity
import com.oplus.phonemanager.clear.widget.ImageExpandableListView
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.view.COUIAdaptSingleBox
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/**
 * The special-app cleaner pages: an app's cleaner (opened as its notification opens it) lists the
 * app's trash by kind with sizes that add up; a kind's page lists its files with their count and
 * size, and deleting the selected ones (after the user confirms) removes them, and the app's
 * total drops; the same for the tab page (several kinds) and the scene page (scene cards). A grid's
 * image opens the gallery, which deletes the photo shown and details the others.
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

    /** Instagram's cleaner over a cache file, two photos and a video, showing its total. */
    private fun openCleaner(): Activity {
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
        // The cache's, the images' and the video's sizes, beside their total.
        val sizes = listOf(100L, 2500L, 3000L).map { TrashClearUtils.formatFileSize(app, it) }
        assertTrue(texts(cleaner.window.decorView).toString(), idleUntil { texts(cleaner.window.decorView).containsAll(sizes) })
        return cleaner
    }

    /** The kind [kind] opened from Instagram's cleaner. */
    private fun openKind(kind: Int): Activity {
        val cleaner = openCleaner()
        tap(cleaner, app.getString(kind))
        val detailIntent = shadowOf(cleaner).nextStartedActivityForResult.intent
        val detail = open(Class.forName(detailIntent.component!!.className) as Class<Activity>, detailIntent)
        idle(2000)
        return detail
    }

    /** Selects all of the kind's page (its [page] with the select-all box [box]), deletes, and confirms the dialog. */
    private fun deleteAll(detail: Activity, page: View = detail.window.decorView, box: Int = R.id.detail_box) {
        page.findViewById<View>(box).performClick()
        idle(1000)
        confirmDelete(detail, page)
        awaitLoading(detail)
        // The page ends its clean with nothing selected.
        assertTrue(idleUntil { !page.findViewById<View>(R.id.bottom_delete_button).isEnabled })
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

    @Test
    fun aDragAlongTheGridsRowSelectsThePhotosItCrosses() {
        val detail = openKind(R.string.clear_whatsapp_image)
        val list = detail.findViewById<ImageExpandableListView>(R.id.special_image_list)
        val boxes = checkBoxes(list)
        val cells = boxes.map { it.parent as View }
        val origin = IntArray(2).also { list.getLocationInWindow(it) }
        val (from, to) = cells.map { cell -> IntArray(2).also { cell.getLocationInWindow(it) }[0] - origin[0] + cell.width / 4 }
        val y = (IntArray(2).also { cells[0].getLocationInWindow(it) }[1] - origin[1] + cells[0].height * 3 / 4).toFloat()

        // The finger slides from the first photo to the second without moving up or down.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.toFloat(), y, 0))
        (from + 5..to step 5).forEach {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10L + it, MotionEvent.ACTION_MOVE, it.toFloat(), y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, to.toFloat(), y, 0))
        idle(100)
        assertTrue(boxes.all { (it as COUIAdaptSingleBox).isChecked })
        assertTrue(detail.findViewById<View>(R.id.bottom_delete_button).isEnabled)
    }

    /** The photos' check boxes in [list]'s grid. */
    private fun checkBoxes(list: ImageExpandableListView): List<View> =
        generateSequence(listOf<View>(list)) { views -> views.flatMap { v ->
            if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null } }
            .flatten().filter { it.getTag(ImageExpandableListView.tagKey) != null }.toList()

    /** The user touches the first image of [detail]'s grid, on the image, away from its check box; the gallery opens on it. */
    private fun touchFirstImage(detail: Activity): Pair<Activity, String> {
        val list = detail.findViewById<ImageExpandableListView>(R.id.special_image_list)
        val box = checkBoxes(list).first()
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
        confirmDialog(gallery)
        awaitLoading(gallery)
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
        confirmDialog(gallery)
        awaitLoading(gallery)
        assertTrue(idleUntil { !File(touched).exists() && texts(gallery.window.decorView).contains("1 / 1") })
        delete()
        confirmDialog(gallery)
        awaitLoading(gallery)
        assertTrue(idleUntil { gallery.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
        assertTrue(photos.none { it.exists() } && clip.exists())
    }

    /**
     * A kind with more than one detail id opens the tab page (no data set here gives one: each of
     * Instagram's kinds has one id), with the extras that the cleaner's list row puts: here the
     * images' and the videos' ids as one kind's. A tab a kind; the images' tab deletes its photos.
     */
    @Test
    fun theTabPageShowsATabAKindAndDeletesTheSelectedPhotos() {
        val cleaner = openCleaner()
        val dataSet = PreviewCacheManager.getInstance().getDataSet(300)
        val kinds = dataSet.listCategories[0]
        val infos = ArrayList(dataSet.getListDetailInfos(kinds, 0) + dataSet.getListDetailInfos(kinds, 1))
        cleaner.startActivityForResult(Intent(cleaner, CleanerDetailTabActivity::class.java)
            .putExtra("position_tag", 0).putExtra("app_tag", "QL_cleaner_detail_instagram")
            .putExtra("activity_name", CleanerDetailTabActivity::class.java.name)
            .putExtra("title_tag", kinds.names[0]).putStringArrayListExtra("app_path", dataSet.filePaths)
            .putParcelableArrayListExtra("detail_show_list_tag", infos), 12)
        val tabIntent = shadowOf(cleaner).nextStartedActivityForResult.intent
        val tabs = open(CleanerDetailTabActivity::class.java, tabIntent)
        idle(2000)
        // A tab a kind, each page with its kind's total.
        val shown = texts(tabs.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(app.getString(R.string.clear_whatsapp_image),
            app.getString(R.string.clear_whatsapp_video),
            app.getString(R.string.clear_deep_type_total_size, TrashClearUtils.formatFileSize(app, 2500L)),
            app.getString(R.string.clear_deep_type_total_size, TrashClearUtils.formatFileSize(app, 3000L)))))

        val imagesPage = (tabs as FragmentActivity).supportFragmentManager.fragments[0].requireView()
        deleteAll(tabs, imagesPage, R.id.clear_special_detail_box)
        assertTrue(idleUntil { photos.none { it.exists() } })
        assertTrue(clip.exists())
        // Back on the cleaner, with the kinds that changed: its total drops to the cache and the video.
        tabs.onBackPressed()
        assertEquals(arrayListOf(302), shadowOf(tabs).resultIntent.getIntegerArrayListExtra("activity_result_update_list"))
        shadowOf(cleaner).receiveResult(tabIntent, shadowOf(tabs).resultCode, shadowOf(tabs).resultIntent)
        assertTrue(idleUntil { texts(cleaner.window.decorView).contains(TrashClearUtils.formatFileSize(app, 3100L)) })
    }

    /**
     * A scene card (a preview item in mode 1: no data set here adds one) opens the scene page with
     * the extras that the cleaner puts: here a card over the images' and the videos' ids, of all
     * their time. It shows each scene that has trash, with its file count; a scene opens its kind's
     * page, and once that has deleted the scene's files the scene is dropped.
     */
    @Test
    fun theScenePageListsItsScenesAndDropsOneEmptiedOnItsPage() {
        val cleaner = openCleaner()
        val dataSet = PreviewCacheManager.getInstance().getDataSet(300)
        val card = CleanerPreviewCategory.PreviewItem(302).apply {
            itemIds.addAll(listOf(302, 303)); flags = 1; extraCount = 27; title = "Chats"
        }
        cleaner.startActivityForResult(Intent(cleaner, CleanerSceneActivity::class.java)
            .putExtra("app_tag", "QL_cleaner_detail_instagram").putExtra("activity_name", CleanerSceneActivity::class.java.name)
            .putExtra("title_tag", card.title).putStringArrayListExtra("app_path", dataSet.filePaths)
            .putParcelableArrayListExtra("detail_show_list_tag", dataSet.getPreviewDetailInfos(card)), 12)
        val sceneIntent = shadowOf(cleaner).nextStartedActivityForResult.intent
        val scene = open(CleanerSceneActivity::class.java, sceneIntent)
        idle(1000)
        val images = app.getString(R.string.clear_whatsapp_image)
        val videos = app.getString(R.string.clear_whatsapp_video)
        assertEquals(listOf(images, "2", videos, "1"), texts(scene.findViewById(R.id.special_scene_grid_view)))

        val grid = scene.findViewById<GridView>(R.id.special_scene_grid_view)
        grid.performItemClick(grid.getChildAt(0), 0, 0L)
        val detailIntent = shadowOf(scene).nextStartedActivityForResult.intent
        assertEquals(CleanerDetailActivity::class.java.name, detailIntent.component!!.className)
        val detail = open(CleanerDetailActivity::class.java, detailIntent)
        idle(2000)
        deleteAll(detail)
        assertTrue(idleUntil { photos.none { it.exists() } })
        assertTrue(clip.exists())
        detail.onBackPressed()
        shadowOf(scene).receiveResult(detailIntent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        idle(1000)
        assertEquals(listOf(videos, "1"), texts(scene.findViewById(R.id.special_scene_grid_view)))
    }
}

/** Under the storage root that the cleaners scan, laid out as SpecialAppScanTest does. */
internal fun file(path: String, bytes: Int): File {
    val file = File(ClearDataPaths.externalRootPath, path)
    file.parentFile!!.mkdirs()
    file.writeBytes(ByteArray(bytes))
    return file
}

/** Taps the page's (or its tab [page]'s) delete and confirms the dialog; returns what the dialog showed. */
internal fun confirmDelete(detail: Activity, page: View = detail.window.decorView): List<String> {
    val delete = page.findViewById<View>(R.id.bottom_delete_button)
    assertTrue(delete.isEnabled)
    delete.performClick()
    return confirmDialog(detail)
}

/** The confirm dialog's delete button, and its result back to [page]; returns what the dialog showed. */
internal fun confirmDialog(page: Activity): List<String> {
    val dialog = shadowOf(page).nextStartedActivityForResult
    val dialogController = Robolectric.buildActivity(DialogCrossActivity::class.java, dialog.intent).setup()
    val dialogActivity = dialogController.get()
    idle(100)
    val confirm = ShadowDialog.getLatestDialog() as AlertDialog
    val shown = texts(confirm.window!!.decorView)
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle(1000)
    assertTrue(dialogActivity.isFinishing)
    shadowOf(page).receiveResult(dialog.intent, shadowOf(dialogActivity).resultCode, shadowOf(dialogActivity).resultIntent)
    // The finished dialog goes, as on a phone (the next dialog may only show after it).
    dialogController.pause().stop().destroy()
    return shown
}

/** The loading dialog that [page] shows while it deletes, gone when it has. */
internal fun awaitLoading(page: Activity) {
    var loading: Intent? = null
    assertTrue(idleUntil { generateSequence { shadowOf(page).nextStartedActivityForResult?.intent }
        .firstOrNull { it.component?.className == DialogCrossActivity::class.java.name }?.also { loading = it } != null })
    val loadingController = Robolectric.buildActivity(DialogCrossActivity::class.java, loading!!).setup()
    assertTrue(idleUntil { loadingController.get().isFinishing })
    loadingController.pause().stop().destroy()
}

/** Taps the shown row that reads [text], as the user would. */
internal fun tap(page: Activity, text: String) =
    generateSequence(withText(page.window.decorView, text)!!) { v -> v.parent as? View }
        .first { v -> v.hasOnClickListeners() }.performClick()
