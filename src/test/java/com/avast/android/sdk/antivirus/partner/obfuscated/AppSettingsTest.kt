package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.common.feature.FeatureOption
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun forgetFilesOfEarlierTests() {
        // The preferences util keeps the files it opened in static fields.
        for (name in listOf("prefs", "statementPrefs")) {
            SharedPreferencesUtil::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun theStatementGateOpensOnTheAgreementOfTheDevicesRegion() {
        // With no export image type set, the device counts as an EU export one, whose agreement
        // is kept under its own key.
        SharedPreferencesUtil.put(context, "statement_state", 3)
        assertFalse(AppSettings.isStatementAgreed(context))

        SharedPreferencesUtil.put(context, "euex_statement_state", 3)
        assertTrue(AppSettings.isStatementAgreed(context))
    }

    @Test
    fun theGlobalStatementGateOfAnExportPhoneFollowsTheUsersAgreement() {
        // On the EU export phone the user agreed; the phone manager service setting is not stored.
        FeatureOption.setAppContext(context)
        SharedPreferencesUtil.put(context, "euex_statement_state", 3)
        assertTrue(AppSettings.isStatementAcceptedGlobal())
    }

    @Test
    fun statisticsGoOutOnceADay() {
        assertTrue(AppSettings.shouldUploadStatistics(context))
        assertFalse(AppSettings.shouldUploadStatistics(context))

        SharedPreferencesUtil.put(context, "last_time_upload_statistics", System.currentTimeMillis() - 25 * 3_600_000L)
        assertTrue(AppSettings.shouldUploadStatistics(context))
    }
}
