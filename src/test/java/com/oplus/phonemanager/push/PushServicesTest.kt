/*
 * Starts PushMessageService with two data messages, and calls RegisterService through its binder.
 * Koin's ScanComponent is replaced by a proxy that records each scan request. Message handlers run
 * on worker threads, so the first test takes the recorded scans from a LinkedBlockingQueue with a
 * timeout. Registration also ends off the test thread, so the second test polls the stored success
 * time.
 */
package com.oplus.phonemanager.push

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.IRegisterService
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.oplus.phonemanager.push.service.PushMessageService
import com.oplus.phonemanager.push.service.RegisterService
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PushServicesTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** A virus-scan component that records the scans it is asked for and reports them done. */
    private fun recordingScanComponent(calls: LinkedBlockingQueue<List<Any?>>): ScanComponent =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScanComponent::class.java)) { _, method, args ->
            if (method.name == "handleFullScan" || method.name == "handleVirusPackageScan") {
                // The record is the method name plus the arguments between the first and the last:
                // for the full scan message, [handleFullScan, 2, 3].
                calls.add(listOf(method.name) + args.drop(1).dropLast(1))
                // The last argument is the done callback, and it is called with 0 at once.
                @Suppress("UNCHECKED_CAST")
                (args.last() as (Int) -> Unit).invoke(0)
            }
            // Every method returns null, whether or not it was one of the two scans.
            null
        } as ScanComponent

    @Test
    fun dataMessagesReachTheirHandlersAndAskTheScanComponentForTheirScan() {
        val calls = LinkedBlockingQueue<List<Any?>>()
        // The proxy is loaded as the ScanComponent single, so the services' handlers get the
        // recorder.
        loadKoinModules(module { single { recordingScanComponent(calls) } })

        // type 2 and inapplicable_strategy 3 reach handleFullScan as its recorded arguments; each
        // message goes to its own service instance with its own start id.
        Robolectric.buildService(PushMessageService::class.java,
            Intent().putExtra("content", """{"function":"virus_full_scan","type":2,"inapplicable_strategy":3}"""))
            .create().startCommand(0, 1)
        Robolectric.buildService(PushMessageService::class.java,
            Intent().putExtra("content", """{"function":"virus_pkg_list_scan","pkg":["a.b"]}"""))
            .create().startCommand(0, 2)

        // The handlers run on worker threads, so the two scans may come in either order.
        val scans = listOf(calls.poll(5, TimeUnit.SECONDS)!!, calls.poll(5, TimeUnit.SECONDS)!!).associateBy { it[0] }
        assertEquals(listOf("handleFullScan", 2, 3), scans["handleFullScan"])
        // The package scan's second recorded argument is a JSONArray holding the message's pkg
        // list.
        assertEquals("a.b", (scans.getValue("handleVirusPackageScan")[1] as JSONArray).getString(0))
        // Runs whatever the services posted to the main thread before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * 0 means no registration has succeeded yet.
     */
    private fun registeredAt() = SharedPreferencesUtil.getLong(context, "last_push_register_success_time", 0L)

    @Test
    fun registerServiceRegistersAtThePushServiceAndKeepsTheState() {
        val binder = Robolectric.buildService(RegisterService::class.java).create().get().onBind(Intent())
        IRegisterService.Stub.asInterface(binder).registerPush()
        val end = System.currentTimeMillis() + 5000
        // Waits up to 5 s in 20 ms sleeps, because registration completes off the test thread.
        while (registeredAt() == 0L && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(registeredAt() > 0L)
    }
}
