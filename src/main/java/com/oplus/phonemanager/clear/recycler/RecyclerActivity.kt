/*
 * Shows RecycleBinsFragment inside the settings_content container, under a toolbar set up by
 * AppBarUtil. The toolbar helper gets two callbacks: one pads the container's top by the value it
 * reports, and the other sends back clicks to onBackPressed.
 */
package com.oplus.phonemanager.clear.recycler

import android.os.Bundle
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.RecycleBinsFragment
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.widget.BaseActivity

class RecyclerActivity: BaseActivity() {

    /**
     * Left, right and bottom padding are set to 0, not only the top.
     */
    private fun applyTopPadding(view: View, top: Int) {
        view.setPadding(0, top, 0, 0)
    }

    private fun onBackClick(activity: RecyclerActivity, view: View?) {
        activity.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycler)
        val navHostView = this.findViewById<android.view.View>(R.id.settings_content)
        val activity = this
        AppBarUtil.setupActivityToolbar(this,  { top ->
            applyTopPadding(navHostView, top)
        }, { it ->
            onBackClick(activity, it)
        })

        supportFragmentManager.beginTransaction().replace(R.id.settings_content, RecycleBinsFragment()).commit()
    }
}
