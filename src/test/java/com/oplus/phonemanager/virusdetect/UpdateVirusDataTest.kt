/*
 * Sends the Wi-Fi state-change broadcast and checks whether it led to a virus data update. setUp
 * marks the statement as agreed and gives the active network Wi-Fi transport. wifiStateChange
 * clears the log, broadcasts a connected NetworkInfo with the deepsleeprestore extra, and idles
 * the main looper so the receiver runs. An update attempt shows up only as "initAvastSDK
 * exception" lines under the AvastUtil tag, which sdkInitRefusals counts.
 */
package com.oplus.phonemanager.virusdetect

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusRomUpdateUtil
import com.oplus.phonemanager.common.initAppContextForTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/** The virus data update that Wi-Fi coming up starts (`UpdateVirusDataReceiver`). */
@RunWith(RobolectricTestRunner::class)
class UpdateVirusDataTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        initAppContextForTest(context)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        // The phone is on Wi-Fi.
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The capabilities are attached to the current active network, so any check of that
        // network's transports sees Wi-Fi.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    }

    private fun wifiStateChange(deepSleepRestore: Boolean) {
        val connected = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
        )
        // Clearing the log first means sdkInitRefusals counts only what this broadcast caused.
        ShadowLog.clear()
        context.sendBroadcast(
            Intent("android.net.wifi.STATE_CHANGE").putExtra("networkInfo", connected)
                .putExtra("deepsleeprestore", deepSleepRestore)
        )
        // The broadcast is delivered on the main looper, so the receiver has run by the time this
        // idle returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun sdkInitRefusals() = ShadowLog.getLogsForTag("AvastUtil").count { it.msg.startsWith("initAvastSDK exception") }

    @Test
    fun wifiComingUpChecksForNewVirusDataUpToTheAntivirusSdksLicenceGate() {
        wifiStateChange(deepSleepRestore = false)
        // The check asked the engine's updater to start, and the SDK refused it (no partner key):
        // no check time is kept, so the next connection tries again.
        assertEquals(1, sdkInitRefusals())
        // A failed start keeps no check time, so the recent-check gate stays open for the next
        // connection.
        assertFalse(VirusRomUpdateUtil.isVirusDbCheckedRecently(context))
    }

    @Test
    fun aDeepSleepRestoreOrARecentCheckStartsNoUpdate() {
        // With the deep-sleep-restore flag set, no update attempt is logged.
        wifiStateChange(deepSleepRestore = true)
        assertEquals(0, sdkInitRefusals())

        // A check time of now makes isVirusDbCheckedRecently true, so a normal connection after it
        // must also log no attempt.
        VirusRomUpdateUtil.saveDbCheckTime(context, System.currentTimeMillis())
        assertTrue(VirusRomUpdateUtil.isVirusDbCheckedRecently(context))
        wifiStateChange(deepSleepRestore = false)
        assertEquals(0, sdkInitRefusals())
    }
}
