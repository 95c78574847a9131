package com.oplus.phonemanager.update

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanTimeoutUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.updatelib.StartType
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowSystemProperties

/**
 * The rule update's trash scan step: the config the update server holds reaches the cleanup part
 * through the ClearComponent that the app's start registers, and its scan timeout is kept.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class TrashScanConfigUpdateTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context by lazy { ApplicationProvider.getApplicationContext() }

    @Test
    fun aPushUpdateAppliesTheServedTrashScanConfig() {
        // The phone the app is made for; the application starts on the first use of the context.
        AppStart.deviceState()
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        ShadowApplication.setProcessName("com.oplus.phonemanager")
        Settings.Global.putInt(context.contentResolver, "device_provisioned", 1)
        SharedPreferencesUtil.put(context, "euex_statement_state", 3)
        File(folder.root, "mdp_2047/trash_scan_config").apply { parentFile!!.mkdirs() }
            .writeText("""{"version": 5, "scan_timeout": 12000}""")

        UpdateServer(folder.root).use { server ->
            ShadowSystemProperties.override(CloudConfigCtrl.SERVER_PROPERTY, server.url)
            UpdateManager().also { it.init(context) }.checkUpdate(StartType.PushCommand)

            val end = System.currentTimeMillis() + 60_000
            while (ScanTimeoutUtils.getScanTimeout(context) != 12000L && System.currentTimeMillis() < end) Thread.sleep(50)
            assertEquals(12000L, ScanTimeoutUtils.getScanTimeout(context))
        }
    }
}
