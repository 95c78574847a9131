package com.oplus.phonemanager.common.widget

import android.content.Intent
import com.oplus.phonemanager.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The tap on the safe center's notice: the transit page opens the page that the notice names and goes. */
@RunWith(RobolectricTestRunner::class)
class TransparentTransitActivityTest {

    @Test
    fun theNoticeTapOpensItsPageAndTheTransitGoes() {
        AppStart.deviceState()
        // The intent of the zero-launch notice's first kind (secure pay), as it carries it.
        val intent = Intent("oplus.intent.action.TRANSPARENT_TRANSIT_ACTIVITY")
            .putExtra("enter_from", "safecenter_noti")
            .putExtra("lastAction", "oplus.intent.action.SECURE_PAY")
            .putExtra("lastPkg", "com.oplus.securepay")
            .putExtra("type", 1)
        val activity = Robolectric.buildActivity(TransparentTransitActivity::class.java, intent).setup().get()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals("oplus.intent.action.SECURE_PAY", next.action)
        assertEquals("com.oplus.securepay", next.`package`)
        assertTrue(activity.isFinishing)
    }
}
