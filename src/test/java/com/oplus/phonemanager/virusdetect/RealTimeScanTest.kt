/*
 * Sends the package-added intent straight into RealTimeMonitorReceiver.onReceive, then polls the
 * scan record store until the package has a record. A clean app gets one record with type 1 and
 * result1 "0", and no activity is started. For two blacklisted apps, the second intent is sent
 * only after the engine reports scanStatus 2 or the first app already has a record. Both apps must
 * then end with exactly one record whose result1 is "1".
 */
package com.oplus.phonemanager.virusdetect

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusEngine
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.virusdetect.receiver.RealTimeMonitorReceiver
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RealTimeScanTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The 16-byte file gives sourceDir a real path to read. Only signingInfo carries the signature
     * here; the signatures array is left unset.
     */
    private fun install(pkg: String) {
        val apk = File(context.cacheDir, "$pkg.apk").apply { writeBytes(ByteArray(16)) }
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; sourceDir = apk.path; enabled = true }
            signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("0102"))) }
        })
    }

    @Test
    fun aNewlyInstalledAppIsScannedAndRecordedWithoutADialogWhenNoEngineFlagsIt() {
        initAppContextForTest(context)
        install("com.heytap.appplatform")
        install("com.test.installed")

        // The receiver is called on the test thread, so no broadcast delivery or looper idle is
        // needed to start the scan.
        RealTimeMonitorReceiver().onReceive(context, Intent("oplus.intent.action.PACKAGE_ADDED", Uri.parse("package:com.test.installed")))

        val store = RiskRepositoryProvider.getScanRecordStore()
        val deadline = System.currentTimeMillis() + 20_000
        // Waits up to 20 s, idling the main looper so that results posted there get stored.
        while (store.getRecords("com.test.installed").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        val records = store.getRecords("com.test.installed")
        assertEquals(1, records.size)
        // An app scan record with no virus, and no risk dialog.
        assertEquals(1, records[0].type)
        assertEquals("0", records[0].result1)
        // A null here means no activity, and so no dialog page, was started by the scan.
        assertNull(shadowOf(context as android.app.Application).nextStartedActivity)
    }

    @Test
    fun twoBlackListedAppsInstalledBackToBackAreBothScannedTheSecondAfterTheFirst() {
        initAppContextForTest(context)
        val apps = listOf("com.test.first", "com.test.second")
        (apps + "com.heytap.appplatform").forEach { installSignedApp(context, it, it, launcher = false) }
        // Signed, as every package on a phone is: the black list matches packages by certificate.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(Signature("0a0b"))
        // The black list is written after the installs because each entry's hash is read from the
        // installed package's signature.
        writeBlackList(context, *apps.toTypedArray())

        // The second install's scan comes while the first runs: it waits in the queue and runs when the first ends.
        val store = RiskRepositoryProvider.getScanRecordStore()
        // Both waits below share this one 40 s deadline.
        val deadline = System.currentTimeMillis() + 40_000
        val install = { pkg: String -> RealTimeMonitorReceiver().onReceive(context, Intent("oplus.intent.action.PACKAGE_ADDED", Uri.parse("package:$pkg"))) }
        install(apps[0])
        // This loop does not idle the main looper. It sleeps only 10 ms so that the second intent
        // goes out soon after the first scan starts.
        while (VirusEngine.getInstance(context).scanStatus != 2 && store.getRecords(apps[0]).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        install(apps[1])
        // Finishes once both apps have a record or the deadline passes. The assertion after it
        // uses singleOrNull, so an app with zero records or with several records yields null.
        while (apps.any { store.getRecords(it).isEmpty() } && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // Each is recorded as a virus.
        assertEquals(listOf("1", "1"), apps.map { store.getRecords(it).singleOrNull()?.result1 })
    }
}
