/*
 * Drives the screen timeout scan from the system setting "screen_off_timeout". A 30 s timeout is
 * not flagged, a 60 s one is, and optimizing the flagged item writes 30 s back.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BacklightTimeScanModuleTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aScreenOffTimeoutAboveThirtySecondsIsFlaggedAndOptimizingSetsThirtySeconds() {
        Settings.System.putLong(context.contentResolver, "screen_off_timeout", 30_000L)
        // 30,000 ms is exactly the limit, so it is not flagged.
        assertFalse(BacklightTimeScanModule().scan(context).single().isEnabled)

        Settings.System.putLong(context.contentResolver, "screen_off_timeout", 60_000L)
        val item = BacklightTimeScanModule().scan(context).single()
        assertTrue(item.isEnabled)

        (item as SwitchFeature).createDisplay(context)
        assertEquals(30_000L, Settings.System.getLong(context.contentResolver, "screen_off_timeout"))
        // The item re-reads the setting it just wrote, so it is no longer flagged.
        assertFalse(item.isEnabled)
    }
}
