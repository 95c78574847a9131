/*
 * Registers fake file-system stats for the internal storage path, places one storage widget and
 * records its state text. It then registers new stats and triggers the helper's update broadcast.
 * Finally it checks that the state text changed and that the title view still reads Storage.
 */
package com.oplus.phonemanager.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearWidgetHelper
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class ClearWidgetProviderTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun theUpdateBroadcastShowsTheStorageNowInUse() {
        FeatureOption.initAppContext(context)
        val data = VolumeEnvironment.getInternalSdPath(context)!!
        // StatFs for that path reports 1,000,000 blocks with 750,000 free and available, so a
        // quarter is in use when the widget first draws.
        ShadowStatFs.registerStats(data, 1_000_000, 750_000, 750_000)
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(ClearWidgetProvider::class.java, R.layout.clear_widget_layout)
        fun state() = widgets.getViewFor(id).findViewById<TextView>(R.id.storage_tv_state_widget).text.toString()
        val before = state()

        // Files were stored: a clean-up page asks the widget to refresh, and Android delivers the broadcast.
        ShadowStatFs.registerStats(data, 1_000_000, 250_000, 250_000)
        // With 250,000 of 1,000,000 blocks now free, use rises from a quarter to three quarters.
        // The test checks only that the text differs, not its wording.
        ClearWidgetHelper.sendWidgetUpdateBroadcast()
        // The helper's broadcast reaches the provider only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals(before, state())
        assertEquals("Storage", widgets.getViewFor(id).findViewById<TextView>(R.id.storage_tv_clear_widget).text.toString())
    }
}
