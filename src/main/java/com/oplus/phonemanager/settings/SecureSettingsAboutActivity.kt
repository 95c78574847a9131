/*
 * Shows the about page in the settings layout: onCreate titles the toolbar, pads the content below
 * the app bar once its height is known, and adds the about fragment unless one already exists; the
 * home button closes the page.
 */
package com.oplus.phonemanager.settings

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import com.avast.android.sdk.antivirus.partner.obfuscated.AboutFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.widget.BaseActivity

/**
 * The settings' about page: [AboutFragment] under the settings toolbar.
 */
class SecureSettingsAboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_privacy)
        findViewById<COUIToolbar>(R.id.toolbar).setTitle(R.string.settings_about)
        val layoutRoot = findViewById<FrameLayout>(R.id.scroll_layout)
        // The bar height arrives in the callback, and the top padding follows it.
        AppBarUtil.setupOnUiThread(this) { barHeight -> layoutRoot.setPadding(0, barHeight, 0, 0) }
        // After recreation the fragment manager restores the tagged fragment, so this check keeps
        // a second copy from being added.
        if (supportFragmentManager.findFragmentByTag(TAG_ABOUT) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_content, AboutFragment(), TAG_ABOUT)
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
        private const val TAG_ABOUT = "aboutFragmentTag"
    }
}
