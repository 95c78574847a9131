/*
 * Shows a fixed set of three introduction panels, each a trio of icon, title and content resources
 * held in PanelData. The list is built lazily on first access and never changes, so getItemCount
 * always returns 3, and the adapter has no setter or notify call. onCreateViewHolder inflates
 * item_block_introduce_panel into a PanelViewHolder, and onBindViewHolder copies one panel's
 * resources into its views.
 */
package com.oplus.phonemanager.grayproduct.block.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.oplus.phonemanager.grayproduct.R

class IntroducePanelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val panelListLazy = lazy {
        listOf(
            PanelData(
                R.drawable.introduce_ai_icon,
                R.string.grayproduct_introduce_panel_1_title,
                R.string.grayproduct_introduce_panel_1_content
            ), PanelData(
                R.drawable.introduce_block_icon,
                R.string.grayproduct_introduce_panel_2_title,
                R.string.grayproduct_introduce_panel_2_content
            ), PanelData(
                R.drawable.introduce_protect_icon,
                R.string.grayproduct_introduce_panel_3_title,
                R.string.grayproduct_introduce_panel_3_content
            )
        )
    }

    private val panelList get() = panelListLazy.value


    data class PanelData(
        val iconRes: Int,
        val titleRes: Int,
        val contentRes: Int
    )

    class PanelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up as nullable, so if the layout lacks one of these ids, that view is
         * skipped at bind instead of crashing.
         */
        val iconView = itemView.findViewById<ImageView?>(R.id.introduce_icon)
        val titleView = itemView.findViewById<TextView?>(R.id.introduce_title)
        val contentView = itemView.findViewById<TextView?>(R.id.introduce_content)
    }

    override fun getItemCount(): Int {
        return panelList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is PanelViewHolder) return
        // getOrNull turns an out-of-range position into a logged warning and an untouched holder
        // instead of an exception.
        val panelData = panelList.getOrNull(position)
        if (panelData == null) {
            LogHelper.warn(
                TAG, "invalid data position: $position with total size: ${panelList.size}"
            )
            return
        }
        holder.iconView?.setImageResource(panelData.iconRes)
        holder.titleView?.setText(panelData.titleRes)
        holder.contentView?.setText(panelData.contentRes)
    }

    /**
     * There is only one view type, so viewType is unused; attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_block_introduce_panel, parent, false)
        return PanelViewHolder(itemView)
    }

    companion object {
        private val TAG = IntroducePanelAdapter::class.java.simpleName
    }
}
