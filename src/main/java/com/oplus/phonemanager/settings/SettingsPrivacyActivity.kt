package com.oplus.phonemanager.settings

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity

/**
 * The settings' privacy page: [PrivacyFragment] under the settings toolbar. Turning the full
 * functions on in the fragment raises the statement view model's advance-function step, whose
 * dialog this activity's statement base shows.
 */
class SettingsPrivacyActivity : BaseUserStatementActivity() {

    override fun onCreateStatementView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_privacy)
        findViewById<COUIToolbar>(R.id.toolbar).setTitle(R.string.common_privacy)
        val layoutRoot = findViewById<FrameLayout>(R.id.scroll_layout)
        AppBarUtil.setupOnUiThread(this) { barHeight -> layoutRoot.setPadding(0, barHeight, 0, 0) }
        if (supportFragmentManager.findFragmentByTag(TAG_PRIVACY) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_content, PrivacyFragment(), TAG_PRIVACY)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val TAG_PRIVACY = "privacyFragmentTag"
    }
}
