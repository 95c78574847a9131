/*
 * Installs two packages and sends a package-added broadcast to the real-time monitor while the
 * changeover setting is 1, then checks that the restored app has no scan record yet. It then sets
 * the setting to 0, sends the end-of-restore broadcast to BackupRestoreEndReceiver, and polls the
 * scan record store for up to 20 seconds. Both phases share the store from RiskRepositoryProvider
 * and the secure setting, so the setting has to change before the second broadcast.
 */
package com.oplus.phonemanager.backup

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.virusdetect.receiver.RealTimeMonitorReceiver
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An app that the backup app restores during a phone changeover is kept for later; the backup
 * app's end-of-restore broadcast has it scanned then.
 */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreEndReceiverTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun install(pkg: String) {
        // Each package gets a 16-byte file in the cache dir, so its sourceDir points at a file
        // that exists.
        val apk = File(context.cacheDir, "$pkg.apk").apply { writeBytes(ByteArray(16)) }
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; sourceDir = apk.path; enabled = true }
            // The single signature is set through the SigningInfo shadow.
            signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("0102"))) }
        })
    }

    @Test
    fun anAppRestoredDuringTheChangeoverIsScannedWhenTheRestoreEnds() {
        initAppContextForTest(context)
        install("com.heytap.appplatform")
        install("com.test.restored")
        Settings.Secure.putInt(context.contentResolver, "changeover_status", 1)
        RealTimeMonitorReceiver().onReceive(context, Intent("oplus.intent.action.PACKAGE_ADDED", Uri.parse("package:com.test.restored")))
        val store = RiskRepositoryProvider.getScanRecordStore()
        // The sleep and idle give the monitor's work time to finish, so an empty list means the
        // app was held back rather than not yet reached.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(store.getRecords("com.test.restored").isEmpty())

        Settings.Secure.putInt(context.contentResolver, "changeover_status", 0)
        context.sendBroadcast(Intent(context, BackupRestoreEndReceiver::class.java).setAction("com.example.restore.END"))
        val deadline = System.currentTimeMillis() + 20_000
        // Polls every 100 ms and idles the main looper each time, until a record exists or 20
        // seconds pass. The assert then needs exactly one record, so a duplicate scan would also
        // fail.
        while (store.getRecords("com.test.restored").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, store.getRecords("com.test.restored").size)
    }
}
