package com.oplus.phonemanager.dustclean

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties

/** Speaker dust removal, opened from its quick settings tile on a phone whose speaker supports it. */
@RunWith(RobolectricTestRunner::class)
class DustCleanTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.isShown) listOf(view.text.toString()) else emptyList()

    @Test
    fun thePageOpensReadyToClean() {
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
        ShadowBuild.setBrand("OPPO")
        ShadowSystemProperties.override("ro.oplus.audio.speaker_clean", "true")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.appplatform"; flags = ApplicationInfo.FLAG_SYSTEM }
        })
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()

        val intent = Intent(context, DustCleanActivity::class.java).putExtra("from_quick_settings", true)
        val activity = Robolectric.buildActivity(DustCleanActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), !activity.isFinishing && shown.contains(context.getString(R.string.dpm_clean_title)))
    }
}
