package com.oplus.phonemanager.communicationsecurity

import android.os.Bundle
import android.view.MenuItem
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.widget.BaseActivity

/**
 * The communication security page that the main page's entry opens (action
 * oplus.intent.action.COMMUNICATION_SECURITY_ACTIVITY, extra "from"). Its feature pages (call
 * detection, AI voice detection, call security) are not in this build, so it shows its title bar.
 */
class CommunicationSecurityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_activity)
        setSupportActionBar(findViewById<COUIToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.communication_security_title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
