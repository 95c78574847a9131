/*
 * Shows the view given to setFooterView as a single row, or no row before one is set, and applies
 * itemAlpha on each bind.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

/** The virus result list's footer: the engine statement view that the page gives it, as the last row. */
class VirusListFooterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var footerView: View? = null
    var itemAlpha = 1f

    fun setFooterView(view: View) {
        footerView = view
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (footerView != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view can have only one parent, so it is detached from any earlier list before the
        // holder takes it. The !! holds because a row exists only once footerView is set.
        val view = footerView!!
        (view.parent as? ViewGroup)?.removeView(view)
        return FooterHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.alpha = itemAlpha
    }

    class FooterHolder(view: View) : RecyclerView.ViewHolder(view), COUIRecyclerView.c {
        override fun drawDivider(): Boolean = false
    }
}
