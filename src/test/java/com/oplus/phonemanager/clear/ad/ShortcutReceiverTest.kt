/*
 * Pins the clear shortcut and checks the receiver's three effects. The callback registered with
 * CardAddNotifier collects each operation type it is told of, and the main looper is idled so
 * posted work runs before the callback is removed. Then exactly one type 0, a stored pin time and
 * the widget-added toast are expected.
 */
package com.oplus.phonemanager.clear.ad

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.CardAddNotifier
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ShortcutHelper
import com.oplus.phonemanager.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Pinning the clear shortcut: the launcher's answer reaches ShortcutReceiver, which records the
 * pin, tells the user and the open pages.
 */
@RunWith(RobolectricTestRunner::class)
class ShortcutReceiverTest {
    @Test
    fun thePinnedShortcutIsRecordedAndAnnounced() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val added = ArrayList<Int>()
        val callback = object : CardAddNotifier.Callback {
            override fun onCardAdded(operationType: Int) {
                added.add(operationType)
            }
        }
        CardAddNotifier.register(callback)

        ShortcutHelper.addShortcut(context)
        // Runs the work that addShortcut left on the main looper; the callback is unregistered
        // only after this, so its announcement is caught.
        shadowOf(Looper.getMainLooper()).idle()
        CardAddNotifier.unregister(callback)

        assertEquals(listOf(0), added)
        // Any stored time above zero passes.
        assertTrue(SharedPreferencesUtil.getValue(context, "shortcut_added_time_0", 0L) > 0L)
        // On Android 13 and above the receiver shows the widget-added message.
        assertEquals(context.getString(R.string.widget_added_assignment), ShadowToast.getTextOfLatestToast())
    }
}
