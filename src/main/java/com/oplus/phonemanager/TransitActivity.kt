package com.oplus.phonemanager

import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.widget.BaseActivity

/**
 * Opens, for a toolbar notification entry, the page of another app held under "jump_intent".
 * Passing through here lets [BaseActivity] record the click from the "enter_from",
 * "click_area" and "icon_show_data" extras, as it does for the app's own pages.
 */
class TransitActivity : BaseActivity() {

    companion object {
        private const val TAG = "TransitActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val jumpIntent = IntentCompat.getParcelableExtra(intent, "jump_intent", Intent::class.java)
        PhoneManagerLog.info(TAG, "[onCreate] jump to ${jumpIntent?.`package`}")
        jumpIntent?.let { AppControlIntents.startActivity(this, it) }
        finish()
    }
}
