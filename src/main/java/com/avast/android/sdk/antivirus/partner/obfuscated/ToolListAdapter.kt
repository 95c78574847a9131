/*
 * Shows ToolItem entries in a RecyclerView. Each row is inflated from item_tool_home and gets its
 * title and icon from the item's resource ids. Clicking a row runs the item's own action and then
 * reports the click twice through StatisticsReporter. tools is a public var, and nothing in the
 * adapter notifies the view when it is replaced.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.R

class ToolListAdapter(mToolList: List<ToolItem>) : RecyclerView.Adapter<ToolListAdapter.ToolViewHolder>() {
    var tools: List<ToolItem> = mToolList

    inner class ToolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val icon: ImageView = itemView.findViewById(R.id.icon_res)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolViewHolder {
        return ToolViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_tool_home, parent, false
            )
        )
    }

    override fun getItemCount(): Int = tools.size

    override fun onBindViewHolder(holder: ToolViewHolder, position: Int) {
        val item = tools[position]
        val title = holder.itemView.context.getString(item.titleRes)
        holder.title.text = title
        holder.icon.setImageResource(item.iconRes)
        // The listener is set again on every bind, so a recycled row acts on the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            onToolClick(item, holder, it)
        }
    }

    /**
     * The item's own action runs before both reports. Both reports send the same item key.
     */
    private fun onToolClick(item: ToolItem, holder: ToolViewHolder, view: View) {
        item.onItemClick(holder.itemView.context)
        StatisticsReporter.reportClick(holder.itemView.context, item.itemKey)
        StatisticsReporter.reportMainClick(holder.itemView.context, item.itemKey, "", false)
    }
}
