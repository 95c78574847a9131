/*
 * Single-row RecyclerView adapter showing a select-all checkbox for the abnormal or the commercial
 * widget group, chosen by isAbnormal. A full bind reads from the view model whether the group is
 * all selected and how many items are selected, shows both, and caches them for getSelected and
 * getSelectCount. A "select" payload refreshes only the checkbox and subtitle. Checkbox clicks go
 * to the listener from setOnSelectListener; the adapter itself never writes to the view model.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.R
import com.oplus.phonemanager.widgetsclean.WidgetsCleanViewModel

class WidgetsCleanAdapter(private val vm: WidgetsCleanViewModel, private val isAbnormal: Boolean) :
    RecyclerView.Adapter<WidgetsCleanAdapter.ItemViewHolder>() {
    /**
     * Snapshot from the latest bind; the getters return these, so they lag the view model until
     * the next full or "select" bind.
     */
    private var selected = false
    private var selectCount = 0
    private var selectIndex = 0
    private var onSelectListener: (((Boolean) -> kotlin.Unit))? = null

    /**
     * Looks up the three views once per holder; the casts throw if the inflated layout lacks these
     * ids or holds other view types.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        val titleView: TextView
        val subtitleView: TextView
        val checkBox: COUICheckBox

        override fun drawDivider(): Boolean {
            return false
        }

        init {
            this.titleView = itemView.findViewById<View?>(R.id.title) as TextView
            this.subtitleView = itemView.findViewById<View?>(R.id.subtitle) as TextView
            this.checkBox = itemView.findViewById<View?>(R.id.checkbox) as COUICheckBox
            checkBox.setPaddingRelative(0, 0, 0, 0)
        }
    }

    /**
     * Passes on the checkbox's checked state as read when the click reaches this listener.
     */
    private fun onCheckClicked(holder: ItemViewHolder, v: View?) {
        onSelectListener?.invoke(holder.checkBox.isChecked)
    }

    override fun getItemCount(): Int {
        // Always one row with the constant view type 2, so onCreateViewHolder never needs to
        // branch on viewType.
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 2
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        selected = vm.isAllSelected(isAbnormal)
        holder.checkBox.isChecked = selected
        // Each bind installs a fresh click listener, replacing the one from an earlier bind of the
        // same holder.
        holder.checkBox.setOnClickListener(View.OnClickListener { v: View? -> onCheckClicked(holder, v) })

        selectCount = vm.getSelectedCount(isAbnormal)
        holder.titleView.text =
            if (isAbnormal) holder.itemView.context.resources.getString(R.string.clean_abnormal_widgets) else holder.itemView.context.resources.getString(
                R.string.clean_commercial_widgets
            )
        // selectCount is both the plural quantity and the format argument, so 3 selected picks the
        // form for 3 and prints 3.
        holder.subtitleView.text = holder.itemView.context.resources.getQuantityString(
            R.plurals.userguide_selected_table_title,
            selectCount,
            selectCount
        )
    }

    // 设置提供给 recycleView 的数据
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any?>) {
        // Only the first payload is checked; "select" leaves the title alone since it depends only
        // on isAbnormal, and an empty list or other payload falls back to RecyclerView's default,
        // which does the full bind.
        val payload = payloads.getOrNull(0)
        if (payload == "select") {
            selected = vm.isAllSelected(isAbnormal)
            holder.checkBox.isChecked = vm.isAllSelected(isAbnormal)
            selectCount = vm.getSelectedCount(isAbnormal)
            holder.subtitleView.text = holder.itemView.context.resources.getQuantityString(
                R.plurals.userguide_selected_table_title,
                selectCount,
                selectCount
            )
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)

        val holder: ItemViewHolder = ItemViewHolder(inflater.inflate(R.layout.item_widgets_clean_select, parent, false))

        holder.itemView.setTag(R.id.iv_search_button, "title")
        return holder
    }

    fun setSelectedIndex(selectIndex: Int) {
        this.selectIndex = selectIndex
    }

    fun setOnSelectListener(onSelectListener: ((Boolean) -> kotlin.Unit)?) {
        this.onSelectListener = onSelectListener
    }

    fun getSelected(): Boolean {
        return selected
    }

    fun getSelectCount(): Int {
        return selectCount
    }
}
