/*
 * Shows the block screen behind the user statement flow: onCreateStatementView inflates the
 * layout, installs the toolbar and pads the fragment container by the status bar height. The
 * BlockViewModel is taken from DatabaseHolder.serviceCache when one is stored there, so agreement
 * changes reach that same instance. updateScroll lets a caller hand over its scrolling view to the
 * app bar's SecondToolbarBehavior.
 */
package com.oplus.phonemanager.grayproduct.block

import android.view.MenuItem
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity
import com.oplus.phonemanager.common.widget.SecondToolbarBehavior
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.block.viewmodel.BlockViewModel

class BlockAllActivity : BaseUserStatementActivity() {
    companion object

    /**
     * Reuses a BlockViewModel cached under key_share_block_overview; if none is cached or the
     * entry has another type, one is created in this activity's ViewModelStore.
     */
    private val blockViewModel: BlockViewModel by lazy {
        ((DatabaseHolder.serviceCache["key_share_block_overview"] as? BlockViewModel)
            ?: ViewModelProvider(
                viewModelStore,
                ViewModelProvider.AndroidViewModelFactory(application)
            ).get(BlockViewModel::class.java)).also {
            it.hashCode()
            PhoneManagerLog.debug("BlockAllActivity", "lazy init vm")
        }
    }
    private lateinit var topToolbar: COUIToolbar

    override fun isSecondaryStatementEnabled(): Boolean = false

    override fun onAdvanceFunctionChanged(isAgree: Boolean, backToOneKeyOpt: Boolean) {
        super.onAdvanceFunctionChanged(isAgree, backToOneKeyOpt)
        // The same agreement flag fills both arguments of turnSwitchState.
        blockViewModel.turnSwitchState(isAgree, isAgree)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home starts back navigation, and the item still goes on to the superclass handler.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateStatementView() {
        setContentView(R.layout.activity_block_all)
        topToolbar = findViewById(CommonR.id.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        setSupportActionBar(topToolbar)
        val containerView = findViewById<View>(R.id.fragment_container)
        AppBarUtil.setupOnUiThread(this) { statusBarHeight ->
            containerView.applyTopPadding(statusBarHeight)
        }
    }

    fun updateScroll(scrollTarget: View) {
        val appBarLayout = findViewById<View>(CommonR.id.appBarLayout)
        // Binding is posted to the app bar's message queue, so it runs later rather than during
        // this call.
        appBarLayout.post {
            bindSecondToolbar(appBarLayout, scrollTarget)
        }
    }


    private fun View.applyTopPadding(statusBarHeight: Int) {
        // Left and right padding are reset to 0 and the bottom padding is kept.
        setPadding(0, statusBarHeight, 0, paddingBottom)
    }

    private fun bindSecondToolbar(appBarLayout: View, scrollTarget: View) {
        // The cast throws unless the app bar has CoordinatorLayout.LayoutParams; a behavior of
        // another type is skipped without error.
        val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as? SecondToolbarBehavior
        behavior?.bindTarget(scrollTarget)
    }
}
