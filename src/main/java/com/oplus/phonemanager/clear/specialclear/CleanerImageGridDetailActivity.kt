/*
 * Hosts one grid fragment for a single "special clean" category and returns the list of changed
 * category types to the caller. onCreate reads DetailShowInfo entries from the intent, builds a
 * CleanerGridFragment for the entry whose mFragmentType is 2, commits it and builds the time popup
 * list. onCreateOptionsMenu then adds a filter action view that opens that popup. The fragment
 * reports through onCleanStarted and onSpecialDataChanged, and isProcessing blocks Back in
 * between. Back and Home both send the collected types back as RESULT_OK.
 */
package com.oplus.phonemanager.clear.specialclear

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.FilterMenuHost
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaScanHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.poplist.b
import com.garberex.appcompat.poplist.PopupItem
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet
import com.oplus.phonemanager.common.widget.BaseActivity

class CleanerImageGridDetailActivity : BaseActivity(), SpecialCleanListener, FilterMenuHost {

    /**
     * Taken from the matching DetailShowInfo. The loop does not break, so if several entries have
     * type 2, the last one wins.
     */
    private var specialType: Int = 0
    /**
     * Set by onCleanStarted and cleared by onSpecialDataChanged. While true, onBackPressed does
     * nothing. Volatile makes a write from any thread visible to the next read.
     */
    @Volatile
    private var isProcessing = false

    private var detailFragment: CleanerGridFragment? = null
    private var detailShowList: ArrayList<CleanerDataSet.DetailShowInfo>? = null
    private var popMenu: b? = null
    private val popItems = ArrayList<PopupItem>()
    private var filterMenuView: View? = null

    // 已更新的 specialType 列表及更新量统计对象
    private val updatedSpecialTypes = ArrayList<Int>()
    /**
     * Handed to the fragment through setCallback, so the fragment writes its update counts here.
     */
    private val updateTracker = ClearEventStatistics.EventStatistics()

    override fun shouldUseBlackNavBar(): Boolean {
        return false
    }

    /**
     * Builds one PopupItem per string of the time array, in array order. It runs once per
     * onCreate, so popItems does not grow twice.
     */
    private fun initPopMenu() {
        val timeArray = resources.getStringArray(R.array.clear_special_time_array2)
        for (str in timeArray) {
            popItems.add(PopupItem(null, str, true, true))
        }
        val popListMenu = b(this)
        popListMenu.h(true)
        popListMenu.Z(popItems)
        popMenu = popListMenu
    }

    private fun initFragment() {
        // When the extra is missing, no fragment is built and the transaction commits empty.
        detailShowList = IntentExtras.getParcelableArrayListExtra(intent, "detail_show_list_tag")
        detailShowList?.let { infoList ->
            for (info in infoList) {
                // Elements may be null. Only type-2 entries build a fragment, and each later match
                // replaces the earlier one.
                if (info?.mFragmentType == 2) {
                    specialType = info.mSpecialType
                    PhoneManagerLog.debug("CleanerImageGridDetailActivity", "initFragment mFragmentType: ${info.mFragmentType}, mSpecialType=$specialType")
                    detailFragment = CleanerGridFragment().apply {
                        setListener(this@CleanerImageGridDetailActivity)
                        arguments = Bundle().apply {
                            putParcelable("detail_show_tag", info)
                            // Lets the fragment unparcel DetailShowInfo with the class loader that
                            // knows that type.
                            classLoader = CleanerDataSet.DetailShowInfo::class.java.classLoader
                        }
                        // 使用更新量统计
                        setCallback(updateTracker)
                        // 传递当前屏幕状态，初始化布局
                        applyGridConfig(orientationMode, false, foldingHelper)
                    }
                }
            }
        }
    }

    private fun initFragmentTransaction() {
        AppBarUtil.setupOnUiThread(this, null)
        // The commit happens even when detailFragment is null.
        val transaction = supportFragmentManager.beginTransaction()
        detailFragment?.let { transaction.replace(R.id.special_detail_single_fragment, it) }
        transaction.commit()
        // The popup must exist before the filter view is clicked, because onPopMenuClick does
        // nothing while popMenu is null.
        initPopMenu()
    }

    /**
     * The list may be empty when nothing changed, but the result is still RESULT_OK.
     */
    private fun setResultWithUpdates() {
        val resultIntent = Intent()
        resultIntent.putIntegerArrayListExtra("activity_result_update_list", updatedSpecialTypes)
        setResult(Activity.RESULT_OK, resultIntent)
    }

    /**
     * Only hides the view. Passing true leaves it as it is; the view is made visible only in
     * onCreateOptionsMenu.
     */
    fun setFilterVisible(visible: Boolean) {
        if (!visible) {
            filterMenuView?.visibility = View.GONE
        }
    }

    override fun onCleanStarted() {
        isProcessing = true
    }

    /**
     * Each specialType is recorded at most once, so the result list has no duplicates. This also
     * ends the busy state begun by onCleanStarted().
     */
    override fun onSpecialDataChanged(specialType: Int) {
        if (!updatedSpecialTypes.contains(specialType)) {
            updatedSpecialTypes.add(specialType)
        }
        isProcessing = false
    }

    override fun getTimePopList(): b? {
        return popMenu
    }

    override fun getFilterMenuView(): View? {
        return filterMenuView
    }

    /**
     * Back is swallowed entirely while a clean is in progress. If super throws
     * IllegalStateException, finish still closes the activity with the result already set.
     */
    override fun onBackPressed() {
        if (!isProcessing) {
            setResultWithUpdates()
            try {
                super.onBackPressed()
            } catch (e: IllegalStateException) {
                finish()
            }
        }
    }

    /**
     * The same applyGridConfig call as in initFragment, but with true instead of false, so the
     * fragment can tell a change apart from first setup.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 配置变化时，通知 Fragment 重新布局
        detailFragment?.applyGridConfig(orientationMode, true, foldingHelper)
    }

    /**
     * setContentView must come first so the fragment container id exists. initFragment must run
     * before initFragmentTransaction, which commits detailFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clear_special_detail_full_screen)
        initFragment()
        initFragmentTransaction()
        title = IntentExtras.getStringExtra(intent, "title_tag")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.filter_menu, menu)
        val menuItem = menu.findItem(R.id.filter)
        // The filter view is shown only when the intent carried a detail list.
        menuItem.setActionView(R.layout.filter_menu)
        val actionView = menuItem.actionView
        if (actionView != null) {
            filterMenuView = actionView.findViewById(R.id.menu_filter)
            if (detailShowList != null) {
                filterMenuView?.visibility = View.VISIBLE
            }
            // A click anywhere on the action view opens the popup, anchored to that view.
            actionView.setOnClickListener { view ->
                view.let { onPopMenuClick(this, actionView, it) }
            }
        }
        // Runs on each menu creation, so invalidating the menu also refreshes the fragment.
        detailFragment?.refreshAll()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Unlike Back, Home does not check isProcessing before sending the result and finishing.
        if (item.itemId == android.R.id.home) {
            setResultWithUpdates()
            finish()
        }
        // Returns true for every item, so all menu selections count as consumed.
        return true
    }

    override fun onPause() {
        // Sends a scan broadcast for the "app_path" paths on every pause, before super.onPause.
        MediaScanHelper.sendMediaScanBroadcast(applicationContext, IntentExtras.getStringArrayListExtra(intent, "app_path"))
        super.onPause()
    }

    companion object {
        private fun onPopMenuClick(
            cleanerImageGridDetailActivity: CleanerImageGridDetailActivity,
            anchor: View,
            view: View
        ) {
            // Nothing happens if popMenu has not been built yet.
            cleanerImageGridDetailActivity.popMenu?.i0(anchor)
        }
    }
}
