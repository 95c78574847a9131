/*
 * Shows a detail list of optimized apps. The activity asks SuperComputingViewModel to load its
 * data, then observes the view model's LiveData. Each non-null emission is filtered, sorted by
 * junkRate and handed to OptimizeDetailAdapter in a vertical-only list. The toolbar is set up once
 * in onCreateStatementView, after the observer is registered.
 */
package com.oplus.phonemanager.idleoptimize.landing

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.coloros.phonemanager.idleoptimize.optimize.OptimizeAppInfo
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.viewmodel.SuperComputingViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDetailAdapter
import kotlin.math.roundToInt

class AppOptimizeDetailActivity : BaseUserStatementActivity() {

    private var appInfoList: List<OptimizeAppInfo>? = null

    private lateinit var toolBar: COUIToolbar
    private lateinit var rvOptimizeApp: COUIRecyclerView

    /**
     * Obtained lazily through ViewModelProvider, so it is scoped to this activity and the same
     * instance comes back after a configuration change.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(SuperComputingViewModel::class.java) }

    override fun onCreateStatementView() {
        setContentView(R.layout.activity_app_optimize_detail)
        viewModel.getContentProviderData(this)
        rvOptimizeApp = findViewById(R.id.rv_optimize_app)
        // Runs on each emission while the activity is at least started. A null value is ignored,
        // and every non-null value builds a new layout manager and adapter.
        viewModel.getAiOptimizeLiveData().observe(this) { aiAppOptimizeBean ->
            aiAppOptimizeBean ?: return@observe

            // 仅允许纵向滚动
            rvOptimizeApp.layoutManager = object : LinearLayoutManager(this@AppOptimizeDetailActivity, VERTICAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }

            // 过滤掉没有应用名的包，按 junkRate 降序排序
            appInfoList = aiAppOptimizeBean.uiOptPkgs
                ?.filter { AppLabels.getAppLabel(this, it.pkgName).isNotEmpty() }
                ?.sortedWith { info1, info2 -> ((info2.junkRate - info1.junkRate) * 10000).roundToInt() }
            // The comparator above scales the junkRate difference by 10000 and rounds it. For
            // example, rates 0.30 and 0.25 give -500, so the 0.30 app comes first, while rates
            // closer than 0.00005 compare as equal. A null uiOptPkgs leaves appInfoList null, and
            // that null is passed to the adapter as is.
            val optimizeDetailAdapter = OptimizeDetailAdapter(appInfoList)
            rvOptimizeApp.adapter = optimizeDetailAdapter
        }
        initToolbar()
    }

    private fun initToolbar() {
        toolBar = findViewById(com.oplus.phonemanager.common.R.id.toolbar)
        toolBar.title = getString(R.string.ai_permformace_engine_optimize_detail)
        AppBarUtil.setupActivityToolbar(this, ::handleTopInset, ::onBackClick)
        val dividerLine = findViewById<View?>(com.oplus.phonemanager.common.R.id.divider_line)
        dividerLine?.visibility = View.INVISIBLE
    }

    private fun handleTopInset(systemBarInsets: Int) {
        // 顶部插入逻辑留空
    }

    private fun onBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }



    companion object
}
