/*
 * Shows a grid card of optimisation result items on the landing screen, filled from several
 * LiveData streams of the view model. initView binds the views, builds a non-scrolling grid and
 * the tooltip, and only then subscribes, so no observer reaches a lateinit view before it is set.
 * The main list observer fills the backing list that the adapter reads. The single-item and
 * appended-list observers replace entries with the same type, and the appended streams add
 * unmatched types at the end. initData and refreshData start the same background reload, whose
 * results come back through these observers.
 */
package com.oplus.phonemanager.idleoptimize.landing.delegate

import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.SuperComputingEntryBase
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolTips
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity
import com.oplus.phonemanager.idleoptimize.landing.adapter.GridItemDecoration
import com.oplus.phonemanager.idleoptimize.landing.adapter.OptimizeItemAdapter
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingInfo
import com.oplus.phonemanager.idleoptimize.landing.viewmodel.SuperComputingForVViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 优化结果卡片，负责加载和展示优化结果列表。
 */
class OptimizeResultCard(viewModel: SuperComputingForVViewModel) :
    SuperComputingEntryBase(viewModel) {

    private lateinit var cardRootView: View
    private lateinit var tvOptimizeResult: TextView
    private lateinit var ivOptimizeInfo: ImageView

    private lateinit var optimizeResultRecyclerView: COUIRecyclerView
    /**
     * The one backing list the adapter was built with, so it is changed in place and never
     * reassigned; every change is followed by an adapter notify call.
     */
    private val optimizeSizeList: ArrayList<LandingInfo> by lazy { ArrayList() }
    /**
     * Every observer and refreshCardUI takes this lock before touching the list, so reads and
     * writes of the list are serialised.
     */
    private val listLock: Any by lazy { Any() }
    private lateinit var optimizeItemAdapter: OptimizeItemAdapter
    private lateinit var optimizeItemDecoration: GridItemDecoration

    /**
     * Set by both the main list and the appended storage list, so whichever of them reports last
     * decides its value.
     */
    private var hasOptimizeResult: Boolean = false
    /**
     * Stays false until the main list has arrived once; the single-item observers ignore updates
     * until then, because the list has no entries to match yet.
     */
    private var listLoaded: Boolean = false
    private var hasPendingItems: Boolean = false
    private var deviceListLoaded: Boolean = false
    private var scanListHasData: Boolean = false
    private var extraListLoaded: Boolean = false

    /**
     * Created in initView; stays null before that, and showOptimizeNotice then does nothing.
     */
    private var optimizeNoticePopup: ToolTips? = null

    /**
     * 开始观察 viewModel 的数据变化，并更新卡片显示状态。
     */
    private fun observeOptimizeData(activity: SuperComputingFromVActivity) {
        // 收集优化结果列表
        viewModel.landingListLiveData.observe(activity) { result ->
            viewModel.onSingleCardLoadFinish(this)
            // A null or empty result hides the grid and clears the result flag, but does not clear
            // the list already held.
            if (!result.isNullOrEmpty()) {
                hasOptimizeResult = true
                optimizeResultRecyclerView.visibility = View.VISIBLE
                val listToAdd = result

                // The first delivery replaces the whole list. Later deliveries only overwrite
                // positions that already exist.
                if (!listLoaded) {
                    synchronized(listLock) {
                        optimizeSizeList.clear()
                        optimizeSizeList.addAll(listToAdd)
                        optimizeItemAdapter.notifyDataSetChanged()
                    }
                } else {
                    synchronized(listLock) {
                        // Updates go by position, not by type. For example, if 3 items are held
                        // and 4 arrive, items 0 to 2 are replaced and item 3 is dropped. Items
                        // whose type is 7 or 8 never overwrite a slot, so those slots keep what
                        // was there.
                        listToAdd.forEachIndexed { index, newItem ->
                            if (index >= 0 && index < optimizeSizeList.size && newItem.type != 7 && newItem.type != 8) {
                                optimizeSizeList[index] = newItem
                                optimizeItemAdapter.notifyItemChanged(index)
                            }
                        }
                    }
                }
            } else {
                hasOptimizeResult = false
                optimizeResultRecyclerView.visibility = View.GONE
            }
            listLoaded = true
            updateCardVisibility()
        }

        // 收集单项更新
        viewModel.compressLiveData.observe(activity) { item ->
            if (listLoaded) {
                synchronized(listLock) {
                    // Matches by type, so only the first entry of that type is replaced. If no
                    // entry has that type, the update is discarded rather than added.
                    val index = optimizeSizeList.indexOfFirst { it.type == item.type }
                    if (index >= 0) {
                        optimizeSizeList[index] = item
                        optimizeItemAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
        // Handled in the same way as compressLiveData: a replace-by-type that only takes effect
        // after the main list has loaded.
        viewModel.dedupLiveData.observe(activity) { item ->
            if (listLoaded) {
                synchronized(listLock) {
                    val index = optimizeSizeList.indexOfFirst { it.type == item.type }
                    if (index >= 0) {
                        optimizeSizeList[index] = item
                        optimizeItemAdapter.notifyItemChanged(index)
                    }
                }
            }
        }

        // 收集追加列表，已有同类型项则更新，否则追加
        viewModel.storageListLiveData.observe(activity) { list ->
            viewModel.onSingleCardLoadFinish(this)
            // Unlike the single-item streams, this does not wait for listLoaded, so its items can
            // land before the main list. A later first main delivery would then clear them.
            if (!list.isNullOrEmpty()) {
                hasOptimizeResult = true
                list.forEach { item ->
                    synchronized(listLock) {
                        val idx = optimizeSizeList.indexOfFirst { it.type == item.type }
                        if (idx >= 0) {
                            optimizeSizeList[idx] = item
                            optimizeItemAdapter.notifyItemChanged(idx)
                        } else {
                            // An append changes the item count, so the whole adapter is notified
                            // instead of a single position.
                            optimizeSizeList.add(item)
                            optimizeItemAdapter.notifyDataSetChanged()
                        }
                    }
                }
            } else {
                // An empty storage list clears the result flag even if the main list had set it
                // earlier.
                hasOptimizeResult = false
            }
            deviceListLoaded = true
            updateCardVisibility()
        }

        // 收集额外列表，已有同类型项则更新，否则追加
        viewModel.temperatureLiveData.observe(activity) { list ->
            viewModel.onSingleCardLoadFinish(this)
            if (!list.isNullOrEmpty()) {
                // This stream keeps its own flag, so temperature items alone are enough to keep
                // the card shown.
                scanListHasData = true
                list.forEach { item ->
                    synchronized(listLock) {
                        val idx = optimizeSizeList.indexOfFirst { it.type == item.type }
                        if (idx >= 0) {
                            optimizeSizeList[idx] = item
                            optimizeItemAdapter.notifyItemChanged(idx)
                        } else {
                            optimizeSizeList.add(item)
                            optimizeItemAdapter.notifyDataSetChanged()
                        }
                    }
                }
                optimizeItemAdapter.notifyDataSetChanged()
            } else {
                scanListHasData = false
            }
            extraListLoaded = true
            updateCardVisibility()
        }
    }

    /**
     * 检查是否需要隐藏卡片。
     */
    private fun updateCardVisibility() {
        // 仅在明确没有任何结果时隐藏卡片
        if (!hasOptimizeResult && !hasPendingItems && !scanListHasData) {
            // Nothing in this class sets the root back to VISIBLE, so once data arrives empty on
            // every stream the card stays hidden for later deliveries too.
            cardRootView.visibility = View.GONE
        }
    }

    /**
     * 点击信息图标时弹出优化提示浮窗。
     */
    private fun showOptimizeNotice(activity: SuperComputingFromVActivity, view: View) {
        // Skipped while the tooltip is already visible, so repeated taps don't show it twice.
        optimizeNoticePopup?.let { oop ->
            if (!oop.isShowing) {
                oop.setDismissOnTouchOutside(true)
                oop.setContentText(activity.getString(R.string.system_optimize_notice))
                oop.showAt(view, 4)
            }
        }
    }

    /**
     * Fixed key returned to the base entry class for this card.
     */
    override fun getEntryKey(): String = "optimize_result"

    /**
     * 初始化数据。
     */
    override fun initData(activity: SuperComputingFromVActivity) {
        // Runs on the IO dispatcher in the view model's scope, so the work outlives this card but
        // not the view model. The flag is set before the update call reads it.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.needsConfigReload = true
            viewModel.incrementalUpdate(activity, true)
            viewModel.updateTemperatureOptimize(BaseApplication.appContext)
        }
    }

    /**
     * 初始化视图。
     */
    override fun initView(activity: SuperComputingFromVActivity) {
        // 步骤 1：绑定视图
        cardRootView = activity.findViewById(R.id.optimize_result_card)
        tvOptimizeResult = activity.findViewById(R.id.tv_optimize_result)
        ivOptimizeInfo = activity.findViewById(R.id.iv_optimize_info)

        // 步骤 2：初始化优化结果 RecyclerView
        optimizeResultRecyclerView = activity.findViewById(R.id.optimize_result_list)
        // The column count comes from resources, so it can differ by configuration;
        // onConfigurationChanged reads it again.
        val columnCount = activity.resources.getInteger(R.integer.landing_optimize_item_span_count)
        // Both scroll directions are turned off, so the grid never scrolls and shows all of its
        // items inside the card.
        optimizeResultRecyclerView.layoutManager = object : GridLayoutManager(activity, columnCount) {
            override fun canScrollVertically(): Boolean = false
            override fun canScrollHorizontally(): Boolean = false
        }
        optimizeItemAdapter = OptimizeItemAdapter(activity, optimizeSizeList, columnCount)
        optimizeItemAdapter.setHasStableIds(true)
        optimizeResultRecyclerView.adapter = optimizeItemAdapter
        optimizeItemDecoration = GridItemDecoration(columnCount)
        optimizeResultRecyclerView.addItemDecoration(optimizeItemDecoration)
        // With no item animator, notifyItemChanged redraws a cell in place with no change
        // animation.
        optimizeResultRecyclerView.itemAnimator = null

        // 步骤 3：初始化弹窗和信息图标监听
        optimizeNoticePopup = ToolTips(activity, 1)
        // The click passes the tapped view on as the tooltip anchor.
        ivOptimizeInfo.setOnClickListener { v -> showOptimizeNotice(activity, v) }

        // 步骤 4：最后开始观察数据变化
        observeOptimizeData(activity)
    }

    /**
     * 配置变化时按新的列数刷新列表。
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads from the list's context, which after a configuration change resolves to the new
        // resource value.
        val columnCount = optimizeResultRecyclerView.context.resources.getInteger(R.integer.landing_optimize_item_span_count)
        (optimizeResultRecyclerView.layoutManager as GridLayoutManager).spanCount = columnCount
        optimizeItemDecoration.setSpanCount(columnCount)
        // The layout manager, the decoration and the adapter each keep their own span count, so
        // all three must be updated together before the full rebind.
        optimizeItemAdapter.setSpanCount(columnCount)
        optimizeItemAdapter.notifyDataSetChanged()
    }

    override fun refreshCardUI(activity: SuperComputingFromVActivity) {
        // Only rebinds the existing items; no data is reloaded here.
        synchronized(listLock) {
            optimizeItemAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 刷新数据。
     */
    override fun refreshData(activity: SuperComputingFromVActivity) {
        // Same steps as initData, so a refresh sends new results through the observers already
        // registered.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.needsConfigReload = true
            viewModel.incrementalUpdate(activity, true)
            viewModel.updateTemperatureOptimize(BaseApplication.appContext)
        }
    }

    /**
     * Left empty on purpose, so this card shows no loading state of its own.
     */
    override fun startLoadingUI(activity: SuperComputingFromVActivity) {
    }
}
