/*
 * Shows one-key optimisation progress as a list of rows. setScanResult turns scan items into
 * ResultInfo rows that start unfinished. Callers then update each row's scanItem and finished
 * flags, and onBindViewHolder shows the current text, plus either a spinner or a completed icon.
 * Neither setScanResult nor resetScanState notifies the adapter, so the caller must request a
 * rebind afterwards.
 */
package com.oplus.phonemanager.newrequest.delegate

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceItem
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication

class OptingAdapter : RecyclerView.Adapter<OptingAdapter.ResultViewHolder>() {

    /**
     * Only setScanResult replaces the list. The entries themselves stay mutable and are updated in
     * place.
     */
    var results: List<ResultInfo> = ArrayList()
        private set

    /**
     * Read once per adapter from the application resources. Every holder returns it as its divider
     * inset.
     */
    private val itemSpacing =
        BaseApplication.appContext.resources.getDimensionPixelSize(R.dimen.one_key_optimizing_bottom_height)

    override fun getItemCount(): Int = results.size

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val result = results[position]
        holder.icon.setImageResource(result.scanResult.getIconRes())
        holder.titleView.text = result.scanResult.getTitle()
        // The TextSwitcher moves to the new text using the in and out animations set in the
        // holder's init block.
        holder.textSwitcher.setText(result.scanItem)
        // Exactly one of the spinner and the completed icon is visible, chosen by the finished
        // flag.
        if (!result.finished) {
            holder.progressBar.visibility = View.VISIBLE
            holder.statusIcon.visibility = View.GONE
        } else {
            holder.progressBar.visibility = View.GONE
            holder.statusIcon.visibility = View.VISIBLE
        }
        // The group position depends on both the item count and this row's index. When the list
        // size changes, rows that are already bound keep a stale position until they are rebound.
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView,
            PreferenceGroupPosition.computePosition(itemCount, position)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_optimizing_info, parent, false)
        return ResultViewHolder(view)
    }

    /**
     * Mutates every existing row in place and keeps the list unchanged. Nothing is redrawn until
     * the caller notifies the adapter.
     */
    fun resetScanState() {
        results.forEach {
            it.finished = false
            it.scanItem = BaseApplication.appContext.resources.getString(R.string.startup_optimize)
        }
    }

    /**
     * Only PreferenceItem items are kept; each starts unfinished with the startup text. Replaces the list
     * without notifying the adapter.
     */
    fun setScanResult(results: List<ItemModel>) {
        this.results = results.filter {
            it is PreferenceItem
        }.map {
            ResultInfo(
                it,
                BaseApplication.appContext.resources.getString(R.string.startup_optimize),
                false
            )
        }
    }


    /**
     * scanItem is the text shown in the switcher, and finished selects between the spinner and the
     * icon. Equality also compares these two mutable fields.
     */
    data class ResultInfo(
        val scanResult: ItemModel,
        var scanItem: String,
        var finished: Boolean
    )

    /**
     * Declared inner so its overrides can read itemSpacing and the adapter's itemCount.
     */
    inner class ResultViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_icon)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val textSwitcher: TextSwitcher = itemView.findViewById(R.id.one_key_optimize_item_info)
        val progressBar: ProgressBar = itemView.findViewById(R.id.item_process)
        val statusIcon: ImageView = itemView.findViewById(R.id.completed)

        init {
            // The factory is installed only when the layout supplies no child views. The factory
            // then creates the two views that the switcher alternates between.
            if (textSwitcher.childCount == 0) {
                textSwitcher.setFactory { createTextView() }
            }

            textSwitcher.setInAnimation(textSwitcher.context, R.anim.text_switcher_new_in)
            textSwitcher.setOutAnimation(textSwitcher.context, R.anim.text_switcher_out)
        }
        /**
         * Builds a single-line label that is ellipsised at the end. Its width is capped by a
         * dimension resource, so long scan text is truncated.
         */
        private fun createTextView(): View {
            val textView = TextView(textSwitcher.context)
            textView.textSize = 13f
            textView.setSingleLine()
            textView.ellipsize = TextUtils.TruncateAt.END
            val res = BaseApplication.appContext.resources
            textView.maxWidth =
                res.getDimensionPixelSize(R.dimen.one_key_optimizing_scan_info_width)
            textView.textDirection = View.TEXT_DIRECTION_LOCALE
            textView.setTextColor(res.getColor(R.color.one_key_optimizing_item_name, null))
            return textView
        }

        override fun getDividerInset(): Int = itemSpacing
        override fun getDividerAlignView(): View = titleView
        /**
         * Reports the adapter's whole count, so all rows belong to a single group.
         */
        override fun getGroupItemCount(): Int = itemCount
    }
}
