package com.oplus.phonemanager.chip

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The security chip page lists what the phone's chips protect: the file-encryption row only when
 * the encryption app declares a secure-element chip, the rows of features the phone lacks not at
 * all.
 */
@RunWith(RobolectricTestRunner::class)
class ChipPageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun chipPage(): PreferenceFragmentCompat {
        val activity = Robolectric.buildActivity(ChipActivity::class.java).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as PreferenceFragmentCompat
    }

    @Test
    fun theFileEncryptionRowNeedsASecureElementChip() {
        BaseApplication.init(context)
        FeatureOption.initAppContext(context)
        var page = chipPage()
        assertNull(page.findPreference("key_file_encrypt"))
        assertNull(page.findPreference("key_lockscreen"))
        assertNotNull(page.findPreference("key_category_independent"))

        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.oplus.encryption"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.oplus.encryption"
                metaData = Bundle().apply { putBoolean("support_se_chip", true) }
            }
        })
        page = chipPage()
        assertNotNull(page.findPreference("key_file_encrypt"))
    }
}
