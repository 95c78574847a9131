/*
 * setAppList replaces the whole list, and each tick goes straight to the view model through
 * onAppSelected or onAppUnselected; the adapter keeps no selection of its own and reads a row's
 * tick from isUninstallChecked on each full bind. A drag-select arrives as a payload bind that
 * changes only the tick, while any other payload falls back to a full bind.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.appuninstall.viewmodel.BatchUninstallViewModel

/**
 * One section of the uninstall list: a row per app with its icon, name, last use, size and tick.
 * A tick, a tap on the row or a drag over it tells the view model.
 */
class UninstallAppListAdapter(
    private val activity: Activity,
    private var appList: List<AppInfo>,
    private val viewModel: BatchUninstallViewModel
) : RecyclerView.Adapter<UninstallAppListAdapter.ViewHolder>() {

    fun getAppList(): List<AppInfo> = appList

    fun setAppList(list: List<AppInfo>) {
        appList = list
        notifyDataSetChanged()
    }

    /**
     * Each app is passed to the view model one by one, then all rows are rebound without a
     * payload, so each tick is read again from its AppInfo.
     */
    fun selectAll(isSelected: Boolean) {
        appList.forEach { setChecked(it, isSelected) }
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int = appList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_uninstall, parent, false)
        // The drag-select listener takes only the rows tagged as list rows.
        view.setTag(R.id.rv_app_list, "list")
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val appInfo = appList[position]
        holder.titleView.text = appInfo.appName
        holder.lessUseSummaryView.text = appInfo.lessUseSummary
        holder.summaryView.text = SizeFormatter.formatSize(activity, appInfo.size)
        // Loads the icon only when the view's tag differs from the package name, so a row rebound
        // to the same app keeps its icon.
        if (appInfo.packageName != holder.iconView.tag) {
            viewModel.loadIcon(holder.iconView, appInfo.packageName, appInfo.isMultiApp)
        }
        // The listener is removed before the tick is set, so restoring a recycled row's state does
        // not report a selection change to the view model.
        holder.checkBox.setOnStateChangeListener(null)
        holder.checkBox.isChecked = appInfo.isUninstallChecked
        holder.checkBox.setOnStateChangeListener { checkBox, _ -> setChecked(appInfo, checkBox.isChecked) }
        // A tap flips the box, and the box's listener then tells the view model.
        holder.itemView.setOnClickListener { holder.checkBox.isChecked = !holder.checkBox.isChecked }
    }

    /**
     * The drag-select payload is ["drag_select", isSelected]: only the tick of the row changes.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        val payload = payloads.firstOrNull() as? List<*>
        if (payload != null && payload.firstOrNull() == "drag_select") {
            // The second element is taken as the new state; a payload shorter than two, or with a
            // non-Boolean there, would throw.
            val isSelected = payload[1] as Boolean
            setChecked(appList[position], isSelected)
            holder.checkBox.isChecked = isSelected
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun setChecked(appInfo: AppInfo, isChecked: Boolean) {
        if (isChecked) {
            viewModel.onAppSelected(appInfo)
        } else {
            viewModel.onAppUnselected(appInfo)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.app_info_icon)
        val titleView: TextView = itemView.findViewById(R.id.title_app_name)
        val lessUseSummaryView: TextView = itemView.findViewById(R.id.clear_less_use_summary)
        val summaryView: TextView = itemView.findViewById(R.id.summery_app_info)
        val checkBox: COUICheckBox = itemView.findViewById(R.id.app_item_checkbox)
    }
}
