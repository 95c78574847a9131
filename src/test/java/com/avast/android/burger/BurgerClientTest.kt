/*
 * Runs the analytics client end to end under Robolectric against a local upload server.
 * WorkManager is set up first, the config points the backend URL at the server, and the client is
 * created with a host config that never changes. One event is offered. Then a forced upload is
 * scheduled and the main looper drained, over and over, until the server has received something or
 * 15 seconds pass. The received body is decoded as an envelope, and its events are checked for the
 * prefixed event and the heartbeat.
 */
package com.avast.android.burger

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.avast.analytics.sender.proto.Envelope
import com.avast.android.burger.internal.scheduling.UploadWorker
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.BurgerClient
import com.avast.android.sdk.antivirus.partner.obfuscated.BurgerConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigChangeListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigOptions
import com.oplus.nearx.track.LocalUploadServer
import java.util.UUID
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BurgerClientTest {

    @Test
    fun anEventOfferedToTheClientIsUploadedToTheConfiguredServer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Must come before BurgerClient.create and the forced uploads, which go through
        // WorkManager.getInstance and would fail on an uninitialised manager.
        WorkManager.initialize(app, Configuration.Builder().build())
        // use closes the server when the block ends, also when an assertion throws.
        LocalUploadServer("").use { server ->
            val config = AnalyticsConfig.createDefault()
                .setProfileId("phonemanager")
                .setGuid(UUID.randomUUID().toString())
                .setProductCode(1)
                .setProductVersion("1.0")
                .setProductEventTypePrefix(40)
                .setOkHttpClient(OkHttpClient())
                .setBurgerBackendUrl("${server.url}/burger")
                .build() as BurgerConfig
            // Registers no listener and hands back an empty bundle, so no host setting changes the
            // client during the test.
            val hostConfig = object : ConfigOptions<Unit> {
                override fun registerListener(listener: ConfigChangeListener) = Unit
                override fun getConfigBundle() = Bundle()
            }
            val client = BurgerClient.create(app, config, hostConfig)

            client.validate(AnalyticsEvent(AnalyticsEvent.builder().setTypes(intArrayOf(0, 7))))

            // The event is stored as a record by the client's collector; a forced upload sends the
            // stored records (asked again while the record may not be stored yet), as the core's flush does.
            var upload: LocalUploadServer.Upload? = null
            // Bounds the polling, so a missing upload ends in the failed assertNotNull below
            // instead of a hung test.
            val deadline = System.currentTimeMillis() + 15_000
            while (upload == null && System.currentTimeMillis() < deadline) {
                UploadWorker.scheduleForcedUpload(WorkManager.getInstance(app))
                // Robolectric runs main-looper tasks only when asked, so each pass drains them.
                shadowOf(Looper.getMainLooper()).idle()
                // A null result keeps the loop going for another forced upload.
                upload = server.next(1)
            }
            assertNotNull("nothing was uploaded", upload)
            assertEquals("/burger", upload!!.path)
            // The events of all records are flattened into one list, so the checks below hold
            // however the client split them into records.
            val events = Envelope.ADAPTER.decode(upload.body).record.flatMap { it.event }
            // The event's leading 0 took the product's prefix; the start's heartbeat went with it.
            assertTrue(events.map { it.type }.toString(), events.any { it.type == listOf(40, 7) })
            // The heartbeat's type carries the same prefix 40, so the prefix is applied to the
            // client's own events too.
            assertTrue(events.any { it.type == listOf(40, 1) })
        }
    }
}
