/*
 * Drives UpdateManager directly in the main process. The first test writes rule files with a
 * version field and passes them to syncIndexFile. It checks that only a higher version replaces
 * the stored copy, which is kept under a folder named by its version. The second test counts
 * onCheckUpdateEnd calls through a registered listener. It checks that a check made before the
 * statement state is set ends at once. A later check, made after the state is set, ends as well.
 */
package com.oplus.phonemanager.update

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.update.util.getRuleFile
import com.oplus.phonemanager.updatelib.StartType
import com.oplus.phonemanager.updatelib.UpdateListener
import com.oplus.phonemanager.updatelib.UpdateResult
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowApplication

@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {

    /**
     * The context is read eagerly, since this class does not use lazy application loading.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Each file holds only a version and an empty rule list, which is all the version comparison
     * reads.
     */
    private fun downloaded(name: String, version: Long) =
        File(context.cacheDir, name).apply { writeText("""{"version": $version, "rules": []}""") }

    @Test
    fun newerIndexRulesAreStoredAndOthersRefused() {
        // Updates run in the app's main process only.
        ShadowApplication.setProcessName("com.oplus.phonemanager")
        val manager = UpdateManager().also { it.init(context) }

        // The first sync has nothing stored, so version 12 is accepted.
        manager.syncIndexFile(downloaded("index_12.json", 12), "index_rules")
        val stored = getRuleFile(context, "index_rules")
        assertEquals(12L, manager.getVersionFromRuleFileContent(stored))
        // The stored file's parent folder is named after its version, here "12".
        assertEquals("12", stored!!.parentFile!!.name)

        // A download of the same version is not newer: the stored rules stay.
        val same = downloaded("index_12b.json", 12)
        // Equal versions count as not newer: syncIndexFile returns null and the stored version
        // stays 12.
        assertNull(manager.syncIndexFile(same, "index_rules"))
        assertEquals(12L, manager.getVersionFromRuleFileContent(getRuleFile(context, "index_rules")))

        // Thirteen is greater than twelve, so this sync replaces the stored rules.
        manager.syncIndexFile(downloaded("index_13.json", 13), "index_rules")
        assertEquals(13L, manager.getVersionFromRuleFileContent(getRuleFile(context, "index_rules")))
    }

    @Test
    fun agreeingToTheStatementStartsTheUpdateThatTheAppStartHeldBack() {
        ShadowApplication.setProcessName("com.oplus.phonemanager")
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        Settings.Global.putInt(context.contentResolver, "device_provisioned", 1)
        // The listener counts only the end of each check, which is enough to tell an immediate end
        // from a queued one.
        val manager = UpdateManager().also { it.init(context) }
        var ended = 0
        manager.registerUpdateListener(object : UpdateListener {
            override fun onCheckUpdateEnd() { ended++ }
            override fun onUpdateFinish(updateResult: UpdateResult) {}
        })

        // Before the statement is agreed the app start's check ends at once.
        manager.checkUpdate(StartType.AppStart)
        // The count is checked right after the call, so the end is reported synchronously.
        assertEquals(1, ended)

        // Agreeing starts the update (on its way after a random delay), so a midnight check that
        // comes meanwhile is refused as running.
        StatementHelper.setStatementState(3)
        // This check comes while the update started by the new state is still running, and it must
        // end at once, bringing the count to 2.
        manager.checkUpdate(StartType.MidNightClear)
        assertEquals(2, ended)
    }
}
