/*
 * Robolectric tests that drive the tracking SDK end to end. Each test writes cloud-config files
 * under filesDir that point its upload host at a LocalUploadServer. It then initialises TrackApi
 * for its own app id and waits until the remote config manager has read those files. Finally it
 * tracks events and decrypts what reaches the server to check the path, app key and event fields.
 * The statistics test instead reports through StatisticsReporter and repeatedly flushes app id
 * 20092 until an upload arrives.
 */
package com.oplus.nearx.track

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TrackApiTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance for each test, so every test gets its own server and port,
     * closed in tearDown.
     */
    private val server = LocalUploadServer()

    @Before
    fun setUp() {
        // The context has to be set before any TrackApi or StatisticsReporter call.
        TrackConfig.setContext(context)
    }

    @After
    fun tearDown() = server.close()

    /** Writes a config file where the cloud-config stand-in reads product's config code from. */
    private fun cloudConfig(product: String, code: String, json: String) {
        // Files go to filesDir/cloudconfig/<product>/<code>; mkdirs creates the folders and
        // writeText replaces an earlier file.
        File(context.filesDir, "cloudconfig/$product").apply { mkdirs() }.resolve(code).writeText(json)
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls every 20 ms for up to 10 s and returns quietly on timeout, leaving the later
        // assertions to fail.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun trackedEventIsStoredEncryptedAndUploadedToTheAppsHost() {
        val appId = 30001L
        cloudConfig("YOUR_GLOBAL_DOMAIN_PRODUCT_ID", "BUSINESS_${appId}_DOMAIN", """[{"region":"","host":"${server.url}"}]""")
        // With an interval count of 1, the test expects a single tracked event to be enough to
        // trigger an upload.
        cloudConfig("compass_$appId", "BUSINESS_${appId}_CONFIG", """{"uploadIntervalCount":1}""")
        val api = TrackApi.getInstance(appId)
        api.init(TrackApi.Config("key-$appId", "secret-of-the-app"))
        val config = api.getRemoteConfigManager()
        waitFor { config.getBizUploadHost().isNotEmpty() && config.getUploadIntervalCount() == 1 }

        api.track("SceneTouch", "scene_receive", JSONObject().put("Scene_ID", "s1"))

        val upload = checkNotNull(server.next()) { "no upload reached the server" }
        assertEquals("/v3_1/track/$appId", upload.path)
        assertEquals("key-$appId", upload.query["app_key"])
        val event = upload.events("secret-of-the-app").getJSONObject(0)
        // The backslash keeps Kotlin from treating $ as a template, so the key is literally
        // $app_id.
        assertEquals(appId, event.getJSONObject("head").getLong("\$app_id"))
        val body = event.getJSONObject("body")
        assertEquals("scene_receive", body.getString("\$event_id"))
        assertEquals("s1", body.getString("Scene_ID"))
    }

    @Test
    fun withEventRulesOnlyRuledEventsAreKeptAndRealtimeOnesGoAtOnce() {
        val appId = 30002L
        cloudConfig("YOUR_GLOBAL_DOMAIN_PRODUCT_ID", "BUSINESS_${appId}_DOMAIN", """[{"region":"","host":"${server.url}"}]""")
        // Only "now" has a rule, with uploadType 2; the test expects it to be sent at once and
        // "unruled" to be dropped.
        cloudConfig("compass_$appId", "BUSINESS_${appId}_EventRule_V3",
            """[{"eventGroup":"g","eventId":"now","uploadType":2}]""")
        val api = TrackApi.getInstance(appId)
        api.init(TrackApi.Config("key-$appId", "secret-of-the-app"))
        val config = api.getRemoteConfigManager()
        waitFor { config.getBizUploadHost().isNotEmpty() && config.isEventRuleReady() }

        api.track("g", "unruled")
        api.track("g", "now")

        val upload = checkNotNull(server.next()) { "the realtime event was not uploaded" }
        val events = upload.events("secret-of-the-app")
        assertEquals(1, events.length())
        assertEquals("now", events.getJSONObject(0).getJSONObject("body").getString("\$event_id"))
        api.flush()
        // After the flush, no further upload may arrive within 1 s, which shows "unruled" was
        // never stored.
        assertEquals(null, server.next(1))
    }

    @Test
    fun statisticsTheAppReportsAreUploadedToTheTrackingBackupHost() {
        cloudConfig("YOUR_GLOBAL_CONFIG_PRODUCT_ID", "TrackGlobalConfig3", """[{"bizBackupDomain":"${server.url}"}]""")
        StatisticsReporter.init(context, true)
        StatisticsReporter.reportEvent(context, "main_page_open")

        // Uploads run until the global config with the backup host has been read and the event is stored.
        var upload: LocalUploadServer.Upload? = null
        val end = System.currentTimeMillis() + 10_000
        while (upload == null && System.currentTimeMillis() < end) {
            // Each pass flushes and then checks the queue without waiting; after 10 s the loop
            // ends and checkNotNull fails with its message.
            TrackApi.getInstance(20092).flush()
            upload = server.next(0)
        }
        assertEquals("/v3_1/track/20092", checkNotNull(upload) { "no statistics upload" }.path)
        assertEquals("main_page_open", upload.events("STATISTICS_APP_SECRET_PLACEHOLDER").getJSONObject(0).getJSONObject("body").getString("\$event_id"))
    }
}
