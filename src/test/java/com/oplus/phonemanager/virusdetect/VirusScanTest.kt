package com.oplus.phonemanager.virusdetect

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppFileUtils
import com.oplus.phonemanager.virusdetect.database.VirusDetectDatabase
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VirusScanTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun allowed(pkg: String, md5: String) =
        UserAllowedApp(null, pkg, 111, 1, "Trojan", md5, true, 0L, 0, true, emptyList(), null)

    private fun infected(pkg: String, level: Int) =
        InfectedApp(null, 0, pkg, 111, level, 1, "Trojan", null, "", true, emptyList(), null)

    @Test
    fun anAllowedAppTakenBackLeavesTheAllowListForItsCertificateOnly() {
        // As in the app, the database is used off the main thread.
        val valid = Executors.newSingleThreadExecutor().submit<Set<Pair<String, String>>> {
            val dao = VirusDetectDatabase.getDatabase(context).userAllowedAppDao()
            dao.insertApp(allowed("com.test.a", "aa"))
            dao.insertApp(allowed("com.test.a", "bb"))
            dao.insertApp(allowed("com.test.b", "aa"))

            dao.invalidateApp("com.test.a", "aa")

            dao.getValidApps().map { it.pkgName to it.certMd5 }.toSet()
        }.get()

        assertEquals(setOf("com.test.a" to "bb", "com.test.b" to "aa"), valid)
    }

    @Test
    fun onlyAPositiveSafeLevelIsARiskOutsideChina() {
        assertTrue(infected("com.test.low", 1001).isRiskyAtLevel())
        assertFalse(infected("com.test.none", 0).isRiskyAtLevel())
    }

    @Test
    fun theRuleBasedScannerTellsARandomPackageNameFromARealOne() {
        assertFalse(AppFileUtils.isRandomText("com.oplus.phonemanager"))
        assertTrue(AppFileUtils.isRandomText("q.wertyuiopasdfghjklzxcvbnm"))
    }
}
