/*
 * Builds one ConcatAdapter for the virus scan screen and switches it between a scanning layout and
 * a results layout by detaching and re-inserting child adapters. The init block fixes the
 * reference order. Each show method computes insert positions by counting which of an adapter's
 * predecessors in that order are attached, so the order holds whichever adapters are absent.
 * updateInfectedApps and updateRiskItems refill data, and the alpha methods fade the result or
 * scanning rows.
 */
package com.oplus.phonemanager.virusdetect.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

import com.avast.android.sdk.antivirus.partner.obfuscated.AdAfterScanAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusRecommendCardAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEntityConverter
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanSummaryAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusListFooterAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusListPaddingAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusListHeaderGapAdapter
import androidx.lifecycle.LifecycleOwner
import com.oplus.phonemanager.common.ad.AdVisibility
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel

/**
 * 配置 ConcatAdapter 的创建与布局的切换
 *
 */
class VirusConcatAdapterWrapper(
    context: Context,
    private val vm: VirusScanViewModel,
    lifecycleOwner: LifecycleOwner,
    private val dialogActivityResultLauncher: ActivityResultLauncher<DialogLaunchData>?
) {

    /**
     * Created on first access in init; every layout switch edits this one instance.
     */
    val concatAdapter by lazy { ConcatAdapter() }

    /**
     * Header and spacer are never detached here, so they keep positions 0 and 1 and every counting
     * helper starts from them.
     */
    val headerAdapter = HeaderItemAdapter(vm, lifecycleOwner)
    val spacerAdapter = VirusListHeaderGapAdapter()
    val virusItemAdapter =
        VirusItemAdapter(
            context,
            vm,
            lifecycleOwner,
            dialogActivityResultLauncher,
        )

    val riskListAdapter = ScanRecordAdapter(context, vm, lifecycleOwner, dialogActivityResultLauncher)
    /**
     * Not attached at construction; it enters only in showScanningState, right after header and
     * spacer, and both result methods remove it.
     */
    internal val scanningAdapter =
        ScanningItemAdapter(vm, lifecycleOwner)

    val appControlAdapter = AppControlCardItemAdapter(vm, lifecycleOwner)

    val footerAdapter = VirusListFooterAdapter()

    val scanSummaryAdapter = VirusScanSummaryAdapter(vm,lifecycleOwner)

    val paddingAdapter = VirusListPaddingAdapter()

    /**
     * Re-attached only by showContentWithAlpha; showResultsState leaves it out and the risk list
     * takes its slot.
     */
    val extraAdapter = VirusRecommendCardAdapter()

    /**
     * The ad slots before and after the scan and the custom ad under a clean result: an ad fills
     * them only where the ad service serves one.
     */
    val beforeAdAdapter = AdSlotAdapter()
    val afterAdAdapter = AdAfterScanAdapter()
    val customAdAdapter = AdSlotAdapter()

    /**
     * The count of attached adapters from the given list is the insert index for the adapter that
     * follows them in init order. Example: with header, spacer and padding attached, the list
     * header, spacer, virusItem, scanSummary, padding gives 3.
     */
    private fun countAttachedAdapters(beforeAdapters: List<RecyclerView.Adapter<*>>): Int {
        var index = 0
        beforeAdapters.forEach { adapter ->
            if (concatAdapter.adapters.contains(adapter)) {
                index++
            }
        }
        return index
    }

    /**
     * 添加
     */
    init {
        // Kotlin runs initializers in textual order, so all adapters above exist here; this
        // sequence is the order the show methods rebuild.
        concatAdapter.addAdapter(headerAdapter)
        concatAdapter.addAdapter(spacerAdapter)
        concatAdapter.addAdapter(virusItemAdapter)
        concatAdapter.addAdapter(scanSummaryAdapter)
        concatAdapter.addAdapter(paddingAdapter)
        concatAdapter.addAdapter(appControlAdapter)
        concatAdapter.addAdapter(extraAdapter)
        concatAdapter.addAdapter(riskListAdapter)
        concatAdapter.addAdapter(footerAdapter)
    }

    /**
     * 计算在特定 Adapter 之前已经添加的 Adapter 数量
     */
    private fun countInitialAdapters(): Int {
        return countAttachedAdapters(
            listOf(
                headerAdapter,
                spacerAdapter,
                virusItemAdapter,
                scanSummaryAdapter,
                paddingAdapter,
            )
        )
    }

    private fun countWithAppControl(): Int {
        return countAttachedAdapters(
            listOf(
                headerAdapter,
                spacerAdapter,
                virusItemAdapter,
                scanSummaryAdapter,
                paddingAdapter,
                appControlAdapter,
            )
        )
    }

    private fun countHeaderAndVirus(): Int {
        return countAttachedAdapters(
            listOf(
                headerAdapter,
                spacerAdapter,
                virusItemAdapter,
            )
        )
    }

    private fun countAllAdapters(): Int {
        return countAttachedAdapters(
            listOf(
                headerAdapter,
                spacerAdapter,
                virusItemAdapter,
                scanSummaryAdapter,
                paddingAdapter,
                appControlAdapter,
                extraAdapter,
            )
        )
    }

    private fun countIdleHeaders(): Int {
        return countAttachedAdapters(
            listOf(
                headerAdapter,
                spacerAdapter,
            )
        )
    }

    private fun countScanHeaders(): Int {
        return countAttachedAdapters(
            listOf(
                headerAdapter,
                spacerAdapter,
            )
        )
    }

    /**
     * 更新风险项目
     */
    fun updateRiskItems(list: List<UsageRecord>): Boolean {
        // On a change the adapter's own record list is refilled in place and fully rebound; the
        // result tells the caller whether it was replaced.
        return if (riskListAdapter.isRecordsChanged(list)) {
            riskListAdapter.getRecords().clear()
            riskListAdapter.getRecords().addAll(list)
            riskListAdapter.notifyDataSetChanged()
            true
        } else {
            false
        }
    }

    /**
     * 更新感染应用项目
     */
    fun updateInfectedApps(list: List<InfectedApp>, state: Int?): Boolean {
        // Changed data is cleared and announced empty first, then the new items are added and
        // announced again.
        return if (virusItemAdapter.isDataChanged(list)) {
            virusItemAdapter.clearAll()
            virusItemAdapter.notifyDataSetChanged()

            virusItemAdapter.addItems(
                list.map { infectApp ->
                    val insideScanType = when (!infectApp.isLocalType) {
                        true -> 2
                        false -> 1
                    }

                    VirusItemAdapter.ResultItem(
                        ScanEntityConverter.toScanResult(infectApp),
                        1004,
                        insideScanType,
                        infectApp.isRiskyAtLevel(),
                    )
                }
            )
            virusItemAdapter.notifyDataSetChanged()
            true
        } else {
            // 同步选中状态
            if (state == 8) {
                // Unchanged data with state 8 only re-syncs each result item's checked flag from
                // its entity, without notifying; other states do nothing.
                vm.resultItems.forEach {
                    it.setChecked(it.getEntity().isShowVirusApp())
                }
            }
            false
        }
    }


    fun showScanningState() {
        // Summary and extra card are flagged hidden before detaching; only showContentWithAlpha
        // sets the summary shown again.
        scanSummaryAdapter.setShown(false)
        extraAdapter.setVisible(false)
        // 移除结果相关的 Adapter
        concatAdapter.removeAdapter(virusItemAdapter)
        concatAdapter.removeAdapter(scanSummaryAdapter)
        concatAdapter.removeAdapter(appControlAdapter)
        concatAdapter.removeAdapter(riskListAdapter)
        concatAdapter.removeAdapter(extraAdapter)

        // 复原扫描进度
        scanningAdapter.setScanCount(0)

        // 显示scanningAdapter
        concatAdapter.addAdapter(countIdleHeaders(), scanningAdapter)
        concatAdapter.notifyDataSetChanged()
    }


    fun showResultsState() {
         // Restores the init order minus the extra card. From the scanning layout the indexes come
         // out as 2, 3, 5 and 6, which leaves padding between summary and app control.
         concatAdapter.removeAdapter(scanningAdapter)
        concatAdapter.addAdapter(countScanHeaders(), virusItemAdapter)
        concatAdapter.addAdapter(countHeaderAndVirus(), scanSummaryAdapter)
        concatAdapter.addAdapter(countInitialAdapters(), appControlAdapter)
        concatAdapter.addAdapter(countAllAdapters(), riskListAdapter)
        concatAdapter.notifyDataSetChanged()
    }

    // 清空结果数据
    fun resetAdapters() {
        // Clears both result lists and rebinds the summary too; the attached layout is left as it
        // is.
        virusItemAdapter.clearAll()
        riskListAdapter.getRecords().clear()
        virusItemAdapter.notifyDataSetChanged()
        riskListAdapter.notifyDataSetChanged()
        scanSummaryAdapter.notifyDataSetChanged()
    }



    fun refreshVirusItems() {
        virusItemAdapter.clearAll()
        //没有添加数据，只是清空
        virusItemAdapter.notifyDataSetChanged()
    }


    fun refreshSelection() {
        virusItemAdapter.release()
    }

    /**
     * 显示扫描结果
     */

    fun showContentWithAlpha(alpha : Float? = 1f) {
        scanSummaryAdapter.setShown(true)

        concatAdapter.removeAdapter(scanningAdapter)

        // A null alpha skips this step, so each adapter keeps its previous alpha.
        alpha?.let {
            virusItemAdapter.setAlpha(it)
            scanSummaryAdapter.setItemAlpha(it)
            appControlAdapter.alpha = it
            riskListAdapter.itemAlpha = it
            paddingAdapter.setItemAlpha(it)
        }

        //要这样才能保证position的先后顺序
        concatAdapter.addAdapter(countScanHeaders(), virusItemAdapter)
        concatAdapter.addAdapter(countHeaderAndVirus(), scanSummaryAdapter)
        concatAdapter.addAdapter(countInitialAdapters(), appControlAdapter)
        concatAdapter.addAdapter(countWithAppControl(), extraAdapter)
        concatAdapter.addAdapter(countAllAdapters(), riskListAdapter)

        concatAdapter.notifyDataSetChanged()


    }







    fun releaseRiskList() {
        riskListAdapter.markRefreshTime()
    }


    fun applyAlpha(alpha : Float = 1f) {
        // Sets one alpha for five result adapters, then the whole list rebinds; the scanning row,
        // extra card, header and footer are untouched.
        virusItemAdapter.setAlpha(alpha)
        scanSummaryAdapter.setItemAlpha(alpha)
        appControlAdapter.alpha = alpha
        riskListAdapter.itemAlpha = alpha
        paddingAdapter.setItemAlpha(alpha)
        concatAdapter.notifyDataSetChanged()
    }


    /** The scanning row fades out with the finish (0) and comes back with the next scan. */
    fun setScanningAlpha(alpha: Float) {
        scanningAdapter.itemAlpha = alpha
        scanningAdapter.notifyDataSetChanged()
    }

    /** One ad slot: shows its container while an ad is set to be shown in it. */
    class AdSlotAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var container: View? = null
        private var showCustomAd = false
        var adInfo: AdVisibility? = null

        fun setSlotContainer(container: View?) {
            this.container = container
        }

        fun setShowCustomAd(show: Boolean) {
            showCustomAd = show
        }

        /**
         * Shows one row only when a container is set, showCustomAd is true and adInfo is non-null.
         * The setters never notify, so callers must notify after changing them.
         */
        override fun getItemCount(): Int = if (container != null && showCustomAd && adInfo != null) 1 else 0

        /**
         * The container itself is the item view. The assertion holds because a holder is requested
         * only while the count is 1, which needs a container.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(container!!) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }
    }

    /**
     * 标题样式的 View Holder
     */
    class TitleViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.c {
        /**
         * Both lookups run once per holder; a layout without title or title_right makes these
         * non-null properties throw at construction.
         */
        val titleView : TextView = itemView.findViewById(R.id.title)
        val titleRightView : TextView = itemView.findViewById(R.id.title_right)

        override fun drawDivider() : Boolean = false
    }
}
