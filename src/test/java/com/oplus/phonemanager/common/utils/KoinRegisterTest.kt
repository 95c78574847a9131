package com.oplus.phonemanager.common.utils

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.PushSdkHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PushHelper
import com.oplus.phonemanager.common.feature.GrayProductFeature
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start's Koin step: the application and the component modules found by class name. */
@RunWith(RobolectricTestRunner::class)
class KoinRegisterTest {

    @Test
    fun registersTheApplicationAndTheModulesInTheBuild() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertSame(app, Injector.injectFactory<Context>())
        assertSame(PushSdkHelper, Injector.injectFactory<PushHelper>())
        // The gray product's module is found by its class name: its feature reads as present.
        assertTrue(GrayProductFeature.hasComponent)
    }
}
