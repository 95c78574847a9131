package com.oplus.phonemanager.clear

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDataPaths
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.SupportPreviewSingleTrashTask
import com.avast.android.sdk.antivirus.partner.obfuscated.WhatsappVoiceCleaner
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.TestPages.idle
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.TestPages.withText
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.specialclear.CleanerDetailActivity
import com.oplus.phonemanager.clear.specialclear.appclean.TopAppCleanerActivity
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

/**
 * WhatsApp's voice kind opens the group page (its notes by age, one row a group). Its folders come
 * from the signed top-app rule, which stays hidden, so the kind scans a folder the run laid out, as
 * the cleaner's loader scans the rule's; the page starts with the intent that the voice row built.
 * Ticking every group reads as all, and the delete records the bytes it cleared. (Its own class:
 * the other pages' test leaves a loading dialog that no host showed.)
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SpecialCleanerGroupPageTest {
    private lateinit var app: Application
    private lateinit var notes: List<File>

    /** The voice kind's group page over three notes, two of last month and one older. */
    private fun openVoiceGroups(): Activity {
        app = TestPages.startAgreed()
        // The OS's smart engine, for which a clean is recorded.
        AppStart.smartEngine(app, "12065")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        val intent = Intent("oplus.phonemanager.action.TOP_APP_CLEANER").setClass(app, TopAppCleanerActivity::class.java)
            .putExtra("app_name", "app_whatsapp")
        val cleaner = Robolectric.buildActivity(TopAppCleanerActivity::class.java, intent).setup().get()
        val cache = PreviewCacheManager.getInstance()
        assertTrue(idleUntil { cache.getPreviewResult(15) != null })
        tap(cleaner, app.getString(R.string.clear_whatsapp_voice))
        val detailIntent = shadowOf(cleaner).nextStartedActivityForResult.intent
        assertEquals(CleanerDetailActivity::class.java.name, detailIntent.component!!.className)

        File(ClearDataPaths.externalRootPath, "voice").deleteRecursively()
        notes = listOf(file("voice/a.opus", 2000), file("voice/b.opus", 3000), file("voice/c.opus", 4000))
        notes[2].setLastModified(System.currentTimeMillis() - 100 * 86_400_000L)
        WhatsappVoiceCleaner().apply {
            addTask(SupportPreviewSingleTrashTask(notes[0].parent, "Whatsapp_Voice"))
            runAllTasks()
        }

        val detail = Robolectric.buildActivity(CleanerDetailActivity::class.java, detailIntent).setup().get()
        idle(1000)
        return detail
    }

    @Test
    fun theVoiceGroupsPageDeletesTheTickedGroupsAndRecordsTheirBytes() {
        val detail = openVoiceGroups()
        val shown = texts(detail.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(
            app.resources.getQuantityString(R.plurals.clear_special_voice_summary_v2, 2, "2", SizeFormatter.formatSize(app, 5000L)),
            app.resources.getQuantityString(R.plurals.clear_special_voice_summary_v2, 1, "1", SizeFormatter.formatSize(app, 4000L)))))
        tap(detail, app.getString(R.string.clear_wechat_last_month))
        tap(detail, app.getString(R.string.clear_wechat_three_months_ago))
        idle(500)

        assertTrue(confirmDelete(detail).contains(app.getString(R.string.voice_delete_title_all)))
        assertTrue(idleUntil { notes.none { it.exists() } })
        val records = { ClearDatabaseAccessor.getDatabase(app).getClearInfoDao().queryByTime(Long.MAX_VALUE) }
        assertTrue(idleUntil { Executors.newSingleThreadExecutor().submit(Callable(records)).get().any { it.clearSize == 9000L } })
    }

    /** Once the older group is deleted, ticking the one left ticks all that is left. */
    @Test
    fun afterOneGroupIsDeletedTickingTheRestReadsAsAll() {
        val detail = openVoiceGroups()
        val older = app.getString(R.string.clear_wechat_three_months_ago)
        tap(detail, older)
        idle(500)
        assertTrue(confirmDelete(detail).contains(app.getString(R.string.voice_delete_title_one)))
        awaitLoading(detail)
        assertTrue(idleUntil { !notes[2].exists() && withText(detail.window.decorView, older) == null })
        tap(detail, app.getString(R.string.clear_wechat_last_month))
        idle(500)
        assertTrue(confirmDelete(detail).contains(app.getString(R.string.voice_delete_title_all)))
        awaitLoading(detail)
    }
}
