package com.oplus.phonemanager.chip

import android.os.Looper
import com.oplus.phonemanager.R
import com.oplus.phonemanager.TestPages.startAgreed
import com.oplus.phonemanager.TestPages.texts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The security chip page: the chip's title, the NFC secure element, and on a phone whose face data
 * is not in the secure element, the face lock's own texts.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ChipTest {
    @Test
    fun thePageShowsWhatThePhonesChipProtects() {
        val context = startAgreed()

        val activity = Robolectric.buildActivity(ChipActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = texts(activity.window.decorView)

        assertTrue(shown.toString(), ChipUtil.getChipTitle(context) in shown && context.getString(R.string.security_face_lock_title) in shown)
        assertTrue(shown.toString(), context.getString(R.string.secure_element_nfc_title) in shown)
    }
}
