/*
 * Shows the security chip screen. onCreate inflates a container layout, makes the app bar
 * background transparent and installs the toolbar as the action bar with an up arrow and an empty
 * title. It zeroes the app bar's padding on every insets dispatch and the fragment container's
 * padding after the first layout pass. It then puts a ChipFragment in the container and reports
 * the page exposure. Tapping the up arrow finishes the activity.
 */
package com.oplus.phonemanager.chip

import com.oplus.phonemanager.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.common.widget.BaseActivity

/**
 * 安全芯片activity
 *
 */
class ChipActivity : BaseActivity() {
    override fun shouldUseBlackNavBar(): Boolean = false

    /**
     * 加载安全芯片fragment
     */
    private fun addChipFragment() {
        // This uses replace rather than add. It runs on every onCreate, so a fragment restored
        // into the container after recreation is swapped for a fresh ChipFragment.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, ChipFragment()).commit()
    }

    @SuppressLint("StringFormatInvalid", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_activity)
        val fragmentContainer = findViewById<FrameLayout>(R.id.fragment_container)
        val mToolbarAcvChip = findViewById<COUIToolbar>(R.id.toolbar)
        val mAppbar = findViewById<AppBarLayout>(R.id.appbarAcvChip)
        if (mAppbar != null) {
            // Setting alpha to 0 hides the drawable's painting but keeps the drawable itself.
            mAppbar.background.alpha = 0
        }
        setSupportActionBar(mToolbarAcvChip)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")
        // The listener takes over the app bar's own insets handling. Each dispatch clears its
        // padding and passes the insets back unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(mAppbar) { view: View, insets: WindowInsetsCompat ->
            applyInsetsPadding(view, insets)
        }
        // This is a one-shot listener: it detaches itself on the first layout pass.
        mAppbar.viewTreeObserver.addOnGlobalLayoutListener(
            ResetPaddingListener(mAppbar, fragmentContainer)
        )
        addChipFragment()
        // This runs on every onCreate, so a recreated activity reports again.
        ChipUtil.reportPageExposure(applicationContext)
    }

    /**
     * 点击事件
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled on the action bar in onCreate.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Clears all four paddings of the view and returns the same insets object.
         */
        private fun applyInsetsPadding(
            view: View,
            insets: WindowInsetsCompat,
        ): WindowInsetsCompat =
            insets.also {
                val top: Int = it.getInsets(WindowInsets.Type.statusBars()).top
                view.setPadding(0, 0, 0, 0)
            }
    }
}
