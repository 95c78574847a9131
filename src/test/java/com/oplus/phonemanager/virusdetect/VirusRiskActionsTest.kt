package com.oplus.phonemanager.virusdetect

import android.app.Activity
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.startAgreed
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.TestPages.withText
import com.oplus.phonemanager.common.DialogCrossActivity
import java.util.concurrent.Executors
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
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** A risk that the virus scan page found, handled from the page through the dialogs it shows. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class VirusRiskActionsTest {

    /** Runs the main looper until [done], up to 60 s (the scan works in the background). */
    private fun until(done: () -> Boolean) = assertTrue((0 until 4).any { idleUntil(done) })

    /** The dialog page that [page] started, shown; the user taps [text] in its dialog, and its answer goes back to [page]. */
    private fun answer(page: Activity, text: String) {
        var started: IntentForResult? = null
        until {
            started = generateSequence { shadowOf(page).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == DialogCrossActivity::class.java.name }
            started != null
        }
        val dialog = Robolectric.buildActivity(DialogCrossActivity::class.java, started!!.intent).setup()
        var button: View? = null
        until {
            button = ShadowDialog.getShownDialogs().firstNotNullOfOrNull { withText(it.window!!.decorView, text) }
            button != null
        }
        button!!.performClick()
        until { dialog.get().isFinishing }
        shadowOf(page).receiveResult(started!!.intent, shadowOf(dialog.get()).resultCode, shadowOf(dialog.get()).resultIntent)
        dialog.pause().stop().destroy()
    }

    @Test
    fun anAllowedRiskLeavesThePageForTheAllowList() {
        // Frames come as time passes, as in the start runner (the page's waves animate without end).
        ShadowChoreographer.setPaused(true)
        val context = startAgreed()
        installSignedApp(context, "com.example.game", "game")
        installSignedApp(context, "com.example.notes", "notes")
        putOnBlackList(context, "com.example.game")

        // The first visit scans on its own and asks to update the definitions; the user declines.
        val page = Robolectric.buildActivity(VirusScanActivity::class.java).setup().get()
        until { "1 risk to handle" in texts(page.window.decorView) }
        answer(page, "Vd dialog never scan button")
        var row = withText(page.window.decorView, "game")!!
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        answer(page, "Allowlist page title")
        answer(page, "Continue (1s)")

        until { "Vd view progress safe" in texts(page.window.decorView) }
        assertFalse(texts(page.window.decorView).contains("game"))
        // Room refuses the main thread: the allow list is read off it, as the app does.
        val allowed = Executors.newSingleThreadExecutor()
            .submit<List<String>> { RiskRepositoryProvider.getUserAllowedAppRepository().getDistinctAllowedApps().map { it.pkgName } }.get()
        assertEquals(listOf("com.example.game"), allowed)
    }
}
