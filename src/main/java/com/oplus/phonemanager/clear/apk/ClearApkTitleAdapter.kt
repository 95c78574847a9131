/*
 * Shows a single header row above an apk list, with the file count, the total size and a
 * select-all checkbox for the list picked by isInstall. Its text and checkbox state are read from
 * ClearApkViewModel on each bind. Tapping the select-all area passes the checkbox's current state
 * to a listener registered with setOnSelectAllListener. A "select" payload refreshes only the
 * checkbox and isSelectAll.
 */
package com.oplus.phonemanager.clear.apk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.clear.R

internal class ClearApkTitleAdapter(
    private val viewModel: ClearApkViewModel,
    private val isInstall: Boolean,
) :
    RecyclerView.Adapter<ClearApkTitleAdapter.ClearApkTitleViewHolder>() {

    class ClearApkTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        val titleView: TextView = itemView.findViewById(R.id.title_tv)
        val selectAllCheckBox: COUICheckBox = itemView.findViewById(R.id.select_all_btn)
        val selectAllLayout: ConstraintLayout = itemView.findViewById(R.id.select_all_layout)

        init {
            selectAllCheckBox.setPaddingRelative(0, 0, 0, 0)
        }

        /**
         * Suppresses the divider under the header row.
         */
        override fun drawDivider(): Boolean {
            return false
        }
    }

    /**
     * There is always exactly one header row, even when the list's count is 0.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        // Type 2 keeps the header apart from the type-1 file rows.
        return 2
    }

    /**
     * While this is null, taps on the select-all area do nothing.
     */
    private var selectAllListener: ((isSelectedAll: Boolean) -> Unit)? = null

    /**
     * Mirrors viewModel.isAllSelected as of the latest bind.
     */
    var isSelectAll = false
        private set

    private var selectedIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClearApkTitleViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_clear_apk_list_title, parent, false).let {
                ClearApkTitleViewHolder(it).apply {
                    itemView.setTag(R.id.apk_recycler_view, "title")
                }
            }
    }

    override fun onBindViewHolder(
        holder: ClearApkTitleViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val firstPayload = payloads.getOrNull(0)
        // Any other first payload, including none, falls back to a full bind.
        if (firstPayload == "select") {
            isSelectAll = viewModel.isAllSelected(isInstall)
            holder.selectAllCheckBox.isChecked = viewModel.isAllSelected(isInstall)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: ClearApkTitleViewHolder, position: Int) {
        isSelectAll = viewModel.isAllSelected(isInstall)
        holder.selectAllCheckBox.isChecked = isSelectAll
        // Reports the checkbox state as it is at tap time without toggling it. The listener
        // decides what to do, and a later rebind shows the result.
        holder.selectAllLayout.setOnClickListener {
            selectAllListener?.invoke(holder.selectAllCheckBox.isChecked)
        }

        val count = viewModel.getSummary(isInstall).count
        val size = viewModel.getSummary(isInstall).size
        // The count selects the plural form and is also the first format argument, followed by the
        // formatted size. For example, a count of 1 picks the singular form.
        holder.titleView.text = if (isInstall) {
            holder.itemView.context.resources.getQuantityString(
                R.plurals.clear_apk_title_installed_apk_size,
                count,
                count,
                UnitConverter(holder.itemView.context).getUnitValue(size)
            )
        } else {
            holder.itemView.context.resources.getQuantityString(
                R.plurals.clear_apk_title_uninstall_apk_size,
                count,
                count,
                UnitConverter(holder.itemView.context).getUnitValue(size)
            )
        }
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setOnSelectAllListener(listener: ((isSelectedAll: Boolean) -> Unit)?) {
        selectAllListener = listener
    }
}
