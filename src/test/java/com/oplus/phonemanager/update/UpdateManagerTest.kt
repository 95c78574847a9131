package com.oplus.phonemanager.update

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.update.util.getRuleFile
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowApplication

@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun downloaded(name: String, version: Long) =
        File(context.cacheDir, name).apply { writeText("""{"version": $version, "rules": []}""") }

    @Test
    fun newerIndexRulesAreStoredAndOthersRefused() {
        // Updates run in the app's main process only.
        ShadowApplication.setProcessName("com.oplus.phonemanager")
        val manager = UpdateManager().also { it.init(context) }

        manager.syncIndexFile(downloaded("index_12.json", 12), "index_rules")
        val stored = getRuleFile(context, "index_rules")
        assertEquals(12L, manager.getVersionFromRuleFileContent(stored))
        assertEquals("12", stored!!.parentFile!!.name)

        // A download of the same version is not newer: the stored rules stay.
        val same = downloaded("index_12b.json", 12)
        assertNull(manager.syncIndexFile(same, "index_rules"))
        assertEquals(12L, manager.getVersionFromRuleFileContent(getRuleFile(context, "index_rules")))

        manager.syncIndexFile(downloaded("index_13.json", 13), "index_rules")
        assertEquals(13L, manager.getVersionFromRuleFileContent(getRuleFile(context, "index_rules")))
    }
}
