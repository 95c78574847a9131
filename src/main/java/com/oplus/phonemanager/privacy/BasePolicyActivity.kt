package com.oplus.phonemanager.privacy

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.widget.BaseActivity

/**
 * Bare-bones activity for a policy document screen.
 *
 * Concrete subclasses only need to:
 *  1. Prepare their content via initPolicyContent(), called before the content view is set.
 *  2. Return the fragment to show from createFragment().
 *  3. Optionally supply a toolbar title via getTitleResId().
 */
abstract class BasePolicyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPolicyContent()
        setContentView(R.layout.commom_framelayout)

        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        val titleRes = getTitleResId()
        toolbar?.title = if (titleRes != 0) getString(titleRes) else ""

        val scrollLayout = findViewById<FrameLayout>(R.id.scroll_layout)
        AppBarUtil.setupOnUiThread(this) { height ->
            scrollLayout.applyTopPadding(height)
        }

        showPolicyFragment()
    }

    open fun getTitleResId(): Int = 0

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // ==================== Private: Content Setup ====================

    private fun showPolicyFragment() {
        val fragment = createFragment()
        supportFragmentManager.beginTransaction().replace(R.id.frame_layout, fragment).commit()
    }

    abstract fun createFragment(): Fragment
    abstract fun initPolicyContent()

    private fun FrameLayout.applyTopPadding(topPadding: Int) {
        setPadding(0, topPadding, 0, 0)
    }
}
