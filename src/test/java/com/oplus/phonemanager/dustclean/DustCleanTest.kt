/*
 * Opens the dust clean page the way its quick settings tile does, with the speaker clean system
 * property set to true and the statement agreed. The test checks that the page stays open and
 * shows its clean title.
 */
package com.oplus.phonemanager.dustclean

import android.content.Intent
import android.os.Looper
import com.oplus.phonemanager.R
import com.oplus.phonemanager.TestPages.startAgreed
import com.oplus.phonemanager.TestPages.texts
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowSystemProperties

/** Speaker dust removal, opened from its quick settings tile on a phone whose speaker supports it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class DustCleanTest {
    @Test
    fun thePageOpensReadyToClean() {
        // The property is overridden before the page is built, because setup() runs the page's
        // creation straight away.
        ShadowSystemProperties.override("ro.oplus.audio.speaker_clean", "true")
        val context = startAgreed()

        val intent = Intent(context, DustCleanActivity::class.java).putExtra("from_quick_settings", true)
        val activity = Robolectric.buildActivity(DustCleanActivity::class.java, intent).setup().get()
        // Half a second of looper time lets posted work finish before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), !activity.isFinishing && shown.contains(context.getString(R.string.dpm_clean_title)))
    }
}
