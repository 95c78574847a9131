/*
 * Robolectric tests of separate pieces of the virus scan: the user allow-list table, an infected
 * app's risk check, the random-name rule, the offline cloud scan, the APK list preload after a
 * timed-out load, and the false-virus filter. Database work runs on a separate executor thread, as
 * Room requires. The scan test installs packages through the shadow package manager and then waits
 * on a latch that the scan's callback releases. Apart from the shared database and package
 * manager, no test depends on another.
 */
package com.oplus.phonemanager.virusdetect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ApiKeyProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppFileUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.ThirdPartyScanResultHolder
import com.oplus.cloud.cloudscan.enums.EnvironmentType
import com.oplus.cloud.cloudscan.proto.ApiProto
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.virusdetect.database.VirusDetectDatabase
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.util.FalseVirusFixUtil
import com.oplus.phonemanager.virusdetect.util.getApkListOnLoadTimeout
import com.oplus.phonemanager.virusdetect.util.preloadApkPathsToScan
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VirusScanTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Builds an allow-list row in which only the package and certificate digest vary, so two rows
     * for one package differ only by digest.
     */
    private fun allowed(pkg: String, md5: String) =
        UserAllowedApp(null, pkg, 111, 1, "Trojan", md5, true, 0L, 0, true, emptyList(), null)

    /**
     * Builds an infected-app row in which only the package and level vary, for checking the risk
     * rule on the level alone.
     */
    private fun infected(pkg: String, level: Int) =
        InfectedApp(null, 0, pkg, 111, level, 1, "Trojan", null, "", true, emptyList(), null)

    @Test
    fun anAllowedAppTakenBackLeavesTheAllowListForItsCertificateOnly() {
        // As in the app, the database is used off the main thread.
        val valid = Executors.newSingleThreadExecutor().submit<Set<Pair<String, String>>> {
            // The same database instance that the app itself would obtain from this context.
            val dao = VirusDetectDatabase.getDatabase(context).userAllowedAppDao()
            dao.insertApp(allowed("com.test.a", "aa"))
            // A second row for com.test.a with another digest, so invalidation can be seen to pick
            // one certificate.
            dao.insertApp(allowed("com.test.a", "bb"))
            // The same digest "aa" under another package, so a match on the digest alone would
            // show up as a wrong removal.
            dao.insertApp(allowed("com.test.b", "aa"))

            // Takes back only the ("com.test.a", "aa") allowance; the other two rows must stay
            // valid.
            dao.invalidateApp("com.test.a", "aa")

            // Reduced to (package, digest) pairs in a set, so the check ignores row order and
            // every other column.
            dao.getValidApps().map { it.pkgName to it.certMd5 }.toSet()
        }.get()

        // Only com.test.a with "aa" is gone: the same package under "bb" and the same digest under
        // com.test.b both survive, so invalidation matches on package and digest together.
        assertEquals(setOf("com.test.a" to "bb", "com.test.b" to "aa"), valid)
    }

    @Test
    fun onlyAPositiveSafeLevelIsARiskOutsideChina() {
        // A positive level (1001) counts as risky, while level 0 does not.
        assertTrue(infected("com.test.low", 1001).isRiskyAtLevel())
        assertFalse(infected("com.test.none", 0).isRiskyAtLevel())
    }

    @Test
    fun theRuleBasedScannerTellsARandomPackageNameFromARealOne() {
        // A real dotted package name is not taken for random text, while one made of a keyboard
        // row is.
        assertFalse(AppFileUtils.isRandomText("com.oplus.phonemanager"))
        assertTrue(AppFileUtils.isRandomText("q.wertyuiopasdfghjklzxcvbnm"))
    }

    /**
     * Registers a fake installed package: a 16-byte file in the cache directory serves as its APK,
     * and a signing certificate is set through the shadow. Only when launcher is true does it also
     * get an exported Main activity with a MAIN/LAUNCHER filter. A null label leaves the app with
     * no name.
     */
    private fun install(pkg: String, label: String?, launcher: Boolean) {
        // The file must exist because sourceDir points the scanner at it.
        val apk = File(context.cacheDir, "$pkg.apk").apply { writeBytes(ByteArray(16)) }
        val app = ApplicationInfo().apply {
            packageName = pkg
            sourceDir = apk.path
            nonLocalizedLabel = label
        }
        val info = PackageInfo().apply {
            packageName = pkg
            applicationInfo = app
            // SigningInfo has no public setter, so the signatures are set through its Robolectric
            // shadow.
            signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("0102"))) }
        }
        val pm = shadowOf(context.packageManager)
        pm.installPackage(info)
        // Without this branch the package has no launcher entry, which is one of the traits the
        // offline scan checks.
        if (launcher) {
            pm.addOrUpdateActivity(ActivityInfo().apply {
                name = "$pkg.Main"
                packageName = pkg
                applicationInfo = app
                exported = true
                nonLocalizedLabel = label
            })
            pm.addIntentFilterForActivity(ComponentName(pkg, "$pkg.Main"), IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    @Test
    fun theOfflineCloudScanFlagsAnAppWithNoEntryOrNameAndKeepsTheThirdPartyVerdict() {
        // Three cases: no name and no entry, a normal app with both, and a normal-looking app that
        // the third-party result names as a virus.
        install("com.test.hidden", null, launcher = false)
        install("com.test.notes", "Notes", launcher = true)
        install("com.test.trojan", "Game", launcher = true)
        // The third-party verdict is passed into the scan, not found by it; the test checks that
        // the scan keeps it.
        val thirdParty = ThirdPartyScanResultHolder().apply {
            setThirdPartyScanResult(mapOf("com.test.trojan" to ApiProto.ApkResult.newBuilder()
                .setResultType(ApiProto.ApkResult.ScanResultType.SRT_V).setVirusName("Android.Trojan.Test").build()))
        }
        // The provider must be initialised before createScanner is called.
        ApiKeyProvider.init(context, false, EnvironmentType.RELEASE, "test")
        // Counted down on completion or cancellation, so the wait ends either way. After a cancel,
        // results stays null and the !! below fails the test.
        val done = CountDownLatch(1)
        var results: Map<String, ApiProto.ApkResult>? = null
        ApiKeyProvider.createScanner().offlineScanPackages(context, setOf("com.test.hidden", "com.test.notes", "com.test.trojan"), thirdParty, 10_000L,
            object : ScanResultCallback {
                override fun onStarted() {}
                override fun onComplete(scanResults: Map<String, ApiProto.ApkResult>?) { results = scanResults; done.countDown() }
                override fun onProgress(packageName: String?, label: String?, progress: Int) {}
                override fun onFailure(index: Int, total: Int, packageName: String?, path: String?, label: String?) {}
                override fun onCancel() { done.countDown() }
            })

        // Returns false, and fails the test, if neither callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        val verdicts = results!!.mapValues { it.value.resultType to it.value.virusName }
        // The hidden app gets a virus verdict with a fixed name, although no other result named
        // it.
        assertEquals(ApiProto.ApkResult.ScanResultType.SRT_V to "Android.Virus.Pack.NoIcon.AAB", verdicts["com.test.hidden"])
        // A named app with a launcher entry comes back safe with an empty virus name.
        assertEquals(ApiProto.ApkResult.ScanResultType.SRT_S to "", verdicts["com.test.notes"])
        // The third-party virus name is kept unchanged.
        assertEquals(ApiProto.ApkResult.ScanResultType.SRT_V to "Android.Trojan.Test", verdicts["com.test.trojan"])
    }

    @Test
    fun aScanAfterOneWhoseApkListTimedOutStillGetsItsList() {
        // Sets up the app context that the APK list helpers use.
        initAppContextForTest(context)
        // One worker thread, so the timed-out load and the next preload run in order on the same
        // thread.
        val worker = Executors.newSingleThreadExecutor()
        // get with a timeout throws TimeoutException if the call does not return in 20 seconds,
        // which fails the test.
        worker.submit<List<String>> { getApkListOnLoadTimeout(context) }.get(20, TimeUnit.SECONDS)

        // The next scan's preload walks the storage again and returns instead of waiting for ever.
        worker.submit<List<String>> { preloadApkPathsToScan(context) }.get(20, TimeUnit.SECONDS)
    }

    @Test
    fun anInstalledVirusWithoutACertificateDigestIsNotTakenForAFalseVirus() {
        initAppContextForTest(context)
        // Installed, but with no certificate digest to compare.
        val trojan = OplusScanResultEntity().apply { pkgName = "com.test.trojan"; isInstalled = true; certMD5 = null }

        // With no digest the entity cannot be matched as a false virus, so the filter returns it
        // unchanged.
        assertEquals(listOf(trojan), FalseVirusFixUtil.filterScanResults(listOf(trojan)))
    }
}
