/*
 * Installs a platform package through Robolectric's shadow package manager and checks the
 * availability gate in three states: not installed, installed but disabled, and installed and
 * enabled.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PackageUtilsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun installPlatform(enabled: Boolean) {
        // Installing under the same package name again replaces the earlier entry, which the last
        // step relies on.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.heytap.appplatform"
                // this. targets ApplicationInfo.enabled; a bare enabled inside apply would resolve
                // to the parameter.
                this.enabled = enabled
            }
        })
    }

    @Test
    fun theAppPlatformGateOpensOnlyForAnInstalledEnabledPlatform() {
        assertFalse(PackageUtils.isAppPlatformAvailable(context))

        installPlatform(enabled = false)
        assertFalse(PackageUtils.isAppPlatformAvailable(context))

        installPlatform(enabled = true)
        assertTrue(PackageUtils.isAppPlatformAvailable(context))
    }
}
