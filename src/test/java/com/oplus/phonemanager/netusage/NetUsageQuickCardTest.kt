package com.oplus.phonemanager.netusage

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.common.provider.QuickCardContentProvider
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The data usage quick card, as the card host asks the quick card provider for it. */
@RunWith(RobolectricTestRunner::class)
class NetUsageQuickCardTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun theDataUsageCardShowsTheDaysMobileDataAndTheAppsThatUsedMost() {
        AppStart.deviceState()
        AppStart.traffic(ApplicationProvider.getApplicationContext(), "com.example.chat:40,com.example.video:300")
        // A SIM in the phone's one slot.
        shadowOf(context.getSystemService(TelephonyManager::class.java)).apply {
            setActiveModemCount(1)
            setSimState(0, TelephonyManager.SIM_STATE_READY)
        }
        StatementHelper.setStatementState(3)
        val authority = "com.oplus.phonemanager.QuickCardContentProvider"
        Robolectric.setupContentProvider(QuickCardContentProvider::class.java, authority)
        // The host calls from another process, so on a binder thread.
        val result = Executors.newSingleThreadExecutor().submit(Callable {
            context.contentResolver.call(Uri.parse("content://$authority"), "method_net_usage_combine", null,
                Bundle().apply { putString("id", "9"); putString("type", "net_usage_combine") })
        }).get()!!
        // The day by the hour: its total, and the apps by their data, most first (sizes in 1024s).
        val day = JSONObject(result.getString("key_net_usage_combine_daily")!!)
        assertEquals("324MB", day.getString("usedSize"))
        val apps = day.getJSONArray("appUsedList").let { list -> (0 until list.length()).map { list.getJSONObject(it) } }
        assertEquals(listOf("com.example.video" to "286MB", "com.example.chat" to "38.1MB"),
            apps.map { it.getString("packageName") to it.getString("size") })
    }
}
