package com.oplus.phonemanager.common.widget

import android.app.Activity
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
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
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()

        val activity = Robolectric.buildActivity(CommonUserStateActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
