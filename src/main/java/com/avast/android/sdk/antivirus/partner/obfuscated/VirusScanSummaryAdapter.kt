/*
 * One-row adapter for the scanned-items count. The row exists only while shown is set and the view
 * model's scannedCountLive holds a positive value, and each bind reads that value again to pick a
 * plural string. The setters only store values, so callers must notify the adapter themselves.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.adapter.VirusConcatAdapterWrapper
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel
import java.lang.ref.WeakReference

/** The virus result list's summary row after a scan: how many items the scan went through. */
class VirusScanSummaryAdapter(private val vm: VirusScanViewModel, lifecycleOwner: LifecycleOwner) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Kept only weakly and never read here, so the adapter does not keep the owner alive.
     */
    private val lifecycleOwnerRef = WeakReference(lifecycleOwner)
    private var shown = false
    private var alpha = 1f

    /** Shown after a scan, hidden while one runs. */
    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    fun setItemAlpha(alpha: Float) {
        this.alpha = alpha
    }

    /**
     * A null LiveData value counts as 0, so shown with a count of 12 gives one row, while a count
     * of 0 or none yet gives none.
     */
    override fun getItemCount(): Int = if (shown && (vm.scannedCountLive.value ?: 0) > 0) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vd_list_item_title, parent, false)
        return VirusConcatAdapterWrapper.TitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.alpha = alpha
        // A holder of another type gets only the alpha.
        val titleHolder = holder as? VirusConcatAdapterWrapper.TitleViewHolder ?: return
        val count = vm.scannedCountLive.value ?: 0
        titleHolder.titleView.text =
            holder.itemView.resources.getQuantityString(R.plurals.vd_scan_record_scan_items, count, count)
        titleHolder.titleRightView.visibility = View.GONE
    }
}
