package com.avast.android.sdk.antivirus.partner

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AvSdkTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun initRefusesToStartWithoutAPartnerApiKey() {
        // A well-formed config that keeps everything on the machine; the build holds no partner key.
        val config = AvSdkConfig.newBuilder()
            .setNetworkOperationEnabled(false)
            .setCloudScanningEnabled(false)
            .build()
        try {
            AvSdk.init(context, config)
            fail("init passed without an API key")
        } catch (e: InvalidConfigException) {
            assertTrue(e.message!!.contains("API key"))
        }
        assertFalse(AvSdk.isInitialized)
    }

    @Test
    fun initRejectsAnInvalidServerAddress() {
        try {
            AvSdk.init(context, AvSdkConfig.newBuilder().setCustomUpdateServiceRootUrl("not an address").build())
            fail("init accepted an invalid address")
        } catch (e: InvalidConfigException) {
            assertTrue(e.message!!.contains("not an address"))
        }
    }
}
