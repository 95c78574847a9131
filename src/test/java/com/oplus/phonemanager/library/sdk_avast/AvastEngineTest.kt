package com.oplus.phonemanager.library.sdk_avast

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.AvSdk
import com.oplus.phonemanager.library_virus.VirusScanManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Avast engine (id 111) as the virus scan reaches it: through the start's Koin modules. */
@RunWith(RobolectricTestRunner::class)
class AvastEngineTest {

    @Test
    fun theEngineStartsTheSdkWhichRefusesWithoutAPartnerKey() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = VirusScanManager.getInstance(context, 111)
        val codes = mutableListOf<Int>()
        manager.getThirdPartyScanner().initEngine(false) { codes.add(it) }
        // The host's API secret is no partner key: init refuses, and the engine reports it.
        manager.getThirdPartyUpdater().init { codes.add(it) }
        assertEquals(listOf(-1, -1), codes)
        assertFalse(AvSdk.isInitialized)
    }
}
