/*
 * Writes a CloudScan host file where the manager looks for the product's config, subscribes for
 * the area host, and waits for either callback before checking the host.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.heytap.nearx.cloudconfig.AreaHostEntity
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Cloud config: the cloud scan's area host comes from the product's downloaded host config. */
@RunWith(RobolectricTestRunner::class)
class CloudConfigManagerTest {
    @Test
    fun theCloudScanHostIsDeliveredFromTheProductsHostConfig() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val manager = CloudConfigManager.getInstance(context)
        // The directory is named after the product version up to its last colon; a version a:b:1
        // gives a:b.
        val product = manager.productVersion.substringBeforeLast(':')
        File(context.filesDir, "cloudconfig/$product").apply { mkdirs() }
            .resolve("CloudScan").writeText("""[{"region":"ZZ","host":"http://localhost:8080"}]""")

        val delivered = CountDownLatch(1)
        var host: AreaHostEntity? = null
        // Both callbacks count down, so an error also ends the wait; host then stays null and the
        // assertion fails.
        manager.subscribeAreaHost({ host = it; delivered.countDown() }, { delivered.countDown() })

        delivered.await(10, TimeUnit.SECONDS)
        assertEquals("http://localhost:8080", host?.host)
    }
}
