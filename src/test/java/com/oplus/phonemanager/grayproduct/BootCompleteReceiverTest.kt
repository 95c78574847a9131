package com.oplus.phonemanager.grayproduct

import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages.idleUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLog

/**
 * The boot broadcast reaches the gray product's boot receiver through the manifest on a set-up
 * phone, and its sync of the block rules passes its own check: the rules go to the OS above
 * Android 7, so on this phone (Android 15) they are synced.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BootCompleteReceiverTest {
    @Test
    fun theBootSyncSendsTheBlockRulesToTheOs() {
        AppStart.deviceState()
        val app: Application = ApplicationProvider.getApplicationContext()
        Settings.Global.putInt(app.contentResolver, Settings.Global.DEVICE_PROVISIONED, 1)
        Settings.Secure.putInt(app.contentResolver, "user_setup_complete", 1)

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        fun synced() = ShadowLog.getLogsForTag("GrayProductCloudScanner").any { it.msg.startsWith("syncAllLocalDataToSystem size=") }
        idleUntil { synced() }
        assertTrue(ShadowLog.getLogsForTag("GrayProductCloudScanner").toString(), synced())
    }
}
