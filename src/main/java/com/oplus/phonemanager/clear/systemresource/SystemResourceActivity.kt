/*
 * Shows system resource categories in a list: one fixed entry always comes first, then up to five
 * cleanable categories, each kept only when its total size is above zero. onCreateStatementView
 * builds the list and views, then calls refreshUI(false); every onResume after the first calls
 * refreshUI(true), which rebuilds the categories and hands them to the adapter. Whether the list
 * or the empty state shows depends on SystemResourceScanManager's fileCount, not on how many
 * categories exist. Clicking any category other than 0 reports a statistic and opens
 * SystemClearDetailListActivity with the category id as an extra.
 */
package com.oplus.phonemanager.clear.systemresource

import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.systemresource.detail.SystemClearDetailListActivity
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity

class SystemResourceActivity : BaseUserStatementActivity(), SystemResourceCategoryAdapter.ItemClickListener {

    private var emptyView: View? = null
    private var emptyStateView: COUIEmptyStateView? = null
    private var animatedDrawable: AnimatedVectorDrawable? = null
    private var recyclerView: RecyclerView? = null
    private var categoryAdapter: SystemResourceCategoryAdapter? = null
    /**
     * Rebuilt in place by initCategories. The adapter gets its own copy when it is created, so
     * later changes reach it only through updateData.
     */
    private val categories: MutableList<SystemResourceData> = ArrayList<SystemResourceData>()
    /**
     * Lets the first onResume skip a refresh, so only resumes after the first rebuild the list.
     */
    private var isFirstResume: Boolean = true

    override fun onCreateStatementView() {
        setContentView(R.layout.clear_system_resource_main)
        initViews()
        refreshUI(false)
    }

    private fun initCategories() {
        PhoneManagerLog.debug(TAG, "initCategories start")
        // Clearing first keeps repeated refreshes from duplicating entries; the entry added next
        // is unconditional and stays at index 0.
        categories.clear()

        categories.add(
            SystemResourceData(
                0,
                R.drawable.clear_preference_system_file,
                R.string.clear_special_stage_title,
                1,
                R.plurals.clear_system_resource_title_total,
                2,
                0
            )
        )

        addNonEmptyCategories()

        PhoneManagerLog.debug(TAG, "initCategories end")
    }

    /**
     * Builds all five candidates in a fixed order and appends only those whose getTotalSize() is
     * above zero, keeping that order. Example: if only the temp and log entries have positive
     * sizes, categories ends with three entries: the fixed one, then temp, then log.
     */
    private fun addNonEmptyCategories() {
        val candidates = ArrayList<SystemResourceData>()

        candidates.add(
            SystemResourceData(
                1,
                R.drawable.system_clear_cache_icon,
                R.string.app_cache_files,
                0,
                R.plurals.clear_video_app_summary_v3,
                3,
                1
            )
        )
        candidates.add(
            SystemResourceData(
                2,
                R.drawable.system_clear_temp_icon,
                R.string.clear_temp_files,
                0,
                R.plurals.clear_video_app_summary_v3,
                3,
                1
            )
        )
        candidates.add(
            SystemResourceData(
                3,
                R.drawable.system_clear_log_icon,
                R.string.clear_os_trash_info_log,
                0,
                R.plurals.clear_video_app_summary_v3,
                3,
                1
            )
        )
        candidates.add(
            SystemResourceData(
                4,
                R.drawable.system_clear_data_icon,
                R.string.file_app_data_data_file,
                0,
                R.plurals.clear_video_app_summary_v3,
                3,
                0
            )
        )
        candidates.add(
            SystemResourceData(
                5,
                R.drawable.system_clear_other_icon,
                R.string.clear_large_file_other,
                0,
                R.plurals.clear_video_app_summary_v3,
                3,
                0
            )
        )

        categories.addAll(candidates.filter { it.getTotalSize() > 0L })
    }

    private fun initViews() {
        // Must run before the adapter is created below, because the adapter is given a copy of
        // categories at that moment.
        initCategories()
        val containerView = findViewById<View>(R.id.system_resource_container)
        // The container's top padding follows the status bar height supplied by this callback.
        AppBarUtil.setupOnUiThread(this) { statusBarHeight ->
            applyContainerPadding(containerView, statusBarHeight)
        }
        emptyView = findViewById(R.id.empty_view)
        emptyStateView = findViewById<COUIEmptyStateView>(R.id.common_empty_state_view)?.apply {
            setTitleText(com.oplus.phonemanager.common.R.string.common_empty_content)
        }

        recyclerView = (findViewById<RecyclerView>(R.id.system_resource_recyclerView))?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            DarkModeUtils.setForceDark(this, false)
            addItemDecoration(COUIRecyclerView.b(this@SystemResourceActivity))
            ViewCompat.setNestedScrollingEnabled(this, true)
        }

        categoryAdapter = SystemResourceCategoryAdapter(
            this,
            ArrayList(categories),
            this
        )
        recyclerView?.adapter = categoryAdapter
    }

    /**
     * Only the top padding is set, to the value passed from the AppBarUtil.setupOnUiThread callback. This replaces any
     * left, right or bottom padding with zero.
     */
    private fun applyContainerPadding(container: View?, top: Int) {
        container?.setPadding(0, top, 0, 0)
    }

    /**
     * With refresh false, the category list stays as initViews built it; with true, it is rebuilt
     * and pushed to the adapter. Visibility is decided in both cases.
     */
    private fun refreshUI(refresh: Boolean) {
        PhoneManagerLog.debug(TAG, "refreshUI refresh=$refresh")

        if (refresh) {
            initCategories()
            categoryAdapter?.updateData(categories)
        }

        // A fileCount of zero or below hides the list and shows the empty view, even though
        // categories still holds the fixed entry.
        if (SystemResourceScanManager.getInstance().fileCount <= 0) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            emptyStateView?.l()
        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        }
    }

    override fun onCategoryClick(categoryId: Int) {
        PhoneManagerLog.debug(TAG, "onItemClicked categoryId=$categoryId")
        // When ClearUtil.isCalledRecently() is true, the click is ignored.
        if (ClearUtil.isCalledRecently()) {
            return
        }

        // Id 0 does nothing. For any other id, for example 2, the click is reported as
        // "click_system_clear_2" and the detail activity is started with the extra
        // "category_system_clear" = 2. FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the
        // top of the task instead of stacking another.
        when (categoryId) {
            0 -> {
            }
            else -> {
                StatisticsReporter.reportClick(this, "click_system_clear_$categoryId")
                val detailIntent = Intent(this, SystemClearDetailListActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra("category_system_clear", categoryId)
                }
                AppControlIntents.startActivity(this, detailIntent)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button acts as back, and returning true marks the event as handled.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Stops the drawable only while it runs; a null drawable makes the check false.
        if (animatedDrawable?.isRunning == true) {
            animatedDrawable?.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            refreshUI(true)
        }
    }

    companion object {
        private const val TAG = "SystemResourceActivity"
    }
}
