/*
 * Hosts VoiceCallNCFCDetailFragment in the settings_content container. It uses the same layout and
 * fragment tag as VoiceCallNCDetailActivity, but its own title and no entry statistics. onRestart
 * asks the fragment to refresh its app list.
 */
package com.oplus.phonemanager.voicecallnc

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout

import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.widget.BaseActivity

class VoiceCallNCFCDetailActivity : BaseActivity() {

    private var fcDetailFragment: VoiceCallNCFCDetailFragment? = null

    private fun showDetailFragment() {
        // A fragment restored under the same tag is reused; otherwise a new one is created and
        // the replace swaps it in.
        fcDetailFragment = supportFragmentManager.findFragmentByTag("VocalProminenceDetailFragmentTag") as? VoiceCallNCFCDetailFragment
        // Unlike VoiceCallNCDetailActivity, a restored fragment is kept in place without another
        // replace transaction.
        if (fcDetailFragment != null) return
        fcDetailFragment = VoiceCallNCFCDetailFragment()
        supportFragmentManager.beginTransaction().replace(R.id.settings_content, fcDetailFragment!!,
            "VocalProminenceDetailFragmentTag"
        ).commit()
    }

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vocal_prominence_detail)
        findViewById<COUIToolbar>(com.oplus.phonemanager.common.R.id.toolbar).setTitle(R.string.call_suspension_control_title)

        val settingsContent = findViewById<FrameLayout>(R.id.settings_content)
        // The value AppBarUtil passes back is applied as the container's top padding only; the
        // other sides stay 0.
        AppBarUtil.setupOnUiThread(this) { contentPaddingTop ->
            settingsContent.setPadding(0, contentPaddingTop, 0, 0)
        }

        showDetailFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home closes the activity, and the item is still passed on to the base class, whose
            // result is returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()
        PhoneManagerLog.debug("VoiceCallNCFCDetailActivityTag", "onRestart")
        fcDetailFragment?.updateAppList()
    }
}
