/*
 * Writes two settings values, runs the backup plugin through the plugin service into a temporary
 * folder, and then overwrites both values with 0. It then runs the restore plugin with the same
 * config. The restore has to read what the backup wrote under that folder, so both runs share one
 * BREngineConfig and must happen in this order.
 */
package com.oplus.phonemanager.backup

import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.heytap.backup.sdk.common.host.BREngineConfig
import com.heytap.backup.sdk.component.BRPluginHandler
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The backup app runs the settings plugins through the plugin service: what a backup saved comes
 * back on restore, over settings changed in between.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsBackupRestoreTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aRestoreBringsBackTheBackedUpSettings() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        val settings = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE)
        settings.edit().putInt("auto_examination", 1).putInt("auto_clear", 2).commit()

        val service = Robolectric.setupService(SafeCenterBRPluginService::class.java)
        val root = folder.root.path
        // Both constructor arguments get the same temporary path, so the restore run looks where
        // the backup run wrote.
        val config = BREngineConfig(root, root)
        val backup = service.runPlugin(SafeSettingsBackupPlugin::class.java.name, config, BRPluginHandler(null), Bundle())
        assertEquals(1, backup.getInt("br_result"))

        // With both keys zeroed, passing checks below can only come from the restore: 1 and 2 are
        // expected again, and -1 marks a missing key.
        settings.edit().putInt("auto_examination", 0).putInt("auto_clear", 0).commit()
        val restore = service.runPlugin(SafeSettingsRestorePlugin::class.java.name, config, BRPluginHandler(null), Bundle())

        assertEquals(1, restore.getInt("br_result"))
        assertEquals(1, settings.getInt("auto_examination", -1))
        assertEquals(2, settings.getInt("auto_clear", -1))
    }
}
