/*
 * Shows a list of scan history entries as a header row followed by one card row per record,
 * turning each record's type and its string counts into localized text. The adapter owns a
 * synchronized list of records that callers reach through getRecords and compare against new data
 * with isRecordsChanged. Adapter position 0 is the header whenever any record exists, so each
 * record row binds with its position shifted down by one. markRefreshTime sets the cutoff that
 * decides whether a row shows "just now" or a formatted time. Idle scan rows also carry a tip icon
 * that opens a shared tooltip popup.
 */
package com.oplus.phonemanager.virusdetect.adapter

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.icu.util.ULocale
import android.text.BidiFormatter
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import androidx.lifecycle.LifecycleOwner
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolTipPopup
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.util.FormatUtils
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel

import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Locale

class ScanRecordAdapter(
    context: Context,
    private val vm: VirusScanViewModel,
    lifecycleOwner: LifecycleOwner,
    private val dialogActivityResultLauncher: ActivityResultLauncher<DialogLaunchData>?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Wrapped with Collections.synchronizedList so single calls such as size, get and add lock the
     * list, but iteration still needs outside locking. getRecords hands this same instance to
     * callers, so any change they make shows up at the next bind.
     */
    private var records: MutableList<UsageRecord> = Collections.synchronizedList(mutableListOf())

    /**
     * Created on the first tip click and then reused for every later tip, so only one tooltip is
     * ever open.
     */
    private var popupMenu: ToolTipPopup? = null
    /**
     * Written onto every bound item view in onBindViewHolder, both header and records.
     */
    var itemAlpha = 1f

    private val textSize = computeTextSize(context)

    /**
     * Records scanned at or after this instant are labelled "just now". While it stays at 0, any
     * record with a non-negative scanTime gets that label.
     */
    private var lastRefreshTime: Long = 0

    /**
     * Held weakly so the adapter does not keep the lifecycle owner reachable.
     */
    private val lifecycleOwnerRef = WeakReference(lifecycleOwner)

    /**
     * Receives a record index (adapter position minus the header). An index outside the list is
     * logged and the holder is left unbound.
     */
    private fun bindRecordItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < 0 || position >= records.size) {
            PhoneManagerLog.error(
                "RecordItemAdapter",
                "invalid record position: $position, records size: ${records.size}"
            )
            return
        }
        // Header holders and any other holder type are skipped here without logging.
        val scanRecordHolder = holder as? ScanRecordViewHolder ?: return
        val context = scanRecordHolder.itemView.context

        val record = records[position]
        // 0: database update, 1: install check, 2: user scan, 3: idle scan
        when (record.type) {
            0 -> {
                scanRecordHolder.titleView.setText(R.string.vd_scan_record_type_update_database)

                // For the three target1 codes tested here the text omits the engine name. Any
                // other code is looked up below, and a code with no entry there also falls back to
                // the text without the name. result1 goes through BidiFormatter so its characters
                // keep their own direction inside the translated sentence.
                scanRecordHolder.contentView?.text =
                    if (record.target1 == "12" || record.target1 == "3" || record.target1 == "112") {
                        context.getString(
                            R.string.vd_scan_record_virus_database_updated_without_engine_name,
                            BidiFormatter.getInstance().unicodeWrap(record.result1)
                        )
                    } else {
                        val engineName = when (record.target1) {
                            "1" -> context.getString(
                                R.string.vd_engine_name_tencent
                            )
                            "2" -> context.getString(
                                R.string.vd_engine_name_antian
                            )
                            "11" -> context.getString(
                                R.string.vd_engine_name_avast
                            )
                            "101" -> context.getString(
                                R.string.vd_engine_name_tencent
                            )
                            "102" -> context.getString(
                                R.string.vd_engine_name_antian
                            )
                            "111" -> context.getString(
                                R.string.vd_engine_name_avast
                            )
                            else -> ""
                        }
                        if (engineName.isEmpty()) {
                            context.getString(
                                R.string.vd_scan_record_virus_database_updated_without_engine_name,
                                BidiFormatter.getInstance().unicodeWrap(record.result1)
                            )
                        } else {
                            context.getString(
                                R.string.vd_scan_record_virus_database_updated,
                                engineName,
                                BidiFormatter.getInstance().unicodeWrap(record.result1)
                            )
                        }
                    }

                // Holders are recycled, so each branch sets the tip icon's visibility again.
                // Without that, a view bound earlier as an idle scan would keep showing its icon.
                scanRecordHolder.tipIconView?.visibility = View.GONE
            }
            1 -> {
                scanRecordHolder.titleView.setText(R.string.vd_scan_record_type_install_check_v2)

                // Use the label of the installed app if it is still present, else the stored name
                val originalPackageName = if (PackageUtils.isPackageInstalled(
                        BaseApplication.appContext, record.target1
                    )
                ) {
                    PackageUtils.getAppLabel(BaseApplication.appContext, record.target1)
                } else {
                    record.target2
                }
                // A count of zero or less selects the "not found" text, and anything above zero
                // selects the "found" text.
                val virusCount = FormatUtils.parseIntOrDefault(record.result1)
                scanRecordHolder.contentView?.text =
                    if (virusCount <= 0) context.getString(
                        R.string.vd_scan_record_apk_not_found_virus3,
                        originalPackageName
                    ) else context.getString(
                        R.string.vd_scan_record_apk_found_virus4,
                        originalPackageName
                    )

                scanRecordHolder.tipIconView?.visibility = View.GONE
            }
            2 -> {
                scanRecordHolder.titleView.setText(R.string.vd_scan_record_type_user_scan)

                // The scan size is the sum of both target counts and the threat count is the sum
                // of both result counts. For example, targets "120" and "30" with results "0" and
                // "0" give 150 items and no threats, so only the "not found" plural, formatted
                // with 150, is shown.
                val totalCount = FormatUtils.parseIntOrDefault(record.target1) + FormatUtils.parseIntOrDefault(record.target2)
                val virusCount = FormatUtils.parseIntOrDefault(record.result1) + FormatUtils.parseIntOrDefault(record.result2)

                // getQuantityString picks the plural form for the count and also fills the count
                // into the text, which is why the count is passed twice.
                scanRecordHolder.contentView?.text =
                    if (virusCount > 0) context.getString(
                        R.string.vd_scan_record_scan_and_found_virus,
                        context.resources.getQuantityString(
                            R.plurals.vd_scan_record_scan_items,
                            totalCount, totalCount
                        ),
                        context.resources.getQuantityString(
                            R.plurals.vd_scan_record_found_virus_count,
                            virusCount, virusCount
                        ),
                    ) else context.resources.getQuantityString(
                        R.plurals.vd_scan_record_not_found_virus2, totalCount, totalCount
                    )

                scanRecordHolder.tipIconView?.visibility = View.GONE
            }
            3 -> {
                scanRecordHolder.titleView.setText(R.string.vd_scan_record_type_idle_scan_v2)

                val totalCount = FormatUtils.parseIntOrDefault(record.target1) + FormatUtils.parseIntOrDefault(record.target2)
                val virusCount = FormatUtils.parseIntOrDefault(record.result1) + FormatUtils.parseIntOrDefault(record.result2)

                scanRecordHolder.contentView?.text =
                    if (virusCount > 0) context.getString(
                        R.string.vd_scan_record_scan_and_found_virus,
                        context.resources.getQuantityString(
                            R.plurals.vd_scan_record_scan_items,
                            totalCount, totalCount
                        ),
                        context.resources.getQuantityString(
                            R.plurals.vd_scan_record_found_virus_count,
                            virusCount, virusCount
                        ),
                    ) else context.resources.getQuantityString(
                        R.plurals.vd_scan_record_not_found_virus2, totalCount, totalCount
                    )

                // Idle scans are the only record type whose tip icon is shown and given a click
                // listener.
                scanRecordHolder.tipIconView?.visibility = View.VISIBLE

                scanRecordHolder.tipIconView?.setOnClickListener {
                    showBackScanTip(context, it)
                }
            }
        }
        // In right-to-left locales the content uses the locale's direction rather than the
        // parent's, so the mixed text set above lines up the same way as the UI.
        scanRecordHolder.contentView?.run {
            textDirection =
                if (ULocale.forLocale(Locale.getDefault()).isRightToLeft) View.TEXT_DIRECTION_LOCALE
                else View.TEXT_DIRECTION_INHERIT
        }

        // Example: if markRefreshTime ran at time T, a record scanned at T+500 ms shows "just
        // now", while one scanned at T−1 shows the formatted scan time.
        if (records[position].scanTime >= lastRefreshTime) {
            scanRecordHolder.timeView?.setText(R.string.vd_scan_record_just_now)
        } else {
            scanRecordHolder.timeView?.text =
                FormatUtils.formatScanTime(context, record.scanTime)
        }

        // itemCount − 1 is the number of records, because the header takes one slot. The position
        // computed from it and the record index decides the row's card shape within the group.
        PreferenceGroupPosition.applyPositionToView(
            scanRecordHolder.itemView, PreferenceGroupPosition.computePosition(
                itemCount - 1, position
            )
        )
    }

    /**
     * Any tooltip that is already showing is dismissed before the content is set again and shown
     * at the newly tapped icon.
     */
    private fun showBackScanTip(context: Context, anchorView: View) {

        if (popupMenu == null) {
            popupMenu = ToolTipPopup(anchorView.context, 1)
        }
        popupMenu?.let {
            if (it.isShowing()) it.dismiss()
            it.setAutoDismiss(true)
            it.setContent(context.getString(R.string.vd_scan_record_tip_back_scan))
            it.show(anchorView)
        }
    }

    private fun bindTitleItem(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VirusConcatAdapterWrapper.TitleViewHolder -> {
                holder.titleView.setText(R.string.vd_scan_record_title)
            }
        }
    }

    private val recordCount: Int
        get() = records.size

    /**
     * The header exists only when there is at least one record, so an empty history has no rows at
     * all.
     */
    private val titleCount: Int
        get() = if (records.isNotEmpty()) 1 else 0

    // An item is normal when it is fully opaque and not scaled
    private fun isItemNormal(itemView: View): Boolean {
        return itemView.alpha == 1f && itemView.scaleX == 1f && itemView.scaleY == 1f
    }

    // Chooses the smaller text size when the "go handle" text does not fit the button width
    private fun computeTextSize(context: Context): Float {
        // Example: if the label measures 130 px at 14 and 42 dp is 126 px on this screen, 12 is
        // returned.
        val paint: Paint = TextPaint()
        // The label is measured at 14 with a medium sans typeface; if it is wider than
        // ScreenUtils.dip2pxFloat(context, 42f), 12 is used.
        paint.textSize = ScreenUtils.dip2pxFloat(context, 14f)
        paint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        return if (ScreenUtils.dip2pxFloat(context, 42f) >= paint.measureText(context.getString(R.string.vd_go_handle))) 14f else 12f
    }

    override fun getItemCount(): Int = titleCount + recordCount

    // 100: title item, 2: record item
    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be the header, since titleCount is at most 1.
        if (position < titleCount) return 100
        return 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder.itemView.alpha = itemAlpha
        if (getItemViewType(position) == 100) {
            bindTitleItem(holder, position)
        } else {
            // A record row only exists when the header is present, so subtracting 1 always turns
            // the adapter position into the record index.
            val itemPosition = position - 1
            bindRecordItem(holder, itemPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 100 gets the record layout.
        if (viewType == 100) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.vd_list_item_title, parent, false)
            return VirusConcatAdapterWrapper.TitleViewHolder(view)
        }

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vd_list_item_scan_record, parent, false)
        return ScanRecordViewHolder(view)
    }

    fun getRecords(): MutableList<UsageRecord> {
        return records
    }

    /**
     * The incoming list is reduced to a set, so the result depends on UsageRecord's equals and
     * hashCode, and duplicates count once. For example, with records [a, b] and a list of [a, a,
     * b], the sizes match and every record is found, so false is returned.
     */
    fun isRecordsChanged(list: List<UsageRecord>): Boolean {
        val sameRecords = hashSetOf<UsageRecord>()
        sameRecords.addAll(list)
        if (records.size != sameRecords.size) return true

        records.forEach {
            if (!sameRecords.contains(it)) return true
        }
        return false
    }

    /**
     * Should be called before rows are bound so that only records newer than this moment show
     * "just now".
     */
    fun markRefreshTime() {
        lastRefreshTime = System.currentTimeMillis()
    }

    /**
     * An inner class so it can read the adapter's itemCount and use isItemNormal. Only titleView
     * must exist in the layout; the other views are nullable and reached with safe calls.
     */
    inner class ScanRecordViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.record_type_name)
        val tipIconView: ImageView? = itemView.findViewById(R.id.record_tip_icon)
        val contentView: TextView? = itemView.findViewById(R.id.record_content)
        val timeView: TextView? = itemView.findViewById(R.id.record_time)

        override fun getDividerInset(): Int {
            return dividerDefaultHorizontalPadding
        }

        override fun getGroupItemCount(): Int {
            // The number of records, leaving out the header.
            return itemCount - 1
        }

        /**
         * No divider is drawn while the item is faded or scaled. Card list layouts get a divider
         * only when their computed group position is 1 or 2, and any other view type always gets
         * one. bindingAdapterPosition − 1 turns the adapter position into the record index,
         * matching what bindRecordItem uses.
         */
        override fun drawDivider(): Boolean {
            if (!isItemNormal(itemView)) return false
            return if (itemView is COUICardListSelectedItemLayout) {
                val position = PreferenceGroupPosition.computePosition(
                    itemCount - 1, bindingAdapterPosition - 1
                )
                position == 1 || position == 2
            } else {
                true
            }
        }

        /**
         * Dividers line up with the start of the record type title.
         */
        override fun getDividerAlignView(): View {
            return titleView
        }
    }

}
