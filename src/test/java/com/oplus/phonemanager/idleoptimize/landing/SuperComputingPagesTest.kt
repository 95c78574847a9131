package com.oplus.phonemanager.idleoptimize.landing

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.idleoptimize.aiengine.AIEngineActivity
import com.oplus.phonemanager.virusdetect.installSignedApp
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The supercomputing pages as the main page's entries open them: the landing page with its cards,
 * and the AI engine's page with the apps it optimized and their detail.
 */
@RunWith(RobolectricTestRunner::class)
class SuperComputingPagesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The OS's AI engine, as its provider answers: its status and the apps it optimized. */
    class AiEngineProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("json")).apply {
                addRow(arrayOf("""{"date":"2026-12-15","monitoryStatus":1,"openStatus":1,"predictDays":3,"uiOptPkgs":[
                    {"pkgName":"com.example.chat","junkRate":0.2,"useRate":0.5,"optDays":2},
                    {"pkgName":"com.example.video","junkRate":0.35,"useRate":0.3,"optDays":3},
                    {"pkgName":"com.example.gone","junkRate":0.9,"useRate":0.9,"optDays":1}]}"""))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private fun waitFor(activity: Activity, text: String): List<String> {
        var shown = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView)
            if (shown.any { it.contains(text) }) break
            Thread.sleep(30)
        }
        return shown
    }

    @Before
    fun phone() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        AppStart.memory(app)
        installSignedApp(app, "com.example.chat", "Chat")
        installSignedApp(app, "com.example.video", "Video")
        Robolectric.setupContentProvider(AiEngineProvider::class.java, "com.realme.aiengine.ai.aiprovider")
    }

    @Test
    fun theEntryOpensTheLandingPageWhichShowsItsCards() {
        val entry = Intent("oplus.intent.action.LANDING_SUPERCOMPUTING_ACTIVITY").setPackage(app.packageName)
            .putExtra("from_entrance", "from_phone_manager")
        Robolectric.buildActivity(SuperComputingEntryActivity::class.java, entry).setup()
        val routed = shadowOf(app).nextStartedActivity
        assertEquals("oplus.intent.action.LANDING_SUPERCOMPUTING_FROM_V_ACTIVITY", routed.action)
        val page = Robolectric.buildActivity(SuperComputingFromVActivity::class.java, routed).setup().get()
        val shown = waitFor(page, "Technology")
        // The cards show once all their data is in: what the optimizations did and the technology.
        assertTrue(shown.toString(), shown.containsAll(listOf("Optimization results", "Optimize card clean cache", "Technology")))
    }

    @Test
    fun theAiEnginePageListsTheAppsItOptimizedAndTheirDetail() {
        val page = Robolectric.buildActivity(AIEngineActivity::class.java).setup().get()
        waitFor(page, "Chat")
        // An app the phone no longer holds is left out.
        assertEquals(listOf("com.example.chat", "com.example.video"), page.optimizeBean!!.uiOptPkgs!!.map { it.pkgName })
        val detail = Robolectric.buildActivity(AppOptimizeDetailActivity::class.java).setup().get()
        val shown = waitFor(detail, "Chat")
        // The apps by the junk the engine cleared for them, most first.
        val rows = shown.filter { it in setOf("Video", "35%", "Chat", "20%") }
        assertEquals(shown.toString(), listOf("Video", "35%", "Chat", "20%"), rows)
    }
}
