/*
 * Shows a fixed list of prebuilt views in a RecyclerView, one item per view. Each position gets
 * its own view type, so onCreateViewHolder can look up the matching view by type and wrap it in a
 * holder. setViewList replaces the whole list, and binding only carries a GONE state over to the
 * holder.
 */
package com.oplus.phonemanager.grayproduct.widget

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

class HeadFootAdapter() : RecyclerView.Adapter<ViewHolder>() {

    constructor(headers: ArrayList<View>) : this() {
        setViewList(headers)
    }

    private val viewList: ArrayList<View> by lazy { arrayListOf() }

    override fun getItemCount(): Int {
        return viewList.size
    }

    /**
     * Returning the position as the view type gives every item its own type, so position 2 yields
     * type 2 and onCreateViewHolder picks the third view.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun setViewList(headers: ArrayList<View>) {
        viewList.clear()
        viewList.addAll(headers)
    }

    /**
     * Only GONE is copied onto the holder; a visible or invisible source view leaves the holder's
     * visibility untouched.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = viewList.getOrNull(position)
        if (view != null && view.visibility == View.GONE) {
            holder.itemView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // A type with no matching view gets an empty placeholder view and a warning instead of an
        // exception.
        val view = viewList.getOrNull(viewType)
        if (view == null) {
            PhoneManagerLog.warn("HeaderAdapter", "invalid viewType: $viewType with item count: $itemCount")
            return HeaderViewHolder(View(parent.context)) // 空数据
        }
        return HeaderViewHolder(view)
    }

    inner class HeaderViewHolder(itemView: View) :
        ViewHolder(itemView), COUIRecyclerView.c {
        /**
         * Every holder from this adapter returns false here.
         */
        override fun drawDivider(): Boolean {
            return false
        }
    }
}
