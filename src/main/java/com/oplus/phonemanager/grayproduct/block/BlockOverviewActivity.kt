/*
 * Hosts the block-management overview behind the base class's user-statement flow. Once the
 * statement view is built, it inflates the layout, sets up the toolbar, pads the fragment
 * container below the app bar and stores its BlockViewModel in DatabaseHolder under SHARE_KEY. A
 * package-removed receiver is registered there and unregistered in onDestroy; it removes records
 * for uninstalled apps from the view model's list. The overview fragment is found lazily, cached
 * and consulted for dialog decisions.
 */
package com.oplus.phonemanager.grayproduct.block

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import com.avast.android.sdk.antivirus.partner.obfuscated.registerReceiverCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBlockCountRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.InjectLogMessage
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity
import com.oplus.phonemanager.common.widget.SecondToolbarBehavior
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.block.viewmodel.BlockViewModel

/**
 * 首页/主界面起拦截管理
 */
class BlockOverviewActivity : BaseUserStatementActivity() {
    private lateinit var topToolbar: COUIToolbar
    /**
     * Null until shouldShowPermissionDialog resolves it, so onEnterAnimationComplete does nothing
     * before that lookup succeeds.
     */
    private var overviewFragment: BlockOverviewFragment? = null
    private val blockViewModel: BlockViewModel by viewModels()

    /**
     * 判断当前界面是否应该跳过用户声明
     *
     * @return true-跳过 false-不跳过
     */
    override fun shouldSkipStatementAgreed(): Boolean {
        return false
    }

    override fun isSecondaryStatementEnabled(): Boolean {
        return false
    }

    override fun onCreateStatementView() {
        setContentView(R.layout.activity_block_overview)
        val overviewActivityContainer = findViewById<FragmentContainerView>(R.id.fragment_container)
        topToolbar = findViewById(com.oplus.phonemanager.common.R.id.toolbar)
        setSupportActionBar(topToolbar)

        // Only the top padding follows the app bar height; left and right are forced to 0 and the
        // existing bottom padding is kept.
        AppBarUtil.setupOnUiThread(this) { topPadding: Int ->
            overviewActivityContainer.setPadding(
                0, topPadding, 0, overviewActivityContainer.paddingBottom
            )
        }
        updateDisplayHomeAsUpEnabled()
        // The receiver is registered here rather than in onCreate, so it exists only once the
        // statement view is built; onDestroy unregisters it.
        registerPackageRemovedReceiver()
        // Register the view model as shared data for this activity's lifecycle
        val sharedViewModel = blockViewModel
        PhoneManagerLog.debugLazy("DataInjector", InjectLogMessage(SHARE_KEY, sharedViewModel))
        val injector = DatabaseHolder
        // The key is stored both in the global cache and in ownerKeys under this activity, linking
        // the shared entry to this owner for the LifecycleCleaner observer added next.
        injector.serviceCache[SHARE_KEY] = sharedViewModel
        injector.ownerKeys.getOrPut(this) { ArrayList() }.add(SHARE_KEY)
        lifecycle.addObserver(DatabaseHolder.LifecycleCleaner())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAdvanceFunctionChanged(isAgree: Boolean, backToOneKeyOpt: Boolean) {
        // Both flags follow the agreement result, so declining passes false twice. backToOneKeyOpt
        // goes only to the base.
        super.onAdvanceFunctionChanged(isAgree, backToOneKeyOpt)
        blockViewModel.turnSwitchState(isAgree, isAgree)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDisplayHomeAsUpEnabled()
    }

    /**
     * 进入动画完成后再显示PendingDialog
     */
    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // Pending dialogs wait for the enter transition to end; the ?. call skips this while the
        // fragment is unresolved.
        overviewFragment?.showPendingDialog()
    }

    override fun shouldShowPermissionDialog(): Boolean {
        if (overviewFragment == null) {
            // The overview fragment is nested as the first child of the fragment in
            // fragment_container. A failed lookup or another type leaves the cache null, so the
            // search is retried on the next call.
            val id = supportFragmentManager.findFragmentById(R.id.fragment_container)
                ?.childFragmentManager?.fragments?.getOrNull(0)
            overviewFragment = id as? BlockOverviewFragment
        }
        // With the fragment found, the answer is whether it has no dialog showing; otherwise the
        // base class decides.
        return overviewFragment?.isDialogNotShowing() ?: super.shouldShowPermissionDialog()
    }

    private val packageRemovedReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                val value = blockViewModel.completeBlockRecordCountList.value
                // Any value that is not an ArrayList, including null, makes the receiver return
                // without changes.
                val lists = (value as? ArrayList<AppBlockCountRecord>) ?: return
                // For data package:com.example.app, the scheme-specific part is com.example.app,
                // so every record with that pkgName is removed in place. The same list is
                // reassigned only when something was removed, re-posting it to observers.
                if (lists.removeIf { it.pkgName == intent?.data?.schemeSpecificPart }) {
                    blockViewModel.completeBlockRecordCountList.value = lists
                }
            }
        }
    }

    private fun registerPackageRemovedReceiver() {
        // 注册广播接收者
        val receiverFilter: IntentFilter = packageRemovedFilter
        registerReceiverCompat(
            packageRemovedReceiver, receiverFilter, "com.oplus.permission.safe.SECURITY"
        )
    }

    private val packageRemovedFilter: IntentFilter by lazy {
        IntentFilter().apply {
            addAction("oplus.intent.action.PACKAGE_REMOVED")
            addAction("oplus.intent.action.PACKAGE_REMOVED")
            addDataScheme("package")
        }
    }

    private fun unregisterPackageRemovedReceiver() {
        unregisterReceiver(packageRemovedReceiver)
    }

    private fun updateDisplayHomeAsUpEnabled() {
        // The embedded state is refreshed first so isEmbedded matches the current configuration;
        // the up arrow shows only when the screen is not embedded.
        updateEmbeddedState()
        PhoneManagerLog.debug("BlockOverviewActivity", "updateDisplayHomeAsUpEnabled() embedding=$isEmbedded")
        supportActionBar?.setDisplayHomeAsUpEnabled(!isEmbedded)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterPackageRemovedReceiver()
    }

    override fun onPause() {
        super.onPause()
        val model = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
        model?.summaryVisibility?.value = 8
    }

    override fun onResume() {
        super.onResume()
        val model = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
        if (model != null) {
            // entryVisibility is set to 8 on every resume, but summaryVisibility changes only from
            // 8 (set in onPause) to 0; any other value is left alone.
            model.entryVisibility.value = 8
            if (model.summaryVisibility.value == 8) {
                model.summaryVisibility.value = 0
            }
        }
    }

    fun updateScroll(v: View) {
        // Bind the scroll target to the app bar's behavior on the next UI loop.
        val appBarLayout: View = findViewById(com.oplus.phonemanager.common.R.id.appBarLayout)
        // Posting defers reading the app bar's behavior to a later UI loop pass; a behavior other
        // than SecondToolbarBehavior binds nothing.
        appBarLayout.post {
            val lp = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val scrollBehavior = lp.behavior
            if (scrollBehavior is SecondToolbarBehavior) {
                scrollBehavior.bindTarget(v)
            }
        }
    }

    companion object {
        private const val SHARE_KEY = "key_share_block_overview"
    }
}
