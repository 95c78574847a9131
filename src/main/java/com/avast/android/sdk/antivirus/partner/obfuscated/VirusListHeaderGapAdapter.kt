/*
 * Adds one blank row under the virus list's header, as tall as vd_header_layout_margin. It also
 * provides SpaceHolder, which the padding adapter reuses.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.virusdetect.R

/** The virus result list's gap under its header: one empty row without a divider. */
class VirusListHeaderGapAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Always exactly one row, whatever the rest of the list holds.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            parent.resources.getDimensionPixelSize(R.dimen.vd_header_layout_margin)
        )
        return SpaceHolder(view)
    }

    /**
     * Nothing to bind, because the row is a plain empty View.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    class SpaceHolder(view: View) : RecyclerView.ViewHolder(view), COUIRecyclerView.c {
        /**
         * Returning false keeps a divider from being drawn under the gap.
         */
        override fun drawDivider(): Boolean = false
    }
}
