/*
 * Hosts VoiceCallNCDetailFragment in the settings_content container under a fixed tag. onCreate
 * reports how the screen was entered, sets the title and top padding, and shows the fragment. It
 * then records through VoiceCallNcSettingsHelper that the detail screen was shown, and on tablets
 * passes the embedded state to the container. onNewIntent and onRestart forward to the kept
 * fragment reference to refresh its data or app list.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcMessage
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.grid.COUIPercentWidthFrameLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.VoiceCallNCStatisticsUtils
import com.oplus.phonemanager.common.widget.BaseActivity

class VoiceCallNCDetailActivity : BaseActivity() {

    private val TAG = "VoiceCallNCDetailActivityTag"
    private var detailFragment: VoiceCallNCDetailFragment? = null

    private fun showDetailFragment() {
        // A fragment restored under the tag is reused, otherwise a new one is made. Either way
        // replace commits it, so detailFragment points at the fragment placed in the container.
        val detail: Fragment? = supportFragmentManager.findFragmentByTag("VocalProminenceDetailFragmentTag")
        detailFragment = if (detail is VoiceCallNCDetailFragment) {
            detail
        } else {
            VoiceCallNCDetailFragment()
        }
        supportFragmentManager.beginTransaction().replace(
            R.id.settings_content, detailFragment!!,
            "VocalProminenceDetailFragmentTag"
        ).commit()
    }

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vocal_prominence_detail)

        // Branches are checked in order and the first match picks the reported value. The settings
        // message source gives 0 and also marks the message opened, the quick-settings extra gives
        // 2, a source-metrics value of 1587 gives 3, and anything else gives 1. The default of 336
        // keeps a missing extra out of the 3 branch.
        if ("message_entry_source_settings" == intent.identifier) {
            VoiceCallNcMessage.markOpened(this)
            VoiceCallNCStatisticsUtils.reportEnterType(this, 0)
        } else if (IntentExtras.getBooleanExtra(intent,
                "from_quick_settings", false)) {
            VoiceCallNCStatisticsUtils.reportEnterType(this, 2)
        } else if (intent.getIntExtra(":settings:source_metrics",
                336) == 1587) {
            VoiceCallNCStatisticsUtils.reportEnterType(this, 3)
        } else {
            VoiceCallNCStatisticsUtils.reportEnterType(this, 1)
        }

        findViewById<COUIToolbar>(com.oplus.phonemanager.common.R.id.toolbar).setTitle(R.string.vocal_prominence_title)

        val settingsContent = findViewById<COUIPercentWidthFrameLayout>(R.id.settings_content)
        AppBarUtil.setupOnUiThread(this) { contentPaddingTop ->
            settingsContent.setPadding(0, contentPaddingTop, 0, 0)
        }

        showDetailFragment()

        // Runs on every creation, including recreation after a configuration change.
        VoiceCallNcSettingsHelper.setHasShownVoiceCallNcDetail(contentResolver)

        if (FeatureOption.isTablet()){
            updateEmbeddedState()
            PhoneManagerLog.debug(TAG, "updateEmbedded() embedding=" + isEmbedded)
            settingsContent.setIsParentChildHierarchy(isEmbedded)
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PhoneManagerLog.debug(TAG, "onNewIntent")
        // The new intent is not re-examined for entry statistics; only the existing fragment's
        // view data is refreshed.
        detailFragment?.refreshViewData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()
        PhoneManagerLog.debug(TAG, "onRestart")
        detailFragment?.updateAppList()
    }
}
