package com.oplus.phonemanager

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.withText
import com.oplus.phonemanager.common.DialogCrossActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * The first start's user statement, disagreed: the warning shows its privacy and third-party
 * links, and its confirm opens the main page for the basic functions. Agreed from the main page's
 * own dialog, it scans the phone again and the ring shows that scan's score.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
@LazyApplication(LazyLoad.ON)
class StatementDisagreeTest {
    /** Taps [button] in the next dialog page that [page] opens and hands its result back; returns the dialog's message. */
    private fun answer(page: Activity, button: String): CharSequence? {
        var started: ShadowActivity.IntentForResult? = null
        assertTrue(idleUntil { started = shadowOf(page).nextStartedActivityForResult; started != null })
        val dialog = Robolectric.buildActivity(DialogCrossActivity::class.java, started!!.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val window = ShadowDialog.getLatestDialog()?.window?.decorView
        (withText(dialog.window.decorView, button) ?: withText(window!!, button))!!.performClick()
        idleUntil { dialog.isFinishing }
        shadowOf(page).receiveResult(started!!.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)
        return window?.findViewById<TextView>(android.R.id.message)?.text
    }

    @Test
    fun disagreeShowsTheWarningWithItsTwoLinksAndItsConfirmOpensTheMainPage() {
        AppStart.deviceState()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val main = Robolectric.buildActivity(FakeActivity::class.java).setup().get()
        answer(main, app.getString(R.string.common_disagree))
        val warning = answer(main, app.getString(R.string.statements_confirm_ok)) as Spanned
        assertEquals(warning.toString(), 2, warning.getSpans(0, warning.length, ClickableSpan::class.java).size)
        assertTrue(idleUntil { withText(main.window.decorView, "Clean up storage") != null })
    }

    @Test
    fun theStatementAgreedFromTheMainPagesOwnDialogScansAgain() {
        // Frames come as time passes, as on a phone (the scan's waves animate without end).
        ShadowChoreographer.setPaused(true)
        AppStart.deviceState()
        val app = ApplicationProvider.getApplicationContext<Application>()
        StatementHelper.setStatementState(0)
        // The split's placeholder beside the launcher's page on a wide screen: it opens with it, before the statement.
        val page = Robolectric.buildActivity(EmbeddingMainPlaceHolderActivity::class.java).setup().get()
        val optimize = { page.findViewById<View>(R.id.enter_result_button)?.takeIf { it.isEnabled } }
        val score = page.findViewById<TextView>(R.id.score)
        assertTrue(idleUntil { optimize() != null && score.text == "91" })
        optimize()!!.performClick()
        answer(page, app.getString(R.string.statements_confirm_ok))
        // The scan runs again and ends: optimize can be tapped again, and the ring shows this scan's score.
        assertTrue(idleUntil { optimize() != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("91", score.text)
    }
}
