/*
 * Shows the block records of a single app in a vertical list. onCreate inflates the layout, sets
 * up the toolbar, list and bottom spacer, then subscribes to the view model's update flag.
 * onResume asks the view model to load the details, and each true value of the flag copies the
 * view model's blockDetailRecord into the adapter. The view model comes from a shared cache under
 * a fixed key when present, so data from another screen can be reused; otherwise a new one is
 * scoped to this activity.
 */
package com.oplus.phonemanager.grayproduct.block

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.grayproduct.block.adapter.SingleAppBlockRecordDetailAdapter
import com.oplus.phonemanager.grayproduct.block.viewmodel.SingleAppBlockViewModel
import com.oplus.phonemanager.grayproduct.R as GrayR

class SingleAppBlockDetailActivity: BaseActivity() {

    // Reuse the shared view model if one was handed over, otherwise create a local one
    private val viewModel by lazy {
        val data = DatabaseHolder.serviceCache.get("key_share_app_block_data") as? SingleAppBlockViewModel
        // Runs only when the cache holds no SingleAppBlockViewModel under that key, so the log
        // line marks a freshly created model.
        val model = data ?: ViewModelProvider(this.viewModelStore, ViewModelProvider.AndroidViewModelFactory(this.application)).get(SingleAppBlockViewModel::class.java).also {
            PhoneManagerLog.info("SingleAppBlockDetailActivity", "lazy init vm")
        }
        model.hashCode()
        model
    }

    private lateinit var topToolbar: COUIToolbar
    private lateinit var blockContentRecyclerview: COUIRecyclerView
    private lateinit var bottomPaddingView: View
    private lateinit var blockAdapter: SingleAppBlockRecordDetailAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(GrayR.layout.activity_single_app_block_detail)
        initViews()
        loadBlockRecordList()
    }

    private fun initViews(): Unit {
        topToolbar = findViewById(R. id. toolbar)
        setSupportActionBar(topToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val container = findViewById<View>(GrayR.id.container)
        // The callback receives the app bar height in pixels and uses it as the container's top
        // padding, so the list starts below the bar.
        AppBarUtil.setupOnUiThread(this) { heightPx -> container.setPadding(0, heightPx, 0, 0) }

        blockContentRecyclerview = findViewById(GrayR.id.app_block_content_list)
        blockAdapter = SingleAppBlockRecordDetailAdapter()
        blockContentRecyclerview.adapter = blockAdapter
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        blockContentRecyclerview.layoutManager = layoutManager

        bottomPaddingView = findViewById(GrayR.id.bottom_padding)
        // The bottom spacer is shown only when shouldUseBlackNavBar() returns true.
        bottomPaddingView.visibility = if (shouldUseBlackNavBar()) View.VISIBLE else View.GONE
    }

    private fun loadBlockRecordList(): Unit {
        // The observer follows this activity's lifecycle and ignores false values; a true value
        // replaces the whole list.
        viewModel.recordDetailDataUpdated.observe(this) {
            if (it) {
                blockAdapter.setData(viewModel.blockDetailRecord)
                blockAdapter.notifyDataSetChanged()
            }
        }
        // The size is read at subscription time, before onResume starts a load, so it can still be
        // the old count.
        PhoneManagerLog.info("SingleAppBlockDetailActivity", "loadBlockRecordList, blockRecord size = ${viewModel.blockDetailRecord.size}")
    }

    override fun getNavBarColorOverride(): Int {
        return 0
    }

    override fun getNavBarColorDefault(): Int {
        return Color.WHITE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for every item, so all menu selections stop here; only the home button goes
        // back.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen reloads the records and refreshes
        // the list through the observer.
        viewModel.loadSingleAppBlockRecordDetailInfo()
    }

    companion object
}
