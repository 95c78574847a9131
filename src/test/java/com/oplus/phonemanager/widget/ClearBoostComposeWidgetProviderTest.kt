/*
 * Places one clear-boost widget through Robolectric's app widget shadow and reads its clean-up
 * state text. It then stores the finished flag and hands the provider its update action, expecting
 * the same view to change from the not-done text to the done text.
 */
package com.oplus.phonemanager.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.oplus.phonemanager.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClearBoostComposeWidgetProviderTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun theUpdateBroadcastShowsTheFinishedCleanUp() {
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(ClearBoostComposeWidgetProvider::class.java, R.layout.clear_boost_compose_widget_layout)
        // The local function reads the text again at each call, so the second check sees what the
        // update drew, not the first draw.
        fun state() = widgets.getViewFor(id).findViewById<TextView>(R.id.clear_sub_card_state).text.toString()
        assertEquals("Clean up storage", state())

        // A clean-up opened from the widget marks its clean-up part finished and asks for an update.
        SharedPreferencesUtil.putValue(context, "clear_sub_card_finish", true, true)
        // The provider is called directly rather than through a broadcast, so the assertion
        // follows it with no looper idling.
        ClearBoostComposeWidgetProvider().onReceive(
            context, Intent(ClearBoostComposeWidgetProvider.ACTION_UPDATE).setClass(context, ClearBoostComposeWidgetProvider::class.java)
        )
        assertEquals("Cleaned up", state())
    }
}
