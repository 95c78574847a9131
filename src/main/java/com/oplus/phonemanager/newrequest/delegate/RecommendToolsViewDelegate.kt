/*
 * Shows recommended tool entries as a fixed three-column grid whose visibility follows the
 * embedding flag, the tool-box switch and the scan view model's state. init stores the context,
 * views and view model, takes the EntryManager singleton, builds the grid and loads entries into a
 * display list and a base list. Each onResume reports exposure, re-evaluates visibility, then
 * filters the base list on a background coroutine and swaps the result into the display list on
 * the main thread. The optimize-state callbacks only re-check visibility. init must run first,
 * because updateVisibility reads the lateinit entryManager.
 */
package com.oplus.phonemanager.newrequest.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryManager
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanCardItem
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryToolListAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class RecommendToolsViewDelegate : OptimizeStateListener {
    companion object {
        private const val TAG = "RecommendToolsViewDelegate"
    }

    /**
     * When true, updateVisibility hides both the list and the arrow layout whatever the scan state
     * is.
     */
    private var embedding = false
    private lateinit var entryManager: EntryManager
    private var recyclerView: RecyclerView? = null
    private var bodyView: View? = null
    private var emptyView: View? = null
    private var context: Context? = null
    /**
     * This same instance is handed to EntryToolListAdapter, so it is changed in place and the
     * adapter is then notified.
     */
    private val toolEntries by lazy { ArrayList<CleanCardItem>() }
    /**
     * Keeps the full recommended set, so an entry filtered out on one resume can come back on a
     * later one.
     */
    private val toolEntriesBase by lazy { ArrayList<CleanCardItem>() }
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshEntries() {

        // A new LocalClass is made on each call and holds only a weak reference, so the launched
        // coroutine does not keep the delegate alive.
        LocalClass(WeakReference(this)).refresh()
    }

    internal class LocalClass(
        private val weakReference: WeakReference<RecommendToolsViewDelegate>
    ) {
        fun refresh() {
            // With no view model nothing is launched. If the delegate has been collected, the
            // inner blocks are skipped.
            weakReference.get()?.viewModel?.let {
                it.viewModelScope?.launch(DispatcherProvider.background()) {
                    weakReference.get()?.toolEntriesBase?.let { entries ->
                        // Only entries that are still available are kept for display
                        val tmpList = mutableListOf<CleanCardItem>()
                        entries.forEach { entry ->
                            val context = weakReference.get()?.context?.applicationContext
                            context?.let {
                                if (entry.isAvailable(it)) {
                                    // Available entries are executed on the background dispatcher
                                    // before they are kept for display.
                                    entry.execute(it)
                                    tmpList.add(entry)
                                } else {
                                    PhoneManagerLog.debug(TAG, "[onResume] remove $entry")
                                }
                            } ?: run {
                                PhoneManagerLog.debug(TAG, "[onResume] context null")
                            }
                        }
                        // The display list backs the adapter, so it is replaced and notified on
                        // the main thread rather than while the background filtering runs.
                        withContext(DispatcherProvider.main()) {
                            weakReference.get()?.toolEntries?.clear()
                            weakReference.get()?.toolEntries?.addAll(tmpList)
                            weakReference.get()?.recyclerView?.adapter?.notifyDataSetChanged()
                        }
                        PhoneManagerLog.debug(TAG, "[refresh]")
                    }
                }
            }
        }
    }
    
    private var viewModel: ScanModuleViewModel? = null
    private fun setColumnNumWithIsFold(columnNum: Int) {
        // Vertical scrolling is turned off in the grid itself.
        val manager = object : GridLayoutManager(context, columnNum) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView?.layoutManager = manager
        updateItemDecoration(columnNum)
    }

    private fun setContentPadding(recyclerView: RecyclerView?) {
        recyclerView ?: return
        // Only tablets below SDK 32 get padding here. Elsewhere the layout's own padding stays.
        // Example: if dip2px(540) gives 1080 px, a window 1200 px wide takes the
        // recycler_padding_600dp size.
        if (FeatureOption.isTablet() && !FeatureOption.isSdk32AndAbove()) {
            val rect = ScreenUtils.getWindowBounds(recyclerView.context)
            val downPoint = ScreenUtils.dip2px(this.context, 540f)
            PhoneManagerLog.debug(
                TAG, "setContentPaddingOnOldTabletDevice " +
                        "window=${rect.width()} " +
                        "x ${rect.height()}, " +
                        "threshold=" + downPoint
            )
            if (rect.width() >= downPoint) {
                val padding = recyclerView.context.resources.getDimensionPixelSize(R.dimen.recycler_padding_600dp)
                // Only the left and right padding are replaced; the top and bottom are kept.
                recyclerView.setPadding(padding, recyclerView.paddingTop, padding, recyclerView.paddingBottom)
            } else {
                val padding = recyclerView.context.resources.getDimensionPixelSize(R.dimen.recycler_padding_no_fixed)
                recyclerView.setPadding(padding, recyclerView.paddingTop, padding, recyclerView.paddingBottom)
            }
        }
    }

    private fun updateVisibility() {
        if (!embedding && entryManager.isToolBoxEnabled(context)) {
            // With no view model, this returns and leaves the current visibility as it is.
            viewModel?.let {
                // The tools are only shown in these scan states
                val visibility = if (it.getState() in intArrayOf(-1, 1, 2, 3, 10, 11, 9, 8)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // The arrow layout and the list always share one visibility.
                emptyView?.visibility = visibility
                recyclerView?.visibility = visibility
            }
            return
        }
        emptyView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
    }

    private fun playEntryAnimations() {
        toolEntries.forEach {
            // The current styleType is reported before it is reset to 1. Example: two tickCounters
            // calls after a reset report 3.
            StatisticsReporter.reportFunctionExposure(context, it.key, it.styleType)
            it.styleType = 1
        }
    }

    private fun updateItemDecoration(spanCount: Int) {
        // At most one decoration is kept: an existing single one is removed, and a new one is
        // added only if none remain.
        if (recyclerView?.itemDecorationCount == 1) recyclerView?.removeItemDecorationAt(0)
        if (recyclerView?.itemDecorationCount == 0) {
            val itemDecoration =
                GridSpacingItemDecoration(spanCount, this@RecommendToolsViewDelegate)
            recyclerView?.addItemDecoration(itemDecoration)
        }
    }

    private fun loadToolEntries() {
        // With a null context, nothing is loaded.
        context?.let {
            toolEntries.clear()
            // The display list is cleared first; the base list receives the same items.
            toolEntries.addAll(entryManager.getRecommendedEntries(it))
            toolEntriesBase.addAll(toolEntries)
        } ?: return
    }

    private fun initViews() {
        context ?: return
        recyclerView = bodyView?.findViewById(R.id.rv_main_recommend_list)
        recyclerView?.let {
            setContentPadding(it)
            // The column count is fixed at 3, which matches the column-2 case in
            // GridSpacingItemDecoration.
            setColumnNumWithIsFold(3)
            val adapter = EntryToolListAdapter(toolEntries)
            it.adapter = adapter
        }
        emptyView = bodyView?.findViewById(R.id.rv_main_recommend_arrow_layout)
        bodyView?.findViewById<View>(R.id.rv_main_recommend_entry_layout)
            ?.setOnClickListener { entryManager.openToolsPage(context) }
        // init calls this before loadToolEntries, so visibility is set while the list is still
        // empty.
        updateVisibility()
    }

    fun init(context: Context, bodyView: View, embedding: Boolean, scanModuleViewModel: ScanModuleViewModel) {
        PhoneManagerLog.debug(TAG, "[init] embedding = $embedding")
        this.context = context
        this.bodyView = bodyView
        this.embedding = embedding
        this.viewModel = scanModuleViewModel
        this.entryManager = EntryManager.getInstance()
        // The flag goes to EntryManager only here; setEmbedding later changes just the local
        // field.
        entryManager.setEmbedding(embedding)
        initViews()
        loadToolEntries()
    }

    fun onConfigureChange() {
        PhoneManagerLog.debug(TAG, "onConfigureChange")
        setContentPadding(recyclerView)
        // The padding is re-applied and the decoration replaced, while the existing layout manager
        // is kept.
        updateItemDecoration(3)
    }

    fun onResume() {
        PhoneManagerLog.debug(TAG, "[onResume]")
        // The exposure report and counter reset come first, then visibility, then the asynchronous
        // list refresh.
        playEntryAnimations()
        updateVisibility()
        refreshEntries()
    }

    fun setEmbedding(embedding: Boolean) {
        PhoneManagerLog.debug(TAG, "[updateEmbedding] embedding = $embedding")
        this.embedding = embedding
        // Only hiding happens here. After a switch back to false, the views stay as they are until
        // updateVisibility runs again.
        if (embedding) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.GONE
        }
    }

    fun release() {
        PhoneManagerLog.debug(TAG, "[release]")
    }

    /**
     * These callbacks re-evaluate visibility from the view model's state, not from which callback
     * fired.
     */
    override fun enterOptimizing() {
        PhoneManagerLog.debug(TAG, "enterOptimizing")
        super.enterOptimizing()
        updateVisibility()
    }

    override fun back2IdleFromOpting() {
        PhoneManagerLog.debug(TAG, "back2IdleFromOpting")
        super.back2IdleFromOpting()
        updateVisibility()
    }

    override fun optimizeFinished() {
        PhoneManagerLog.debug(TAG, "optimizeFinished")
        // This callback leaves visibility unchanged.
        super.optimizeFinished()
    }

    override fun enterScanAndOptimizing() {
        PhoneManagerLog.debug(TAG, "enterScanAndOptimizing")
        super.enterScanAndOptimizing()
        updateVisibility()
    }

    override fun back2IdleFromOptedResult() {
        PhoneManagerLog.debug(TAG, "back2IdleFromOptedResult")
        super.back2IdleFromOptedResult()
        updateVisibility()
    }

    override fun enterOptedResult() {
        PhoneManagerLog.debug(TAG, "enterOptedResult")
        super.enterOptedResult()
        updateVisibility()
    }

    override fun opted2Idle() {
        PhoneManagerLog.debug(TAG, "opted2Idle")
        super.opted2Idle()
        updateVisibility()
    }

    fun tickCounters() {
        for (toolEntry in toolEntries) {
            // The counts build up until the next onResume reports them and resets each to 1.
            toolEntry.styleType++
        }
    }

    /**
     * It reads the delegate's context for its dimension values; without one, those sizes count as
     * 0.
     */
    class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val delegate: RecommendToolsViewDelegate
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val isLayoutRtl = AppManagerUtils.isRtl()
            // A position of -1 gives column (-1).mod(3) = 2 and row 0.
            val position = parent.getChildAdapterPosition(view)
            val column = position.mod(spanCount)
            val line = position / spanCount
            // Half the leftover width per column. Example: width 1080, item width 300, span 3 and
            // padding 30 on each side give (1080-900-60)/6 = 20.
            val left = (parent.measuredWidth -
                    (delegate.context?.resources?.getDimensionPixelSize(R.dimen.recommend_layout_width)
                        ?: 0) * spanCount -
                    parent.paddingLeft - parent.paddingRight) / (spanCount * 2)

            // The default implementation zeroes outRect, so only the first row gets bottom
            // spacing, sized by item_height.
            if (line == 0) {
                outRect.top = 0
                outRect.bottom = delegate.context?.resources?.getDimensionPixelSize(R.dimen.item_height) ?: 0
            }

            // Outer columns get all of the spacing on their inner side
            when (column) {
                // RTL mirrors the sides. With left 20, the first column gets 40 on its inner side,
                // and the middle column 20 on each side, so each gap between items is 60.
                0 -> if (isLayoutRtl) {
                    outRect.right = 0
                    outRect.left = left * 2
                } else {
                    outRect.left = 0
                    outRect.right = left * 2
                }
                // Only the third column takes this case; with more columns, the extra ones fall
                // into the else branch.
                2 -> if (isLayoutRtl) {
                    outRect.left = 0
                    outRect.right = left * 2
                } else {
                    outRect.right = 0
                    outRect.left = left * 2
                }
                else -> {
                    outRect.left = left
                    outRect.right = left
                }
            }
        }
    }
    
}
