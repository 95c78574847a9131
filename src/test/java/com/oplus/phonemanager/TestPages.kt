package com.oplus.phonemanager

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** What the page tests share: the app's start with the statement agreed, what a page shows, and waiting for it. */
object TestPages {
    /**
     * The app started on the phone it is made for ([AppStart.deviceState], set before the
     * application is created: the test class is a LazyApplication), with the user statement and
     * the advanced functions agreed.
     */
    fun startAgreed(): Application {
        AppStart.deviceState()
        val app = ApplicationProvider.getApplicationContext<Application>()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        return app
    }

    /** The text of each shown text view under [view], in order. */
    fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    /** The shown text view under [view] that reads [text]. */
    fun withText(view: View, text: String): View? =
        if (view is TextView && view.isShown && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { withText(group.getChildAt(it), text) } }

    /** Runs the main looper for [ms] of its time, 100 ms a step with time left for the background work. */
    fun idle(ms: Int) = repeat(ms / 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    /** Runs the main looper, 100 ms of its time a step with time left for the background work, until [done] (up to 15 s). */
    fun idleUntil(done: () -> Boolean): Boolean {
        for (step in 0 until 150) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        return done()
    }
}
