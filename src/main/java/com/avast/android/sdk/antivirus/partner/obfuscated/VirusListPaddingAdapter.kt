/*
 * Adds one blank row as tall as vd_app_control_item_margin_vertical, with the alpha set through
 * setItemAlpha. It reuses the header gap's SpaceHolder, so it draws no divider.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.virusdetect.R

/** The virus result list's padding row between the results and the cards; its alpha follows the list's. */
class VirusListPaddingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var alpha = 1f

    /**
     * Only stores the value. The row takes the new alpha at its next bind, since nothing here
     * notifies the adapter.
     */
    fun setItemAlpha(alpha: Float) {
        this.alpha = alpha
    }

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            parent.resources.getDimensionPixelSize(R.dimen.vd_app_control_item_margin_vertical)
        )
        return VirusListHeaderGapAdapter.SpaceHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.alpha = alpha
    }
}
