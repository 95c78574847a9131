/*
 * Supplies a RecyclerView with exactly two rows: a title at position 0 and, at position 1, a
 * record row showing how many items have been scanned. The count first comes from setScanCount.
 * After the record row is first bound, it also comes from observing the view model's
 * scannedCountLive through a weakly held lifecycle owner. Both sources write the same scanCount
 * field, and each observed update also rewrites the row's text. itemAlpha is applied to each row
 * at bind time. The record holder skips its divider while the row is faded or scaled.
 */
package com.oplus.phonemanager.virusdetect.adapter

import android.icu.util.ULocale
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import androidx.lifecycle.LifecycleOwner
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel
import java.lang.ref.WeakReference
import java.util.Locale

internal class ScanningItemAdapter(
    private val vm: VirusScanViewModel,
    lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val lifecycleOwnerRef: WeakReference<LifecycleOwner> =
        WeakReference(lifecycleOwner)

    /**
     * Written by both setScanCount and the observer, so whichever runs last wins, and the value is
     * used on the next bind.
     */
    private var scanCount = 0

    /** The rows' alpha: the scanning row fades out when the scan finishes. */
    var itemAlpha = 1f

    fun setScanCount(count: Int) {
        this.scanCount = count
    }

    override fun getItemCount(): Int = getTitleCount() + getRecordCount()

    /**
     * With one title row, position 0 maps to type 100 (title) and position 1 maps to type 6
     * (record).
     */
    override fun getItemViewType(position: Int): Int =
        if (position < getTitleCount()) 100 else 6

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.alpha = itemAlpha
        // Ignores positions outside the two rows.
        if (position >= 0 && position < itemCount) {
            if (getItemViewType(position) == 100) {
                bindTitleItem(holder, position)
            } else {
                // Subtracts the title rows so that the record row is bound as index 0.
                bindScanningItem(holder, position - getTitleCount())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 100) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.vd_list_item_title, parent, false)
            VirusConcatAdapterWrapper.TitleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.vd_list_item_scanning_record, parent, false)
            RecordViewHolder(view)
        }
    }

    private fun bindTitleItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VirusConcatAdapterWrapper.TitleViewHolder) {
            holder.titleView.setText(R.string.vd_scan_record_title)
        }
    }

    private fun bindScanningItem(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        if (holder is RecordViewHolder) {
            holder.recordTypeName.setText(R.string.vd_scan_record_type_user_scan)
            // The plural form is chosen from scanCount, and the formatted count fills the string's
            // placeholder.
            holder.recordContent?.text =
                context.resources.getQuantityString(
                    R.plurals.vd_scanning_item_count_string,
                    scanCount,
                    NumberFormatUtils.formatInt(scanCount)
                )
            // A right-to-left default locale gets locale text direction; any other locale inherits
            // the parent's direction.
            holder.recordContent?.textDirection =
                if (ULocale.forLocale(Locale.getDefault()).isRightToLeft()) View.TEXT_DIRECTION_LOCALE else View.TEXT_DIRECTION_INHERIT
            PreferenceGroupPosition.applyPositionToView(holder.itemView, 4)

            // Skipped once the owner has been collected. Each holder registers its observer only
            // once.
            lifecycleOwnerRef.get()?.takeIf { !holder.countObserved }?.let {
                holder.countObserved = true
                // The observer lives as long as the owner's lifecycle. It keeps using the context
                // and holder from the first bind and updates the adapter field so that later
                // rebinds show the latest count.
                vm.scannedCountLive.observe(it) { scanCount ->
                    this.scanCount = scanCount
                    holder.recordContent?.text =
                        context.resources.getQuantityString(
                            R.plurals.vd_scanning_item_count_string,
                            this.scanCount,
                            NumberFormatUtils.formatInt(this.scanCount)
                        )
                }
            }
        }
    }

    /**
     * Both counts are fixed at 1, so itemCount is always 2.
     */
    private fun getTitleCount(): Int {
        return 1
    }

    private fun getRecordCount(): Int {
        return 1
    }

    /**
     * True only when the row is neither faded nor scaled; for example, an itemAlpha of 0.5 makes
     * this false and the divider is skipped.
     */
    private fun isItemNormal(itemView: View): Boolean {
        return itemView.alpha == 1f && itemView.scaleX == 1f && itemView.scaleY == 1f
    }

    inner class RecordViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val recordTypeName: TextView = itemView.findViewById(R.id.record_type_name)
        val recordContent: TextView? = itemView.findViewById(R.id.record_content)
        /**
         * Set on the first bind so that a rebind of the same holder does not add a second
         * observer.
         */
        var countObserved = false

        /**
         * The divider lines up with the record type label.
         */
        override fun getDividerAlignView(): View {
            return recordTypeName
        }

        override fun drawDivider(): Boolean {
            if (!isItemNormal(itemView)) {
                return false
            }
            return if (itemView is COUICardListSelectedItemLayout) {
                // Card-list rows draw a divider only when PreferenceGroupPosition.computePosition returns 1 or 2. Other layouts
                // always draw one.
                val position = PreferenceGroupPosition.computePosition(this@ScanningItemAdapter.itemCount, bindingAdapterPosition)
                position == 1 || position == 2
            } else {
                true
            }
        }

        /**
         * The group size reported is this adapter's own two rows.
         */
        override fun getGroupItemCount(): Int {
            return this@ScanningItemAdapter.itemCount
        }

        /**
         * Uses the inherited default horizontal padding as the divider's inset.
         */
        override fun getDividerInset(): Int {
            return dividerDefaultHorizontalPadding
        }
    }
}
