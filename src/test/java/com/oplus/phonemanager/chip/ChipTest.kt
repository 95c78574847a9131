package com.oplus.phonemanager.chip

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The security chip page: the chip's title, the NFC secure element, and on a phone whose face data
 * is not in the secure element, the face lock's own texts.
 */
@RunWith(RobolectricTestRunner::class)
class ChipTest {
    private fun texts(view: View, into: MutableList<String>): List<String> {
        if (view is TextView && view.isShown) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    @Test
    fun thePageShowsWhatThePhonesChipProtects() {
        val context = ApplicationProvider.getApplicationContext<Context>()

        val activity = Robolectric.buildActivity(ChipActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = texts(activity.window.decorView, ArrayList())

        assertTrue(shown.toString(), ChipUtil.getChipTitle(context) in shown && context.getString(R.string.security_face_lock_title) in shown)
        assertTrue(shown.toString(), context.getString(R.string.secure_element_nfc_title) in shown)
    }
}
