package com.oplus.phonemanager.privacy.update

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.privacy.BasePolicyActivity
import com.oplus.phonemanager.privacy.HtmlTextFragment

/**
 * The list of personal information the app collects, opened from the settings: the HTML asset
 * shown by [HtmlTextFragment] under its title.
 */
class CollectPersonalInfoActivityNew : BasePolicyActivity() {

    companion object {
        private const val HTML_COLLECT_PERSONAL_INFO = "collect_personal_info.html"
    }

    override fun createFragment(): Fragment = HtmlTextFragment().apply {
        arguments = Bundle().apply {
            putString("key_file_name", HTML_COLLECT_PERSONAL_INFO)
            putString("key_title_name", this@CollectPersonalInfoActivityNew.getString(R.string.settings_collect_personal_info_show_list))
        }
    }

    override fun initPolicyContent() {
    }
}
