/*
 * Shows a fixed list of tool entries as rows: the adapter inflates one tool row per entry, and its
 * holder fills the row's icon, title and visibility from that entry and reports a tap on the row's
 * card.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class EntryToolListAdapter(private val toolEntries: List<CleanCardItem>) :
    RecyclerView.Adapter<EntryToolListAdapter.ToolViewHolder>() {

    override fun getItemCount() = toolEntries.size

    override fun onBindViewHolder(holder: ToolViewHolder, position: Int) {
        holder.bind(position, toolEntries[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolViewHolder {
        // Inflated with attachToParent false, because the RecyclerView attaches the row itself.
        val binding = ToolEntryBinding.inflate(
            LayoutInflater.from(parent.context), parent,
            false
        )
        return ToolViewHolder(binding)
    }

    class ToolViewHolder(private val binding: ToolEntryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int, entryInfo: CleanCardItem) {
            binding.iconView.setImageResource(entryInfo.getType())
            binding.titleView.text = entryInfo.getTitle()
            // A collapsed entry's row stays bound but takes no space, since GONE, unlike
            // INVISIBLE, gives up its layout room.
            binding.rootView.visibility = if (entryInfo.isExpanded()) View.VISIBLE else View.GONE

            binding.cardView.setOnClickListener {
                entryInfo.reportClick(binding.root.context)
            }
        }
    }
}
