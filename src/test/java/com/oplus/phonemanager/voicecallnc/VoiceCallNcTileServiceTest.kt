/*
 * Builds the tile service under Robolectric, starts its listening and clicks it twice. After each
 * step it checks that the stored switch and the tile's state move together: inactive, then on and
 * active, then off and inactive.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.Context
import android.service.quicksettings.Tile
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The quick settings tile shows the vocal prominence switch and a click flips it. */
@RunWith(RobolectricTestRunner::class)
class VoiceCallNcTileServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aClickTurnsNoiseCancellationOnAndOff() {
        // Stores that the detail was shown before the service is built, so every step below runs
        // with that setting already in place.
        VoiceCallNcSettingsHelper.setHasShownVoiceCallNcDetail(context.contentResolver)
        val tile = Robolectric.buildService(VoiceCallNcTileService::class.java).create().get()
        // The switch has not been set yet at this point, so reading it here leaves the tile
        // inactive.
        tile.onStartListening()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)

        tile.onClick()
        assertTrue(VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(context.contentResolver))
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)

        tile.onClick()
        assertFalse(VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(context.contentResolver))
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
    }
}
