package com.oplus.phonemanager.privacy.update

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.privacy.BasePolicyActivity
import com.oplus.phonemanager.privacy.HtmlTextFragment

/**
 * The privacy policy, opened from the statement's links: the HTML asset shown by
 * [HtmlTextFragment] under its title, with the download link.
 */
class PrivacyPolicyActivityNew : BasePolicyActivity() {

    companion object {
        private const val HTML_PRIVACY_POLICY = "privacy_policy.html"
    }

    override fun createFragment(): Fragment = HtmlTextFragment().apply {
        arguments = Bundle().apply {
            putString("key_file_name", HTML_PRIVACY_POLICY)
            putString("key_title_name", this@PrivacyPolicyActivityNew.getString(R.string.settings_privacy_policy))
            putBoolean("key_download_visible", true)
        }
    }

    override fun initPolicyContent() {
    }
}
