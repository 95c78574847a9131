/*
 * Checks that CommonUserStateActivity, built after the statement is agreed, finishes at once and
 * leaves RESULT_OK for its caller.
 */
package com.oplus.phonemanager.common.widget

import android.app.Activity
import com.oplus.phonemanager.TestPages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The statement page that another app opens: once the statement is agreed, it returns RESULT_OK. */
@RunWith(RobolectricTestRunner::class)
class CommonUserStateActivityTest {
    @Test
    fun anAgreedStatementReturnsOk() {
        // The agreement has to be recorded before the activity is built, because setup() runs its
        // creation straight away.
        TestPages.startAgreed()

        val activity = Robolectric.buildActivity(CommonUserStateActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
