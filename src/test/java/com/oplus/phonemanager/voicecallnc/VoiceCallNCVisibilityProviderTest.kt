/*
 * Checks that the provider's summary for the noise-cancellation settings row follows the
 * "op_voice_call_nc_enabled" system setting, giving the on text for 1 and the off text for 0.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.Context
import android.net.Uri
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.common.feature.FeatureOption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Settings asks the provider for the noise-cancellation row's summary: it follows the switch
 * that the detail page writes.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceCallNCVisibilityProviderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val authority = "com.oplus.phonemanager.voicecallnc.VoiceCallNCVisibilityProvider"

    /**
     * Calls the provider's "getAssignment" method and reads the summary string from the returned
     * Bundle; a null Bundle gives null.
     */
    private fun summary(): String? =
        context.contentResolver.call(Uri.parse("content://$authority"), "getAssignment", null, null)
            ?.getString("com.oplus.settings.assignment")

    @Test
    fun theSummaryFollowsTheSwitch() {
        // The app context and the feature options are set before the provider is created, which is
        // when it may read them.
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        Robolectric.setupContentProvider(VoiceCallNCVisibilityProvider::class.java, authority)

        // The summary is read again after each write, so it has to reflect the current value
        // rather than one cached at creation.
        Settings.System.putInt(context.contentResolver, "op_voice_call_nc_enabled", 1)
        assertEquals(context.getString(R.string.privacy_voice_call_nc_on), summary())
        Settings.System.putInt(context.contentResolver, "op_voice_call_nc_enabled", 0)
        assertEquals(context.getString(R.string.privacy_voice_call_nc_off_v2), summary())
    }
}
