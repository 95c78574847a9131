package com.oplus.phonemanager.grayproduct

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.TestPages.withText
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.grayproduct.block.BlockOverviewActivity
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/**
 * The block overview opened before the user statement is agreed lists the apps blocked today once
 * the user agrees in the statement dialogs that it opens (on the phone the app is made for, set up
 * before the application starts).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BlockOverviewStatementTest {
    @Test
    fun theOverviewOpenedBeforeTheStatementListsTheBlocksOnceAgreed() {
        AppStart.deviceState()
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppStart.blocks(app, "com.example.game:3")
        val activity = Robolectric.buildActivity(BlockOverviewActivity::class.java).setup().get()
        val count = app.resources.getQuantityString(R.plurals.grayproduct_block_count, 3, 3)
        val ok = app.getString(R.string.statements_confirm_ok)
        var agreed = 0
        var shown: List<String> = emptyList()
        // Up to 20 s of the page's time, each step leaving the background work time to run too.
        for (step in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The user agrees in each statement dialog that the page opens over itself.
            val started = shadowOf(activity).nextStartedActivityForResult
            if (started?.intent?.component?.className == DialogCrossActivity::class.java.name) {
                val dialog = Robolectric.buildActivity(DialogCrossActivity::class.java, started.intent).setup().get()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                (withText(dialog.window.decorView, ok) ?: withText(ShadowDialog.getLatestDialog().window!!.decorView, ok))!!.performClick()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                agreed++
                shadowOf(activity).receiveResult(started.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)
            }
            shown = texts(activity.window.decorView)
            if ("game" in shown && count in shown) break
            Thread.sleep(50)
        }
        assertTrue("$agreed $shown", agreed == 2 && "game" in shown && count in shown)
    }
}
