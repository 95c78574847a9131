/*
 * Feeds a RecyclerView list of per-app block counts. setBlockList and setReportBlockDataList copy
 * in two lists that are read at the same position, and onBindViewHolder turns each record into a
 * card row. Binding formats the count, sets the card position and margins, and wires a click that
 * hands a package-name and count Bundle to the ActivityResultObserver. It also loads the label and
 * icon on an IO coroutine and posts them back on the main thread. When a report entry exists at
 * the bound position, binding also reports it and stores the report time in shared preferences.
 */
package com.oplus.phonemanager.grayproduct.block.adapter

import android.content.Context
import android.os.Bundle
import android.text.BidiFormatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBlockCountRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DecorationProperty
import com.avast.android.sdk.antivirus.partner.obfuscated.GrayProductBlockReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.RecyclerItemDecorations
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.block.ActivityResultObserver
import com.oplus.phonemanager.grayproduct.block.entity.AppBlockRecordReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context is read only in init to get the divider padding and is not kept as a property.
 */
class BlockListAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val horizontalPadding: Int
    private var clickListener: ActivityResultObserver? = null

    /**
     * Computed on first access and cached for the adapter's lifetime, so a later change in
     * navigation mode is not picked up by this adapter.
     */
    private val gestureNavigationLazy = lazy {
        ScreenUtils.isNavigationBarHidden(BaseApplication.appContext)
    }
    /**
     * 16 dp converted to pixels once, used as the bottom margin when gesture navigation is
     * detected.
     */
    private val lastRecordMarginBottomLazy = lazy {
        ScreenUtils.dip2px(BaseApplication.appContext, 16f)
    }
    private val blockDataListLazy = lazy {
        ArrayList<AppBlockCountRecord>()
    }
    /**
     * Parallel to blockDataList: entry i is reported when row i is bound, and a shorter list
     * simply leaves the later rows unreported.
     */
    private val reportBlockDataListLazy = lazy {
        ArrayList<AppBlockRecordReport>()
    }
    /**
     * The IO dispatcher serves the label and icon lookups, and the SupervisorJob keeps one failed
     * lookup from cancelling the others.
     */
    private val coroutineScopeLazy = lazy {
        CoroutineScope(Dispatchers.IO + SupervisorJob())
    }

    init {
        horizontalPadding =
            context.resources.getDimensionPixelSize(com.support.preference.R.dimen.coui_preference_divider_default_horizontal_padding)
    }

    private val isGestureNavigation: Boolean
        get() = gestureNavigationLazy.value

    private val lastRecordMarginBottom: Int
        get() = lastRecordMarginBottomLazy.value

    private val blockDataList: MutableList<AppBlockCountRecord>
        get() = blockDataListLazy.value

    private val reportBlockDataList: MutableList<AppBlockRecordReport>
        get() = reportBlockDataListLazy.value

    private val coroutineScope: CoroutineScope
        get() = coroutineScopeLazy.value

    override fun getItemCount(): Int {
        return blockDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is BlockViewHolder) return
        val blockData = blockDataList.getOrNull(position)
        val blockDetailInfo = reportBlockDataList.getOrNull(position)

        if (blockData == null) {
            LogHelper.warn(
                TAG,
                "invalid position $position with total size: $itemCount"
            )
            return
        }
        // The type depends only on the index and the total count; the same value goes to both the
        // card layout and setMargins, so shape and margins stay consistent.
        val positionType: Int = RecyclerItemDecorations.getPositionType(position, itemCount)
        // This cast throws if the root of item_block_count is not a
        // COUICardListSelectedItemLayout.
        val ensureCardList =
            holder.itemView as COUICardListSelectedItemLayout
        ensureCardList.setPositionInGroup(positionType)

        // 设置 item 左右、上、下 padding 或 margin
        RecyclerItemDecorations.setMargins(
            holder.itemView, DecorationProperty().apply {
                // With gesture navigation the bottom margin is 16 dp in pixels, otherwise 0;
                // setMargins receives this property together with positionType.
                marginBottom = (
                    if (isGestureNavigation)
                        lastRecordMarginBottom
                    else
                        0
                )
            }, positionType
        )


        // Counts above 999 show a fixed upper-limit string instead of a number. For example, 1000
        // gives that string, while 999 gives the plural form with 999 as both quantity and format
        // argument. unicodeWrap keeps the text direction intact inside right-to-left layouts.
        val countString = BidiFormatter.getInstance()
            .unicodeWrap(
                if (blockData.blockCount > 999) {
                    BaseApplication.appContext.resources
                        .getString(R.string.grayproduct_block_count_upper_limit_title)
                } else {
                    BaseApplication.appContext.resources
                        .getQuantityString(
                            R.plurals.grayproduct_block_count,
                            blockData.blockCount,
                            blockData.blockCount
                        )
                }
            )
        holder.blockCountView.text = countString

        // 获取应用图片和名称
        holder.itemView.tag = blockData.pkgName
        // The click captures the record bound at this moment; the keys pkg_name and block_count
        // carry it to openSingleActivity, and nothing happens while no listener is set.
        holder.itemView.setOnClickListener {
            if (clickListener != null) {
                val bundle = Bundle()
                bundle.putString("pkg_name", blockData.pkgName)
                bundle.putInt("block_count", blockData.blockCount)
                clickListener?.openSingleActivity(bundle)
            }
        }
        // Label and icon are fetched off the main thread, and the views are touched only inside
        // the Main context, after comparing against the tag written just above.
        coroutineScope.launch {
            val appName = AppLabels
                .getAppLabel(BaseApplication.appContext, blockData.pkgName)
            val appIcon = AppIcons
                .getAppIcon(BaseApplication.appContext, blockData.pkgName)
            withContext(Dispatchers.Main) {
                // The holder may have been rebound to another package meanwhile
                if (holder.itemView.tag == blockData.pkgName) {
                    holder.appNameView.text = appName
                    holder.appIconView.setImageDrawable(appIcon)
                }
            }
        }
        // This runs on every bind of a position that has a report entry, so the report and the
        // timestamp write repeat whenever that row is bound again.
        if (blockDetailInfo != null) {
            GrayProductBlockReporter.reportBlockDetailInfo(blockDetailInfo)
            val reportTime = System.currentTimeMillis()
            // The preference file and its key share one name; edit applies asynchronously, and the
            // stored value is the latest report time in milliseconds.
            BaseApplication.appContext.getSharedPreferences(
                "gray_product_report_block_data", Context.MODE_PRIVATE
            ).edit {
                putLong("gray_product_report_block_data", reportTime)
            }
            LogHelper.debug(TAG, "reportAppBlockRecordReport, reportTime = $reportTime")
        }
    }

    /**
     * There is a single view type, so viewType is ignored; attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_block_count, parent, false)
        return BlockViewHolder(itemView)
    }

    /**
     * Replaces the contents with a copy of blockList, and an empty list clears all rows. No notify
     * call is made here, so the caller must notify the RecyclerView afterwards.
     */
    fun setBlockList(blockList: List<AppBlockCountRecord>) {
        blockDataList.clear()
        if (blockList.isNotEmpty()) {
            blockDataList.addAll(blockList)
        }
    }

    fun setClickListener(clickListener: ActivityResultObserver?) {
        this.clickListener = clickListener
    }

    /**
     * Positions must line up with the list given to setBlockList for each report to match its row;
     * as with setBlockList, the caller must notify.
     */
    fun setReportBlockDataList(reportBlockDataList: List<AppBlockRecordReport>) {
        this.reportBlockDataList.clear()
        if (reportBlockDataList.isNotEmpty()) {
            this.reportBlockDataList.addAll(reportBlockDataList)
        }
    }

    /**
     * Declared inner so the divider hooks can read the adapter's horizontalPadding and its current
     * itemCount.
     */
    inner class BlockViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val appIconView: ImageView = itemView.findViewById(R.id.app_icon)
        val appNameView: TextView = itemView.findViewById(R.id.app_name)
        val blockCountView: TextView = itemView.findViewById(R.id.app_block_count)

        /**
         * Dividers are inset by the preference divider padding and aligned to the app name view.
         */
        override fun getDividerInset(): Int {
            return horizontalPadding
        }

        override fun getDividerAlignView(): View {
            return appNameView
        }

        override fun getGroupItemCount(): Int {
            return itemCount
        }
    }

    companion object {
        private val TAG =
            BlockListAdapter::class.java.simpleName
    }
}
