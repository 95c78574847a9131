package com.oplus.phonemanager.common.helper

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.CardFeatureGate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The launcher's answer to the app's pin request: the card counts as added, the page that held the
 * card feature lets it go, and the pages waiting for the answer hear it.
 */
@RunWith(RobolectricTestRunner::class)
class AppPinShortcutReceiverTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theLaunchersAnswerRecordsThePinnedCard() {
        CardFeatureGate.onPageResumed()
        var heard = 0
        val waiting = object : AppPinShortcutReceiver.Callback() {
            override fun onShortcutAdded() { heard++ }
        }
        AppPinShortcutReceiver.addCallback(waiting)
        assertFalse(CardFeatureGate.isCardEnabled(context))

        context.sendBroadcast(Intent(context, AppPinShortcutReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(CardFeatureGate.isCardEnabled(context))
        assertFalse(CardFeatureGate.isHeld)
        assertEquals(1, heard)
        AppPinShortcutReceiver.removeCallback(waiting)
    }
}
