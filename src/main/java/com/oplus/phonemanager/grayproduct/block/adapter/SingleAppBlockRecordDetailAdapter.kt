/*
 * Binds a list of AppBlockTime entries to rows, each showing only the time of day of its
 * timestamp. setData replaces the list contents. onBindViewHolder then reads an entry by position,
 * applies the shared decoration and formats getTime() through formatTime. setData sends no change
 * notification, so rows update only once the RecyclerView is refreshed.
 */
package com.oplus.phonemanager.grayproduct.block.adapter

import android.icu.text.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBlockTime
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DecorationProperty
import com.avast.android.sdk.antivirus.partner.obfuscated.RecyclerItemDecorations
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.R
import java.util.Date
import java.util.Locale

/**
 * Lists AppBlockTime entries, one row each, and shows only the time of day of each.
 */
class SingleAppBlockRecordDetailAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "SingleAppBlockRecordDetailAdapter"
    }

    /**
     * Holds its own copy of the elements given to setData, so later changes to the caller's list
     * do not change the rows.
     */
    private val recordList: ArrayList<AppBlockTime> by lazy {
        ArrayList()
    }
    /**
     * Built lazily and shared by all rows, with dp sizes converted to pixels. paddingBottom copies
     * whatever paddingTop already holds, since paddingTop is not set here.
     */
    private val itemViewProperty: DecorationProperty by lazy {
        DecorationProperty().apply {
            paddingDefault = (
                ScreenUtils.dip2px(
                    BaseApplication.appContext,
                    15.5f
                )
            )
            marginTop = ScreenUtils.dip2px(BaseApplication.appContext, 23.5f)
            paddingBottom = paddingTop
            horizontalMargin = (
                ScreenUtils.dip2px(
                    BaseApplication.appContext, 12f
                )
            )
        }
    }

    override fun getItemCount(): Int = recordList.size

    fun setData(data: List<AppBlockTime>) {
        recordList.apply {
            clear()
            addAll(data)
        }
        PhoneManagerLog.debug(
            TAG,
            "setData, recordList size = ${data.size}"
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is DetailViewHolder) return
        // An out-of-range position logs a warning and returns, leaving the row's previous text in
        // place.
        val recordDetail = recordList.getOrNull(position) ?: run {
            PhoneManagerLog.warn(
                TAG, "obBindViewHolder, invalid data position $position with size: $itemCount"
            )
            return
        }
        holder.itemView.apply {
            RecyclerItemDecorations.applyDecoration(
                this, position, itemCount, itemViewProperty
            )
        }
        holder.dayView?.text = formatTime(recordDetail.getTime())

    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val detailItemView = inflater.inflate(
            R.layout.item_single_app_block_record_detail, parent, false
        )
        return DetailViewHolder(detailItemView)
    }

    /**
     * The single view is looked up once per holder. A layout without block_time_day leaves it
     * null, and binding then skips the text.
     */
    class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayView: TextView? = itemView.findViewById(
            R.id.block_time_day
        )
    }

    /**
     * The HH:mm:ss skeleton keeps only the hour, minute and second fields, arranged for the
     * default locale. The date part of dateInMillis is dropped, so entries from different days can
     * show the same text.
     */
    private fun formatTime(dateInMillis: Long): String {
        val dateFormat = DateFormat.getInstanceForSkeleton("HH:mm:ss", Locale.getDefault())
        return dateFormat.format(Date(dateInMillis))
    }
}
