package com.oplus.phonemanager.settings

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.privacy.BasePolicyActivity
import com.oplus.phonemanager.privacy.HtmlTextFragment

/**
 * The open source statement, opened from the about page: the HTML asset shown by
 * [HtmlTextFragment].
 */
class OpenSourceStatementActivity : BasePolicyActivity() {

    companion object {
        private const val HTML_OPEN_SOURCE = "open_source_statement.html"
    }

    override fun getTitleResId(): Int = R.string.settings_open_source_statement

    override fun createFragment(): Fragment = HtmlTextFragment().apply {
        arguments = Bundle().apply { putString("key_file_name", HTML_OPEN_SOURCE) }
    }

    override fun initPolicyContent() {
    }
}
