/*
 * Builds each statement activity and polls its view texts until a document shows, then checks for
 * the title and the document's opening words. shown() is the shared loop: it idles the main looper
 * while the document is read off the main thread, and it gives up after ten seconds. setUp()
 * initializes the app context and FeatureOption before every test, ahead of any activity being
 * built.
 */
package com.oplus.phonemanager.privacy

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.privacy.update.CollectPersonalInfoActivityNew
import com.oplus.phonemanager.privacy.update.PrivacyPolicyActivityNew
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The statement screens that the settings' privacy page and the user statement's links open: each
 * shows its document, read from the app's assets or raw resources, under its title.
 */
@RunWith(RobolectricTestRunner::class)
class StatementScreensTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The screen started as Android starts it, with its document loaded (read off the main thread). */
    private fun shown(type: Class<out Activity>): List<String> {
        val activity = Robolectric.buildActivity(type).setup().get()
        // A wall-clock deadline of 10 000 ms, because the thread that reads the document runs in
        // real time.
        val end = System.currentTimeMillis() + 10_000
        var shown = texts(activity.window.decorView)
        // A text over 40 characters is taken as the loaded document, since the 14-character title
        // alone does not count; the loop ends on that or on the deadline.
        while (shown.none { it.length > 40 } && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            // The sleep gives the reading thread time, and idle then runs whatever it posted to
            // the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            shown = texts(activity.window.decorView)
        }
        // Returned even on timeout, so the assertions fail with the shown texts as their message.
        return shown
    }

    @Before
    fun setUp() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
    }

    @Test
    fun theUserAgreementShowsTheExportRegionsAgreementWithItsDownloadLink() {
        val shown = shown(UserAgreementActivity::class.java)
        // The title is matched whole; the document and the download link are matched by their
        // opening words.
        assertTrue(shown.toString(), "User agreement" in shown)
        assertTrue(shown.toString(), shown.any { it.startsWith("User agreement: the terms") })
        assertTrue(shown.toString(), shown.any { it.startsWith("Download user agreement") })
    }

    @Test
    fun theThirdPartyListShowsTheExportRegionsList() {
        val shown = shown(ThirdPartyInfoActivityNew::class.java)
        assertTrue(shown.toString(), shown.any { it.startsWith("Third party information sharing list: the third parties") })
    }

    @Test
    fun thePersonalizedServicePolicyShowsBothOfItsAssetParts() {
        val shown = shown(PersonalizedServicePersonalInfoPrivacyPolicyActivity::class.java)
        assertTrue(shown.toString(), shown.any { it.contains("privacy policy, part one") })
        assertTrue(shown.toString(), shown.any { it.contains("privacy policy, part two") })
    }

    @Test
    fun thePrivacyPolicyShowsItsDocument() {
        val shown = shown(PrivacyPolicyActivityNew::class.java)
        assertTrue(shown.toString(), shown.any { it.startsWith("Privacy policy: how this app handles") })
    }

    @Test
    fun theCollectedInformationListShowsItsDocument() {
        val shown = shown(CollectPersonalInfoActivityNew::class.java)
        assertTrue(shown.toString(), shown.any { it.startsWith("Personal information collected: the personal information") })
    }
}
