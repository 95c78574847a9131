/*
 * Hosts SubAppOptimizeDetailFragment for a single app. onCreate copies the per-app values from the
 * intent into read-only properties and titles the toolbar with the app name. Only then does it add
 * the fragment to content_frame.
 */
package com.oplus.phonemanager.idleoptimize.landing

import android.os.Bundle
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.SubAppOptimizeDetailFragment
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.idleoptimize.R

class SubAppOptimizeDetailActivity : BaseActivity() {
    private lateinit var toolBar: COUIToolbar
    /**
     * Public getters with private setters let other code read these values while only this
     * activity assigns them. powerRate defaults to -1.0 when the extra is absent, unlike optDays
     * and optLaunchTime, which default to 0.
     */
    var powerRate: Double = 0.0
        private set
    var junkRate: String? = ""
        private set
    private var appName: String? = ""
    var optLaunchTime: Long = 0
        private set
    var optDays = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_app_optimize_detail)
        appName = intent.getStringExtra("appName")
        junkRate = intent.getStringExtra("junkRate")
        optDays = intent.getIntExtra("optDays", 0)
        powerRate = intent.getDoubleExtra("powerRate", -1.0)
        optLaunchTime = intent.getLongExtra("optLaunchTime", 0)
        toolBar = findViewById(com.oplus.phonemanager.common.R.id.toolbar)!!
        toolBar.title = appName
        AppBarUtil.setupActivityToolbar(this, ::handleTopInset, ::onBackClick)
        initFragment()
    }

    private fun handleTopInset(systemBarInsets: Int) {
        // 顶部插入逻辑留空
    }

    private fun onBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * replace() swaps out whatever is in content_frame, and commit() schedules the transaction
     * rather than running it immediately.
     */
    private fun initFragment() {
        val fragment = SubAppOptimizeDetailFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commit()
    }
}
