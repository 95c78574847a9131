/*
 * Keeps the allow-list screen in step with three live values of the view model. Load state
 * refreshes the rows, the empty view and the menu; delete state shows or hides the bottom button
 * and the row checkboxes; selection status sets the title, the button's enabled state and the
 * select-all label. onCreateOptionsMenu picks one of two menus by isDeleteInProgress, and
 * invalidateOptionsMenu is called after each mode or data change so the right one is shown. The
 * activity itself only writes deleteState and the selection; loading and removal run in the view
 * model.
 */
package com.oplus.phonemanager.virusdetect

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowListBinding
import com.avast.android.sdk.antivirus.partner.obfuscated.BindingKeys
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.virusdetect.adapter.AllowListAdapter
import com.oplus.phonemanager.virusdetect.viewmodel.AllowListViewModel

/**
 * The virus scan's allow list (opened from the scan page's menu): the apps and files the user
 * allowed despite their risk. Edit (or a long press on a row) enters the delete mode, in which rows
 * are ticked and the bottom button takes them off the list, so the next scan reports them again.
 */
class AllowListActivity : BaseActivity() {

    /**
     * Retained across configuration changes, and the same instance is passed to the binding and
     * the adapter.
     */
    private val viewModel by viewModels<AllowListViewModel>()
    private lateinit var binding: AllowListBinding
    private lateinit var toolbar: COUIToolbar
    private lateinit var adapter: AllowListAdapter
    /**
     * At most one of these two is set: onCreateOptionsMenu nulls the other, so
     * updateSelectAllMenuTitle does nothing outside the delete mode.
     */
    private var editMenuItem: MenuItem? = null
    private var selectAllMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_allow_list)
        binding.lifecycleOwner = this
        binding.setVariable(BindingKeys.viewModel, viewModel)
        toolbar = findViewById(CommonR.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setTitle(R.string.vd_allowlist_page_title)
        adapter = AllowListAdapter(this, viewModel)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.emptyStateView.setTitleText(R.string.virus_white_list_empty_tips)
        binding.deleteButton.setText(R.string.virus_settings_white_list_page_remove)
        binding.deleteButton.setOnClickListener {
            // Clicks with nothing ticked are ignored, although the selection observer also
            // disables the button then.
            if (viewModel.countSelected() > 0) {
                viewModel.removeSelectedAllowListData()
            }
        }
        observeLoadState()
        observeDeleteState()
        observeSelectionStatus()
        viewModel.loadAllowListData()
    }

    private fun observeLoadState() {
        viewModel.loadState.observe(this) {
            // 11: the list is loaded, 21: the selected apps were removed.
            if (it != 11 && it != 21) {
                return@observe
            }
            PhoneManagerLog.debug(TAG, "loadState $it count ${viewModel.getAllowedAppStates().size}")
            // The whole list is rebound, since both a load and a removal can change any row.
            adapter.notifyDataSetChanged()
            // The binding shows the list or the empty view by the number of apps.
            binding.invalidateAll()
            // The ticks are checked again against the new list, for example after removed rows are
            // gone.
            viewModel.updateSelectionStatus()
            // Rebuilding the menu lets Edit appear only while the list has apps.
            invalidateOptionsMenu()
        }
    }

    private fun observeDeleteState() {
        viewModel.deleteState.observe(this) {
            // Any value but 1, such as 0 from Back, leaves the delete mode.
            val deleting = it == 1
            binding.bottomButtonLayout.visibility = if (deleting) View.VISIBLE else View.GONE
            if (!deleting) {
                // Leaving the mode clears every tick, so the next entry starts with none selected.
                viewModel.setAllSelected(false)
            }
            updateTitle()
            // Rows on screen slide their checkbox in or out; the others take the mode when bound.
            for (i in 0 until binding.recyclerView.childCount) {
                val holder = binding.recyclerView.getChildViewHolder(binding.recyclerView.getChildAt(i))
                (holder as? AllowListAdapter.ViewHolder)?.let { adapter.animateCheckBoxVisibility(it, deleting) }
            }
            invalidateOptionsMenu()
        }
    }

    private fun observeSelectionStatus() {
        viewModel.selectionStatus.observe(this) {
            // Remove is usable only with at least one tick.
            binding.deleteButton.isEnabled = viewModel.countSelected() > 0
            updateTitle()
            updateSelectAllMenuTitle()
        }
    }

    private fun updateTitle() {
        if (viewModel.isDeleteInProgress()) {
            val count = viewModel.countSelected()
            // With 0 ticks a prompt to select is shown; with 3, the plural string gets 3 as both
            // quantity and argument.
            toolbar.title = if (count == 0) {
                getString(R.string.vd_virus_settings_allow_list_page_select_project)
            } else {
                resources.getQuantityString(CommonR.plurals.common_checkbox_has_selected_count, count, count)
            }
        } else {
            toolbar.setTitle(R.string.vd_allowlist_page_title)
        }
    }

    private fun updateSelectAllMenuTitle() {
        // selectionStatus is 2 when every app is ticked.
        selectAllMenuItem?.setTitle(
            if (viewModel.selectionStatus.value == 2) CommonR.string.common_all_select_cancel else CommonR.string.common_all_select
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (viewModel.isDeleteInProgress()) {
            menuInflater.inflate(CommonR.menu.menu_allow_edit, menu)
            selectAllMenuItem = menu?.findItem(CommonR.id.select_all)
            editMenuItem = null
            updateSelectAllMenuTitle()
        } else {
            menuInflater.inflate(R.menu.allowlist_more_menu, menu)
            editMenuItem = menu?.findItem(R.id.edit_allowlist)
            selectAllMenuItem = null
            // Edit is hidden while the list is empty, so the delete mode cannot be entered from
            // the menu then.
            editMenuItem?.isVisible = viewModel.getAllowedAppStates().isNotEmpty()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only sets the mode; the deleteState observer shows the controls and rebuilds the
            // menu.
            R.id.edit_allowlist -> viewModel.deleteState.value = 1
            // Toggles: with every app ticked (status 2) it clears all, otherwise it ticks all.
            CommonR.id.select_all -> viewModel.setAllSelected(viewModel.selectionStatus.value != 2)
            // Cancel and Up both go through onBackPressed, so in delete mode they only leave the
            // mode.
            CommonR.id.cancel_select, android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back leaves the delete mode first, then the page.
        if (viewModel.isDeleteInProgress()) {
            viewModel.deleteState.value = 0
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val TAG = "AllowListActivity"
    }
}
