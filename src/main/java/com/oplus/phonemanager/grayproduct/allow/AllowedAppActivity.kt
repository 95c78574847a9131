/*
 * Lists the allowed apps from a view model that is also placed in DatabaseHolder.serviceCache, so
 * the pick page can add to it. An int in dataUpdateState drives the page: every value refreshes
 * visibility, title, button and menu, and the value 1 also rebinds every row. Edit mode is a
 * LiveData flag whose observer animates the check boxes and arms a back callback, so Back or
 * Cancel leaves edit mode instead of closing. Removal writes to storage on the IO dispatcher
 * first, then updates the in-memory list. A package receiver and a check in onResume keep the list
 * in step with installs and uninstalls.
 */
package com.oplus.phonemanager.grayproduct.allow

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.registerReceiverCompat
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.allow.adapter.AllowedAppAdapter
import com.oplus.phonemanager.grayproduct.allow.viewmodel.AllowedAppViewModel
import com.oplus.phonemanager.grayproduct.widget.FooterLayoutManager
import com.oplus.phonemanager.grayproduct.widget.HeadFootAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * The gray product's allowed apps (newest first): a long press enters the edit mode, in which the
 * ticked apps are taken off the list; "Add apps" opens AllowableAppActivity, which shares this
 * page's view model. Uninstalled apps leave the list.
 */
class AllowedAppActivity : BaseActivity() {

    /**
     * Scoped to this activity's ViewModelStore.
     */
    internal val viewModel: AllowedAppViewModel by ViewModelLazy(
        AllowedAppViewModel::class, ViewModelStoreProducer(this),
        DefaultViewModelFactoryProducer(this), CreationExtrasProducer(null, this)
    )
    /**
     * The data adapter sits first in the ConcatAdapter, so a position in the allowed data set is
     * also its adapter position.
     */
    internal val allowedDataAdapter by lazy { AllowedAppAdapter(this, viewModel) }
    private val packageChangeReceiver by lazy { AllowedAppActivityPackageChangeReceiver(this) }
    /**
     * Starts disabled; only startCheckBoxAnimation turns it on, while edit mode is entered. Back
     * then ends edit mode and the page stays open.
     */
    private val editBackCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            viewModel.state.setEditMode(false)
        }
    }

    private lateinit var toolbar: COUIToolbar
    private lateinit var allowedList: COUIRecyclerView
    private lateinit var emptyView: View
    private lateinit var footerView: View
    private lateinit var bottomLayout: View
    private lateinit var removeButton: COUIButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allowed_app)
        toolbar = findViewById(CommonR.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        emptyView = findViewById(R.id.empty_view_layout)
        emptyView.findViewById<View>(R.id.empty_action).setOnClickListener { openAllowablePage() }
        // The footer takes its layout params from a throwaway FrameLayout but is not attached to
        // it; HeadFootAdapter places it after the app rows.
        footerView = layoutInflater.inflate(R.layout.footer_action_text, FrameLayout(this), false)
        footerView.findViewById<View>(R.id.action_text).setOnClickListener { openAllowablePage() }
        allowedList = findViewById<COUIRecyclerView>(R.id.allowed_app_list).apply {
            layoutManager = FooterLayoutManager(this@AllowedAppActivity)
            adapter = ConcatAdapter(allowedDataAdapter, HeadFootAdapter(arrayListOf(footerView)))
        }
        bottomLayout = findViewById(R.id.bottom_button_layout)
        removeButton = findViewById(R.id.bottom_allow_button)
        removeButton.setOnClickListener { removeSelectedApps() }
        onBackPressedDispatcher.addCallback(this, editBackCallback)

        // Shared with the pick page, which adds the apps it allows to this view model
        DatabaseHolder.serviceCache[SHARE_KEY] = viewModel
        // The key is also listed under this activity in ownerKeys, and a LifecycleCleaner is
        // attached to the activity's lifecycle.
        DatabaseHolder.ownerKeys.getOrPut(this) { ArrayList() }.add(SHARE_KEY)
        lifecycle.addObserver(DatabaseHolder.LifecycleCleaner())

        // 1: the allowed apps changed; other values: only a row's tick did
        viewModel.state.dataUpdateState.observe(this, AllowedAppActivityFunctionObserver {
            // The value 1 rebinds every row; other values only refresh the title, button, empty
            // view and menu.
            if (it == 1) allowedDataAdapter.notifyDataSetChanged()
            refreshPage()
        })
        // A null value counts as leaving edit mode.
        viewModel.state.isEditMode.observe(this, FunctionObserver { startCheckBoxAnimation(it == true) })
        // Only senders that hold PERMISSION_SAFE can deliver to this receiver.
        registerReceiverCompat(packageChangeReceiver, AllowedAppActivityPackageChangeFilter.invoke(), PERMISSION_SAFE)
        viewModel.allowed.initAllowedAppData()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // Runs on each resume, so apps uninstalled while the page was in the background are
            // caught even without a broadcast.
            syncUninstalledPackages(viewModel.allowed.allowedPkgNames.filterNot {
                AppLabels.isAppInstalled(this@AllowedAppActivity, it)
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(packageChangeReceiver)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (viewModel.state.isInEditMode()) {
            menuInflater.inflate(CommonR.menu.menu_allow_edit, menu)
            // Selection state 2 is treated as all selected, so the item offers to clear the
            // selection instead.
            menu.findItem(CommonR.id.select_all)?.title = getString(
                if (viewModel.allowed.getSelectionState() == 2) CommonR.string.common_all_select_cancel
                else CommonR.string.common_all_select
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Going through the dispatcher lets editBackCallback catch it in edit mode; outside
            // edit mode the default back handling closes the page.
            android.R.id.home, CommonR.id.cancel_select -> onBackPressedDispatcher.onBackPressed()
            CommonR.id.select_all -> {
                // Toggles: when all are selected this clears them, otherwise it selects all. The
                // "edit" payload covers only the data rows, not the footer.
                viewModel.allowed.selectAll(viewModel.allowed.getSelectionState() != 2)
                allowedDataAdapter.notifyItemRangeChanged(0, allowedDataAdapter.itemCount, "edit")
                refreshPage()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /** An app was installed or updated: its row loads its name and icon again; a new one may be allowed. */
    internal fun removePackageCache(pkgName: String, isReplacing: Boolean) {
        // A found row is only rebound. An unknown package is offered on the pick page, but only
        // when it is a fresh install, not an update.
        val position = viewModel.allowed.getAllowedAppDataSet().indexOfFirst { it.pkgName == pkgName }
        if (position >= 0) {
            allowedDataAdapter.notifyItemChanged(position)
        } else if (!isReplacing) {
            viewModel.allowable.addAllowable(pkgName)
        }
    }

    /** An app was uninstalled: it leaves the list (an update's removal is followed by its add). */
    internal fun removePackage(pkgName: String, isReplacing: Boolean) {
        // An update sends a removal followed by an add, so the app is kept.
        if (isReplacing) {
            return
        }
        viewModel.allowed.removeApp(pkgName, false)
        viewModel.allowable.removeApp(pkgName)
        // Setting 1 makes the observer rebind all rows and refresh the page.
        viewModel.state.dataUpdateState.value = 1
    }

    private fun openAllowablePage() {
        startActivity(Intent(this, AllowableAppActivity::class.java))
    }

    private fun removeSelectedApps() {
        // Package names are taken before the coroutine starts, so later ticks don't change what
        // gets removed.
        val selected = viewModel.allowed.getSelectedAllowedApps().map { it.pkgName }
        PhoneManagerLog.debug(TAG, "removeSelectedApps, size: ${selected.size}")
        if (selected.isEmpty()) {
            return
        }
        lifecycleScope.launch {
            // Storage is updated first; the in-memory list, edit mode and rows change only once
            // that write has returned.
            withContext(Dispatchers.IO) { removeSelectedAllowedApps(selected) }
            viewModel.allowed.removeApp(selected)
            viewModel.state.setEditMode(false)
            viewModel.state.dataUpdateState.value = 1
        }
    }

    /** Shows or hides the rows' check boxes; the last visible row's animation rebinds the rest. */
    private fun startCheckBoxAnimation(isEnter: Boolean) {
        editBackCallback.isEnabled = isEnter
        val layoutManager = allowedList.layoutManager as LinearLayoutManager
        val endPos = Ref.IntRef()
        // The footer can be the last visible position. With 8 apps and the footer visible at 8,
        // min(8, 7) gives 7. With no apps, itemCount - 1 makes it -1.
        endPos.element = minOf(layoutManager.findLastVisibleItemPosition(), allowedDataAdapter.itemCount - 1)
        for (pos in layoutManager.findFirstVisibleItemPosition()..endPos.element) {
            // Rows without an app holder, such as the footer, are skipped.
            val holder = allowedList.findViewHolderForLayoutPosition(pos) as? AllowedAppAdapter.ViewHolder ?: continue
            allowedDataAdapter.animateItem(holder, isEnter, pos, AllowedAppActivityStartCheckBoxAnimation(pos, endPos, this))
        }
        // With no rows to animate, no animation will clear the selection, so it is cleared here.
        if (endPos.element < 0) {
            viewModel.allowed.selectAll(false)
        }
        refreshPage()
    }

    private fun refreshPage() {
        val isEdit = viewModel.state.isInEditMode()
        val hasApps = viewModel.allowed.allowedCount > 0
        val selectedCount = viewModel.allowed.selectedAllowedCount
        allowedList.visibility = if (hasApps) View.VISIBLE else View.GONE
        emptyView.visibility = if (hasApps) View.GONE else View.VISIBLE
        footerView.visibility = if (isEdit) View.GONE else View.VISIBLE
        bottomLayout.visibility = if (isEdit) View.VISIBLE else View.GONE
        removeButton.isEnabled = selectedCount > 0
        // With 3 apps ticked, the plural resource gets 3 both as quantity and as argument; with
        // none ticked in edit mode, the plain prompt is shown.
        toolbar.title = when {
            !isEdit -> getString(R.string.grayproduct_allowlist_label)
            selectedCount > 0 -> resources.getQuantityString(
                R.plurals.grayproduct_allowlist_select_app_with_count, selectedCount, selectedCount
            )
            else -> getString(R.string.grayprodcut_allowlist_select_app)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(!isEdit)
        // Rebuilds the menu, so the select-all title follows the new selection.
        invalidateOptionsMenu()
    }

    companion object {
        private const val TAG = "AllowedAppActivity"
        /**
         * The pick page reads this page's view model from serviceCache under this key.
         */
        private const val SHARE_KEY = "key_share_allowed_app"
        private const val PERMISSION_SAFE = "com.oplus.permission.safe.SECURITY"
    }
}
