/*
 * Feeds ConfigManager a server config whose values are null or an array. It checks that
 * getBooleanOrDefault returns the default for a null flag, for a flag that is not a boolean, and
 * for a key under a section that is itself null.
 */
package com.avast.android.shepherd2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aFlagOfAnotherTypeInTheServersConfigGivesTheDefault() {
        val manager = ConfigManager(context, OkHttpClient())
        manager.onConfigChanged(context, """{"av_sdk":{"av_sdk_enabled":null,"scan":[]},"other":null}""")
        assertTrue(manager.getBooleanOrDefault("av_sdk", "av_sdk_enabled", true))
        assertTrue(manager.getBooleanOrDefault("av_sdk", "scan", true))
        assertTrue(manager.getBooleanOrDefault("other", "av_sdk_enabled", true))
    }
}
