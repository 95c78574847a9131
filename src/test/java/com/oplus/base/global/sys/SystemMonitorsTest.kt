/*
 * Checks the battery, network and screen monitors, each reached through its singleton instance. A
 * listener is added, a system broadcast is sent, and the value the listener got is taken from a
 * blocking queue. Handling happens off the test thread, so each result is read with a five-second
 * poll rather than right after the send.
 */
package com.oplus.base.global.sys

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.BatteryState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SystemMonitorsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The host's part: Android creates the app's providers (here androidx.startup's) when the app starts. */
    @Before
    fun startProviders() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${context.packageName}.androidx-startup")
    }

    /** Delivers the broadcast to the registered monitors; they handle it on the base library's looper. */
    private fun broadcast(intent: Intent, sticky: Boolean = false) {
        @Suppress("DEPRECATION")
        if (sticky) context.sendStickyBroadcast(intent) else context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun batteryMonitorTellsListenersWhenChargingStarts() {
        val infos = LinkedBlockingQueue<BatteryState>()
        DccBatteryManager.instance.addInfoListener { infos.add(it) }
        broadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100), sticky = true)
        // Status CHARGING at level 40 of scale 100 must give a state whose isCharging is true. On
        // timeout, poll returns null and the !! fails the test.
        assertTrue(infos.poll(5, TimeUnit.SECONDS)!!.isCharging())
    }

    @Test
    fun networkMonitorTellsListenersTheNewNetworkType() {
        val types = LinkedBlockingQueue<Int>()
        NetworkManager.instance.addListener { types.add(it) }
        @Suppress("DEPRECATION")
        broadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The broadcast carries no network extras, so the test only requires some type other than
        // 0.
        assertTrue(types.poll(5, TimeUnit.SECONDS)!! != 0)
    }

    @Test
    fun screenMonitorTellsListenersAndKeepsTheTimeTheScreenWentOff() {
        val states = LinkedBlockingQueue<Boolean>()
        ScreenManager.instance.addListener { states.add(it) }
        broadcast(Intent(Intent.ACTION_SCREEN_OFF))
        assertEquals(false, states.poll(5, TimeUnit.SECONDS))
        // Screen-off sets screenOffTime to a positive time and leaves screenOnTime at 0, since no
        // screen-on broadcast was sent.
        assertTrue(ScreenManager.instance.screenOffTime > 0)
        assertEquals(0L, ScreenManager.instance.screenOnTime)
    }
}
