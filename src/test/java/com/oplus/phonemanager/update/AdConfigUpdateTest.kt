package com.oplus.phonemanager.update

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.updatelib.StartType
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The ad start types of the rule update (the clean-up page's ad slots, the app start's realme ad
 * conditions): after their delay each loads its config from the update server, and both then wait
 * twelve hours, so checks in that time load nothing.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AdConfigUpdateTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context by lazy { ApplicationProvider.getApplicationContext() }

    private fun serve(code: String, text: String) =
        File(folder.root, "mdp_2047/$code").apply { parentFile!!.mkdirs() }.writeText(text)

    private fun stored(key: String) = SharedPreferencesUtil.getValue(context, key, "")

    @Test
    fun bothAdConfigsLoadAfterTheirDelayAndNotAgainWithinTwelveHours() {
        // A realme phone (set before the application starts), the only one that loads the realme
        // ad conditions.
        ShadowBuild.setBrand("realme")
        initAppContextForTest(context)
        ShadowApplication.setProcessName("com.oplus.phonemanager")
        FeatureOption.initAppContext(context)
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        Settings.Global.putInt(context.contentResolver, "device_provisioned", 1)
        SharedPreferencesUtil.put(context, "euex_statement_state", 3)
        serve("ad_config", """{"slots": ["clear_main"]}""")
        serve("realme_ad_config", """{"interval": 3}""")

        UpdateServer(folder.root).use { server ->
            ShadowSystemProperties.override(CloudConfigCtrl.SERVER_PROPERTY, server.url)
            val manager = UpdateManager().also { it.init(context) }
            manager.checkUpdate(StartType.AdConfig)
            manager.checkUpdate(StartType.RealmeAdConfig)

            val loaded = { listOf(stored("ad_config"), stored("realme_ad_config")) }
            val expected = listOf("""{"slots": ["clear_main"]}""", """{"interval": 3}""")
            val end = System.currentTimeMillis() + 90_000
            while (loaded() != expected && System.currentTimeMillis() < end) Thread.sleep(100)
            assertEquals(expected, loaded())

            // Within twelve hours neither check is let through (the delay would be 5 s at least).
            serve("ad_config", """{"slots": []}""")
            manager.checkUpdate(StartType.AdConfig)
            manager.checkUpdate(StartType.RealmeAdConfig)
            Thread.sleep(6_000)
            assertEquals(expected, loaded())
        }
    }
}
