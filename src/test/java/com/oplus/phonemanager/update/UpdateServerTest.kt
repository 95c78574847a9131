package com.oplus.phonemanager.update

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.push.service.AppPushMessageService
import com.oplus.phonemanager.updatelib.IUpdateManager
import com.oplus.phonemanager.update.util.getRuleFile
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowSystemProperties

/**
 * A push command (the clean-rule update message) makes the app check the update server at once: the newer clean rules and the
 * white list that the server holds are stored on the phone.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateServerTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun serve(code: String, text: String) =
        File(folder.root, "mdp_2047/$code").apply { parentFile!!.mkdirs() }.writeText(text)

    @Test
    fun aPushUpdateStoresWhatTheServerHolds() {
        ShadowApplication.setProcessName("com.oplus.phonemanager")
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        Settings.Global.putInt(context.contentResolver, "device_provisioned", 1)
        // The statement agreed, on this phone of the European export region.
        SharedPreferencesUtil.put(context, "euex_statement_state", 3)
        serve("index_rules", """{"version": 21}""")
        serve("whitelist", """{"version": 4, "packages": ["com.example.kept"]}""")

        UpdateServer(folder.root).use { server ->
            ShadowSystemProperties.override(CloudConfigCtrl.SERVER_PROPERTY, server.url)
            // The push process sets up the update component at its start; the push service hands
            // the message to its handler.
            Injector.injectFactory<IUpdateManager>()!!.init(context)
            Robolectric.buildService(AppPushMessageService::class.java,
                Intent().putExtra("content", """{"function":"clear_rule_update"}""")).create().startCommand(0, 1)

            val manager = UpdateManager()
            val versions = { listOf(getRuleFile(context, "index_rules"), manager.getWhiteListFile(context))
                .map { manager.getVersionFromRuleFileContent(it) } }
            val end = System.currentTimeMillis() + 60_000
            while (versions() != listOf(21L, 4L) && System.currentTimeMillis() < end) Thread.sleep(50)
            assertEquals(listOf(21L, 4L), versions())
        }
    }
}
