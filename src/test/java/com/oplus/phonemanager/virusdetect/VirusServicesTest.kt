/*
 * Robolectric tests that drive the virus scan's services, internal provider and tips page through
 * the entry points that Android would use: a Messenger message, binder interfaces, provider
 * queries under a given calling package, and a dialog click. Before each test, setUp prepares the
 * app context and sets the statement state, so the services do not stop at the user statement.
 * Database writes and binder calls go through onWorker, which blocks until a fresh thread is done.
 * Replies that come back on the main looper are awaited with idleUntil.
 */
package com.oplus.phonemanager.virusdetect

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppVirusScanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.AppVirusScanService
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteVirusScanService
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.uninstall.loadSuggestConfigToMemory
import com.oplus.phonemanager.virusdetect.database.VirusDetectDatabase
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.provider.RiskDataInternalProvider
import com.oplus.phonemanager.virusdetect.service.AutoTestScanApksService
import com.oplus.phonemanager.virusdetect.service.RemoteAppScanService
import com.oplus.phonemanager.virusdetect.service.RemoteVirusService
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The virus scan's services, provider and tips page, started or bound as Android does. */
@RunWith(RobolectricTestRunner::class)
class VirusServicesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Room refuses the main thread, as a binder thread is not it either. */
    private fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    /**
     * Sleeps 50 ms and then runs the main looper's pending messages, so that work posted from
     * background threads is delivered. It stops as soon as done() holds or the deadline passes; on
     * a timeout it returns quietly and leaves the failure to the caller's assertion.
     */
    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Every row stored by these tests has level 1003.
     */
    private fun infected(pkg: String) =
        InfectedApp(null, 0, pkg, 111, 1003, 1, "Trojan", null, "", true, emptyList(), null)

    @Before
    fun setUp() {
        initAppContextForTest(context)
        // Runs before each test together with the next call, so the services start past the
        // statement.
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
    }

    @Test
    fun theAutoTestServiceRepliesWithTheVirusThatTheScanOfTheNamedPackageFinds() {
        // A signed, named app on the black list, which a scan of it should flag.
        installSignedApp(context, "com.test.trojan", "Game")
        putOnBlackList(context, "com.test.trojan")
        val service = Robolectric.buildService(AutoTestScanApksService::class.java).create().get()
        val replies = mutableListOf<Message>()
        // Replies are handled on the main looper. Each is copied with Message.obtain because the
        // looper recycles a message once it has been dispatched.
        val replyTo = Messenger(Handler(Looper.getMainLooper()) { replies.add(Message.obtain(it)); true })

        // Message code 3 asks for a scan of the package named under "realme_package"; replies go
        // to replyTo.
        Messenger(service.onBind(Intent())).send(Message.obtain(null, 3).apply {
            data = Bundle().apply { putString("realme_package", "com.test.trojan") }
            this.replyTo = replyTo
        })
        // Other replies, such as progress, may come first, so the test waits for the one that
        // carries "hasVirus".
        idleUntil(60_000) { replies.any { it.data.containsKey("hasVirus") } }

        val reply = replies.first { it.data.containsKey("hasVirus") }
        // The result arrives under code 5, with matching lists of virus names and levels.
        assertEquals(5, reply.what)
        assertTrue(reply.data.getBoolean("hasVirus"))
        assertEquals(listOf("Trojan"), reply.data.getStringArrayList("virusNames"))
        assertEquals(listOf(3), reply.data.getIntegerArrayList("virusLevels"))
    }

    @Test
    fun theRemoteVirusServiceCountsTheInstalledInfectedAppsOnly() {
        // Only com.test.trojan is installed; com.test.gone is stored as infected but is not on the
        // phone.
        installSignedApp(context, "com.test.trojan", "Game")
        // Stored as a scan stores them (the DAO's insert-or-replace).
        onWorker { VirusDetectDatabase.getDatabase(context).infectedAppDao().replaceAll(listOf(infected("com.test.trojan"), infected("com.test.gone"))) }
        val binder = Robolectric.buildService(RemoteVirusService::class.java).create().get().onBind(Intent())

        // The binder call runs off the main thread because the service reads the database.
        val state = onWorker { (binder as RemoteVirusScanService).getScanState() }

        assertEquals(0, state.scanning)
        // Key 3 counts exactly one app, so the stored row for the uninstalled package is left out.
        assertEquals(1, state.virusInfo[3])
    }

    @Test
    fun theInfectedAppsProviderAnswersOnlyTheCallersItKnows() {
        installSignedApp(context, "com.test.spy", "Game")
        onWorker { VirusDetectDatabase.getDatabase(context).infectedAppDao().replaceAll(listOf(infected("com.test.spy"))) }
        // Registered under the authority that the query URI below uses.
        val provider = Robolectric.setupContentProvider(RiskDataInternalProvider::class.java, "com.oplus.phonemanager.RiskDataInternalProvider")
        val uri = Uri.parse("content://com.oplus.phonemanager.RiskDataInternalProvider/InfectedApps")

        shadowOf(provider).setCallingPackage("com.example.other")
        // A caller the provider does not know gets null rather than a cursor.
        assertNull(onWorker { provider.query(uri, null, null, null, null) })
        shadowOf(provider).setCallingPackage("com.oplus.securepay")
        // Reads the "pkg" column of each row by position. use closes the cursor.
        val pkgs = onWorker { provider.query(uri, null, null, null, null)!!.use { c -> List(c.count) { c.moveToPosition(it); c.getString(c.getColumnIndexOrThrow("pkg")) } } }
        assertTrue("com.test.spy" in pkgs)
    }

    @Test
    fun theTipsPageHandlesTheRiskOnTheScanPage() {
        val entity = OplusScanResultEntity().apply { pkgName = "com.test.trojan"; softName = "Game"; name = "Trojan"; isInstalled = true }
        // The cast picks the Parcelable overload of putExtra for the entity.
        val activity = Robolectric.buildActivity(VirusTipsActivity::class.java,
            Intent(context, VirusTipsActivity::class.java).putExtra("resultEntity", entity as Parcelable)).setup().get()

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work that the click posted, such as starting the next page.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity
        // The positive button opens the scan page, handing over the entity in a list under
        // "PARCELABLE_VIRUS_KEY", and then finishes the tips page.
        assertEquals("oplus.intent.action.VIRUS_SCAN_MAIN", started.action)
        assertEquals("com.test.trojan", started.getParcelableArrayListExtra<OplusScanResultEntity>("PARCELABLE_VIRUS_KEY")!!.single().pkgName)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAppScanServiceTurnsAwayACallerThatItsSuggestListDoesNotName() {
        // As the app's start loads it.
        loadSuggestConfigToMemory(context)
        // The binder is used in-process, so it can be cast to the interface directly.
        val service = Robolectric.buildService(RemoteAppScanService::class.java).create().get().onBind(Intent()) as AppVirusScanService
        val threats = mutableListOf<Int>()
        // Registered before the scan, so a threat reported during scanPackage reaches the list.
        service.registerListener(object : AppVirusScanListener.Stub() {
            override fun asBinder() = this
            override fun onPackageScanned(packageName: String?, infected: Boolean, risky: Boolean, finished: Boolean) {}
            override fun onThreatFound(code: Int, packageName: String?, message: String?) { threats.add(code) }
        })

        // The second argument is the caller, a package that the loaded suggest list is not
        // expected to name.
        service.scanPackage("com.test.trojan", "com.example.other")

        // Exactly one threat, code 1, is reported for the caller that is turned away.
        assertEquals(listOf(1), threats)
    }

    @Test
    fun theAppScanListenerStubRunsTheCallbacksThatReachItsBinder() {
        val calls = mutableListOf<String?>()
        val listener = object : AppVirusScanListener.Stub() {
            override fun asBinder() = this
            override fun onPackageScanned(packageName: String?, infected: Boolean, risky: Boolean, finished: Boolean) { calls.add(packageName) }
            override fun onThreatFound(code: Int, packageName: String?, message: String?) { calls.add(message) }
        }
        // The binder as another process holds it: no local interface, so calls go through the proxy.
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = listener.transact(code, data, reply, flags)
        }
        // asInterface finds no local interface on this Binder, so it returns the proxy that
        // parcels each call.
        val proxy = AppVirusScanListener.Stub.asInterface(remote)

        proxy.onPackageScanned("com.test.trojan", true, false, true)
        proxy.onThreatFound(1, "com.test.trojan", "Trojan")

        // Both calls arrive in order, so the proxy and the stub agree on transaction codes and
        // argument order.
        assertEquals(listOf("com.test.trojan", "Trojan"), calls)
    }
}
