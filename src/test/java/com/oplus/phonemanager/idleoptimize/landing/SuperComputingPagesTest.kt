package com.oplus.phonemanager.idleoptimize.landing

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.idleoptimize.aiengine.AIEngineActivity
import com.oplus.phonemanager.idleoptimize.view.RingAnimationView
import com.oplus.phonemanager.virusdetect.installSignedApp
import com.realme.aiengine.ai.AiProvider
import com.oplus.phonemanager.idleoptimize.R
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * The supercomputing pages as the main page's entries open them: the landing page with its cards,
 * and the AI engine's page with the apps it optimized and their detail.
 */
@RunWith(RobolectricTestRunner::class)
class SuperComputingPagesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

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
        // What the OS's AI engine recorded: its status and the apps it optimized.
        Robolectric.setupContentProvider(AiProvider::class.java, AiProvider.AUTHORITY)
        app.contentResolver.insert(AiProvider.STATUS_URI, ContentValues().apply {
            put("date", "2026-12-15"); put("monitoryStatus", 1); put("openStatus", 1); put("predictDays", 3)
        })
        for ((pkg, junk, use) in listOf(Triple("com.example.chat", 0.2, 0.5), Triple("com.example.video", 0.35, 0.3),
                Triple("com.example.gone", 0.9, 0.9))) {
            app.contentResolver.insert(AiProvider.APPS_URI, ContentValues().apply {
                put("pkgName", pkg); put("junkRate", junk); put("useRate", use); put("optDays", 2)
            })
        }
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
    fun theOlderLandingPageShowsItsOptimizeCard() {
        // The entry routes here only before Android 15; the host has only Android 15, so the page
        // is started as the entry's intent would start it there.
        val routed = Intent("oplus.intent.action.LANDING_SUPERCOMPUTING_FROM_T_ACTIVITY").setPackage(app.packageName)
            .putExtra("from_entrance", "from_phone_manager")
        val page = Robolectric.buildActivity(SuperComputingActivity::class.java, routed).setup().get()
        val shown = waitFor(page, "Optimize card clean cache")
        assertTrue(shown.toString(), shown.containsAll(listOf("Ai one key optimize", "Optimization results", "Optimize card clean cache")))
    }

    @Test
    fun theOlderLandingPagesRingKeepsSpinningPastItsFirstTurn() {
        // Frames come as time passes, as on a phone.
        ShadowChoreographer.setPaused(true)
        val routed = Intent("oplus.intent.action.LANDING_SUPERCOMPUTING_FROM_T_ACTIVITY").setPackage(app.packageName)
        val page = Robolectric.buildActivity(SuperComputingActivity::class.java, routed).setup().get()
        val ring = page.findViewById<RingAnimationView>(R.id.animation_circle_iv)
        // Until the first frame the ring stands at the top (a full 1 s sweep left).
        repeat(50) { if (ring.getBackTopDuration() == 1000L) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // A turn takes 3 s; past it, the time the finishing sweep would take still changes as the ring turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        val early = ring.getBackTopDuration()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertNotEquals(early, ring.getBackTopDuration())
    }

    @Test
    fun aCertificatesDetailImageShowsFromTheLandingFilesOrTheErrorWhenItIsMissing() {
        // The landing strings' folder, where the OS's supercomputing config unpacks its images.
        val folder = File(app.filesDir, "string_super_computing").apply { mkdirs() }
        FileOutputStream(File(folder, "cert.png")).use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // As a certificate's tap opens it.
        val shown = Robolectric.buildActivity(CertifiedImageActivity::class.java,
            Intent(app, CertifiedImageActivity::class.java).putExtra("image_name", "cert.png")).setup().get()
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.iv_image).visibility)
        assertEquals(View.GONE, shown.findViewById<View>(R.id.ll_error).visibility)
        assertTrue(texts(shown.window.decorView).contains("Landing certified img"))
        val missing = Robolectric.buildActivity(CertifiedImageActivity::class.java,
            Intent(app, CertifiedImageActivity::class.java).putExtra("image_name", "gone.png")).setup().get()
        assertEquals(View.GONE, missing.findViewById<View>(R.id.iv_image).visibility)
        assertTrue(texts(missing.window.decorView).contains("Landing certified img error"))
    }

    @Test
    fun theAiEnginePageListsTheAppsItOptimizedAndTheirDetail() {
        val page = Robolectric.buildActivity(AIEngineActivity::class.java).setup().get()
        waitFor(page, "Optimized apps")
        // An app the phone no longer holds is left out.
        assertEquals(listOf("com.example.chat", "com.example.video"), page.optimizeBean!!.uiOptPkgs!!.map { it.pkgName })
        val detail = Robolectric.buildActivity(AppOptimizeDetailActivity::class.java).setup().get()
        val shown = waitFor(detail, "Chat")
        // The apps by the junk the engine cleared for them, most first.
        val rows = shown.filter { it in setOf("Video", "35%", "Chat", "20%") }
        assertEquals(shown.toString(), listOf("Video", "35%", "Chat", "20%"), rows)
    }
}
