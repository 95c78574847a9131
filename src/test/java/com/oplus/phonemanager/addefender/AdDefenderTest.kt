package com.oplus.phonemanager.addefender

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderComponent
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.addefender.data.globalsyncer.AdDefenderGlobalSyncer
import com.oplus.phonemanager.addefender.provider.AdDefenderProvider
import com.oplus.phonemanager.common.utils.KoinRegister
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLog

/**
 * The ad defender is there only on Android 16 in the China region: on this phone (Android 15, an
 * export build) its provider answers even the security app nothing, the start registers no ad
 * defender component for the sync to call, and the component itself stops at that check.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AdDefenderTest {
    private lateinit var app: Application

    @Before
    fun start() {
        AppStart.deviceState()
        app = ApplicationProvider.getApplicationContext()
    }

    @Test
    fun theProviderAnswersTheSecurityAppNothingWithoutTheFeature() {
        val provider = Robolectric.setupContentProvider(AdDefenderProvider::class.java, "com.oplus.phonemanager.addefender.ad_defender_provider")
        shadowOf(app).grantPermissions("com.oplus.permission.safe.SECURITY")
        val binder = Executors.newSingleThreadExecutor()
        binder.submit(Callable { shadowOf(provider).setCallingPackage("com.oplus.securitypermission") }).get()

        assertNull(binder.submit(Callable { provider.call("get_switch", null, null) }).get())
        val history = Uri.parse("content://com.oplus.phonemanager.addefender.ad_defender_provider/ad_block_history")
        assertNull(binder.submit(Callable { provider.query(history, null, null, null, null) }).get())
    }

    @Test
    fun theSyncStopsAtTheComponentAndFeatureChecks() {
        // The start registers the ad defender's component only in the China region: on this export
        // phone the safe job's sync finds none to call.
        KoinRegister.awaitKoinRegistration(5_000)
        assertNull(GlobalContext.get().getOrNull<AdDefenderComponent>())

        // The component, as a China phone's start registers it, stops at its feature check and
        // reports why (the safe job turns the statistics on before it runs its triggers).
        StatisticsReporter.init(app, true)
        AdDefenderGlobalSyncer.requestAllRules(WeakReference(app), 1)
        val reported = ShadowLog.getLogsForTag("NearMeStatistics").map { it.msg }.filter { "eventId=ad_defender_sync_rule" in it }
        assertTrue(reported.toString(), reported.any { "from=1" in it && "code=1" in it })
    }
}
