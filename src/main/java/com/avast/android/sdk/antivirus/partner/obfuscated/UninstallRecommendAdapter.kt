/*
 * Single-row RecyclerView adapter for an uninstall-recommendation header, showing the formatted
 * total size, a select-all label and a tip popup. Its state lives in totalSize and allSelected.
 * setTotalSize and setAllSelected each store a value and notify row 0 with payload 1 or 2, so the
 * partial bind redraws only the title or only the label. A select-all tap does not change
 * allSelected; it hands the negated value to the listener, and the label changes only once
 * setAllSelected is called.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.textview.COUITextView
import com.oplus.phonemanager.clear.R
import java.util.Locale

class UninstallRecommendAdapter : RecyclerView.Adapter<UninstallRecommendAdapter.HeaderViewHolder>() {
    /**
     * Starts at 0 and changes only through setTotalSize, which also triggers the title refresh.
     */
    private var totalSize: Long = 0
    private var allSelected = false
    /**
     * May be null, and a tap then does nothing.
     */
    private var selectAllListener: Function1<Boolean, kotlin.Unit>? = null

    class HeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        val titleView: TextView = itemView.findViewById(R.id.title_tv)
        val selectAllView: COUITextView = itemView.findViewById(R.id.tv_select_all)
        val tipView: ImageView = itemView.findViewById(R.id.iv_tip)
        /**
         * One popup per holder, so repeated taps reuse it and showRecommendTip can check whether
         * it is already visible.
         */
        val tipPopup = ToolTipPopup(itemView.context)

        init {
            r80.b(selectAllView)
        }

        override fun drawDivider() = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_app_header, parent, false)
        return HeaderViewHolder(view)
    }

    /**
     * 绑定HeaderViewHolder
     */
    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val view = holder.itemView
        val context = view.context
        // Fills the localized title template with totalSize formatted by SizeFormatter under the
        // default locale; payload 1 rebuilds the title the same way.
        val str = java.lang.String.format(Locale.getDefault(), context.getString(R.string.uninstall_app_recommend_title), SizeFormatter.formatSize(context, totalSize))
        holder.titleView.text = str
        // Every full bind sets new click listeners, replacing the ones from earlier binds.
        holder.tipView.setOnClickListener { v: View ->
            showRecommendTip(holder, context, v)
        }
        holder.selectAllView.text = if (allSelected) {
            context.getString(com.oplus.phonemanager.common.R.string.common_all_select_cancel)
        } else {
            context.getString(com.oplus.phonemanager.common.R.string.common_all_select)
        }
        holder.selectAllView.setOnClickListener { v: View? ->
            onSelectAllClick(v)
        }
    }

    /**
     * In a partial bind, payload 1 refreshes only the title and payload 2 only the select-all
     * text. Other Int values change nothing. Every payload is read, and a non-Int payload
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val context = holder.itemView.context
            for (payload in payloads) {
            val payLoad = payload as Int
            if (payLoad == 1) {
                val str = java.lang.String.format(
                    Locale.getDefault(),
                    context.getString(R.string.uninstall_app_recommend_title),
                    SizeFormatter.formatSize(context, totalSize)
                )
                holder.titleView.text = str
            } else if (payLoad == 2) {
                holder.selectAllView.setText(
                    if (allSelected) {
                        context.getString(com.oplus.phonemanager.common.R.string.common_all_select_cancel)
                    } else {
                        context.getString(com.oplus.phonemanager.common.R.string.common_all_select)
                    }
                )
            }
            }
        } else {
            // With no payloads the base adapter calls the two-argument onBindViewHolder, which
            // rebinds the whole row.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int {
        // The header is the only row, so position 0 is the only index and the one every
        // notifyItemChanged here targets.
        return 1
    }

    private fun showRecommendTip(holder: HeaderViewHolder, context: Context, view: View) {
        val popup = holder.tipPopup
        // Showing the popup is skipped while it is visible, so a second tap does not reshow it;
        // the direction and offsets are passed on as given.
        if (!popup.isShowing) {
            popup.setContent(context.getString(R.string.uninstall_app_recommend_tip))
            popup.showWithDirection(view, 4, true, 0, 0)
        }
    }

    private fun onSelectAllClick(view: View?) {
        // With allSelected false the listener gets true, but the label stays the same until
        // setAllSelected(true) sends payload 2.
        val selectAll = !allSelected
        selectAllListener?.invoke(selectAll)
    }

    fun setSelectAllListener(listener: Function1<Boolean, kotlin.Unit>?) {
        this.selectAllListener = listener
    }

    fun setTotalSize(size: Long) {
        this.totalSize = size
        // Payload 1 makes the partial bind redraw only the title and leave the select-all label as
        // it is.
        notifyItemChanged(0, PAYLOAD_UPDATE_SIZE)
    }

    fun setAllSelected(isAllSelected: Boolean) {
        this.allSelected = isAllSelected
        // Payload 2 makes the partial bind switch only the select-all label between its select and
        // cancel texts.
        notifyItemChanged(0, PAYLOAD_UPDATE_SELECT)
    }

    companion object {
        const val PAYLOAD_UPDATE_SIZE = 1
        const val PAYLOAD_UPDATE_SELECT = 2
    }
}
