/*
 * Binds a list of DailyBlockCount records to rows, each showing a date label and a block count
 * with the right plural form. setRecordList replaces the rows and recomputes hasFutureRecord.
 * onBindViewHolder passes that flag to formatRecordDate. When the flag is true every row shows a
 * full date; otherwise labels are worked out against the clock at bind time. Nothing here sends
 * change notifications, so the RecyclerView must be refreshed after data is set. Every row shares
 * one lazily built DecorationProperty, which RecyclerItemDecorations receives with the row
 * position and item count.
 */
package com.oplus.phonemanager.grayproduct.block.adapter

import android.icu.text.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBlockTime
import com.avast.android.sdk.antivirus.partner.obfuscated.DailyBlockCount
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DecorationProperty
import com.avast.android.sdk.antivirus.partner.obfuscated.RecyclerItemDecorations
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.JitterUtils
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.R
import java.util.Date
import java.util.Locale

/**
 * Shows one row per DailyBlockCount record. Its date label switches between a full date and today/yesterday,
 * depending on hasFutureRecord and the current clock.
 */
class SingleAppBlockRecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "SingleAppBlockRecordAdapter"
    }

    private val appRecordList: ArrayList<DailyBlockCount> by lazy {
        ArrayList<DailyBlockCount>()
    }
    private val appRecordDetailList: ArrayList<AppBlockTime> by lazy {
        ArrayList<AppBlockTime>()
    }
    /**
     * Built on first bind and then reused for every row. dip2px converts the dp sizes to pixels
     * using the application context.
     */
    private val itemViewProperty: DecorationProperty by lazy {
        DecorationProperty().apply {
            paddingDefault = (
                ScreenUtils.dip2px(
                    BaseApplication.appContext, 15.5f
                )
            )
            marginTop = ScreenUtils.dip2px(BaseApplication.appContext, 23.5f)
            // Copies whatever paddingTop holds at this point, since this block never assigns
            // paddingTop.
            paddingBottom = paddingTop
            horizontalMargin = (ScreenUtils.dip2px(BaseApplication.appContext, 12f))
        }
    }

    private var appPackage: String? = null
    private var hasFutureRecord = false

    override fun getItemCount(): Int = appRecordList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only RecordViewHolder rows are bound, and onCreateViewHolder creates no other holder
        // type.
        if (holder !is RecordViewHolder) return
        // An out-of-range position logs a warning and leaves the row as it was instead of
        // throwing.
        val recordData = appRecordList.getOrNull(position) ?: run {
            PhoneManagerLog.warn(
                TAG, "invalid data position $position with size: $itemCount"
            )
            return
        }
        holder.itemView.apply {
            RecyclerItemDecorations.applyDecoration(
                this, position, itemCount, itemViewProperty
            )
        }
        holder.dateView?.text = formatRecordDate(recordData.getDate(), hasFutureRecord)

        // The count is passed twice, once to pick the plural form and once as the format argument.
        // For example, 1 selects the singular string and 3 the plural one.
        holder.timesView?.text = BaseApplication.appContext.resources.getQuantityString(
            R.plurals.grayproduct_block_count,
            recordData.getCount(), recordData.getCount()
        )

        //下一步图标,目前不需要
        holder.nextStepView?.visibility = View.GONE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val recordItemView = inflater.inflate(
            R.layout.item_single_app_block_record, parent, false
        )
        return RecordViewHolder(recordItemView)
    }

    /**
     * Views are looked up once per holder. If the layout lacks an id, that field is null and
     * binding skips it through the safe calls.
     */
    class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val dateView: TextView? = itemView.findViewById(
            R.id.block_date
        )
        val timesView: TextView? = itemView.findViewById(
            R.id.block_times
        )

        val nextStepView: ImageView? = itemView.findViewById(
            R.id.iv_next_step
        )
    }

    fun setRecordList(recordList: ArrayList<DailyBlockCount>) {
        appRecordList.apply {
            clear()
            addAll(recordList)
        }

        // Only the first record is compared with the current time, and an empty list leaves the
        // flag false. For example, with records [now+1h, now-1d] the flag becomes true and the
        // second row shows a full date, not yesterday.
        hasFutureRecord = !appRecordList.isEmpty()
                && appRecordList[0].getDate() > System.currentTimeMillis()

    }

    fun setDetailList(list: ArrayList<AppBlockTime>) {
        appRecordDetailList.apply {
            clear()
            addAll(list)
        }
        PhoneManagerLog.debug(
            TAG, "setDetailData, list: ${list.size}"
        )
    }

    fun setPackageName(packageName: String) {
        appPackage = packageName
    }

    /**
     * A new ICU formatter is built on each call. The yyyy/MM/dd skeleton fixes which fields
     * appear, while their order and separators follow the default locale.
     */
    private fun formatDate(dateInMillis: Long): String {
        val dateFormat =
            DateFormat.getInstanceForSkeleton("yyyy/MM/dd", Locale.getDefault())
        return dateFormat.format(Date(dateInMillis))
    }

    private fun formatRecordDate(
        dateInMillis: Long, showDateForAllData: Boolean
    ): String {
        // When true, the relative today and yesterday labels are skipped entirely.
        if (showDateForAllData) {
            return formatDate(dateInMillis)
        }

        val currentTime = System.currentTimeMillis()
        val dayBoundary = JitterUtils.getTodayZeroTime(1000L)
        val context = BaseApplication.appContext
        // Branches are checked in order. Future times get a full date, times at or after
        // dayBoundary read as today, and the DAY_IN_MILLIS span just before it reads as yesterday.
        // Anything older gets a full date. For example, with dayBoundary at B, a time of B - 2h
        // gives yesterday and B - 25h gives a date.
        return when {
            dateInMillis > currentTime -> formatDate(dateInMillis)
            dateInMillis >= dayBoundary -> context.getString(
                R.string.grayproduct_single_today
            )

            // The yesterday label comes from the common module's resources, not from this module's
            // R.
            dateInMillis >= dayBoundary - DateUtils.DAY_IN_MILLIS -> context.getString(
                com.oplus.phonemanager.common.R.string.grayproduct_single_yesterday
            )

            else -> formatDate(dateInMillis)
        }
    }
}
