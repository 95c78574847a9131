/*
 * Clicks preferences on the settings about and privacy screens and checks the intents they record.
 * The open source statement is then built from its intent and polled until its text appears. Each
 * test starts the same way: the device state is set first, and only then is the context touched,
 * which creates the lazily loaded application. The preference helper idles the main looper before
 * searching, so that fragment transactions from activity setup have been committed.
 */
package com.oplus.phonemanager.settings

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.privacy.UserAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The settings' about and privacy pages open the statements: the open source statement from
 * about, the user agreement and the system's privacy statement page from privacy.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AboutAndPrivacyPagesTest {
    /**
     * With lazy application loading, the first read of the context creates the application, so
     * this stays deferred until setUp has already set the device state.
     */
    private val context: Context by lazy { ApplicationProvider.getApplicationContext() }

    /**
     * Searches every PreferenceFragmentCompat of the activity. firstNotNullOf throws if no
     * fragment has the key, so a missing preference fails the test at once.
     */
    private fun preference(activity: FragmentActivity, key: String): Preference {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>()
            .firstNotNullOf { it.findPreference<Preference>(key) }
    }

    @Before
    fun setUp() {
        // This must run before the context is first read, so that the application starts on the
        // intended device.
        AppStart.deviceState()
        // Android creates the application on that phone; each test hands the app its own.
        initAppContextForTest(context)
        // The feature options take the context separately from initAppContextForTest.
        FeatureOption.initAppContext(context)
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
    }

    @Test
    fun aboutOpensTheOpenSourceStatementWithItsDocument() {
        // setup() drives the activity through create, start and resume, so its preference fragment
        // exists before the click.
        val about = Robolectric.buildActivity(SecureSettingsAboutActivity::class.java).setup().get()
        preference(about, "About_open_source").performClick()
        // The shadow records intents instead of launching them, and nextStartedActivity returns
        // the most recent one.
        val opened = shadowOf(about).nextStartedActivity
        assertEquals(OpenSourceStatementActivity::class.java.name, opened.component?.className)

        // The recorded intent is passed on, so the statement activity receives the same extras
        // that about sent.
        val statement: Activity = Robolectric.buildActivity(OpenSourceStatementActivity::class.java, opened).setup().get()
        // The statement text appears only after posted work runs. The loop idles the main looper
        // every 50 ms for up to 10 s until a view's text has the expected prefix.
        val end = System.currentTimeMillis() + 10_000
        while (texts(statement.window.decorView).none { it.startsWith("Open source statement: the open source") } &&
            System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The failure message lists every text found, which shows what the page showed instead.
        assertTrue(texts(statement.window.decorView).toString(),
            texts(statement.window.decorView).any { it.startsWith("Open source statement: the open source") })
    }

    @Test
    fun privacyOpensTheUserAgreementAndTheSystemsPrivacyStatement() {
        val privacy = Robolectric.buildActivity(SettingsPrivacyActivity::class.java).setup().get()
        // Each click's intent is read right away, so the later privacy-policy click is not
        // confused with this one.
        preference(privacy, "user_agreement").performClick()
        assertEquals(UserAgreementActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component?.className)

        // On this export phone the privacy policy is the system's statement page (the boot wizard's).
        preference(privacy, "privacy_policy").performClick()
        val opened = shadowOf(privacy).nextStartedActivity
        // This action and package identify the system statement page, checked by intent fields
        // since no class of this app handles it.
        assertEquals("com.coloros.bootreg.activity.statementpage", opened.action)
        assertEquals("com.coloros.bootreg", opened.`package`)
    }
}
