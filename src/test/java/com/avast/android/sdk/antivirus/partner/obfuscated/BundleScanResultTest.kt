/*
 * Rebuilds a scan result from a queued notification's extras plus a fresh scan outcome, and checks
 * which values come from where: the check-up id from the extras, and the title and notify flag
 * from the outcome.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BundleScanResultTest {

    @Test
    fun queuedNotificationIsRebuiltFromItsExtrasWithTheScanOutcome() {
        // Only the check-up id is set; there is no origin key, hence the default checked below.
        val extras = Bundle().apply { putLong("auto_scan_check_up_id", 42L) }
        val outcome = ScanOutcome().apply {
            title = "Clean up"
            summary = "1 GB of trash"
            setNeedNotify(true)
        }

        val result = BundleScanResult(extras).withOutcome(outcome)

        assertEquals(42L, result.checkUpId)
        // A scan queued without an origin counts as origin 1.
        assertEquals(1, result.scanFrom)
        assertEquals("Clean up", result.title)
        assertTrue(result.needNotify())
        // The extras stay those of the queued notification.
        assertSame(extras, result.extras)
    }
}
