/*
 * RecyclerView adapter that shows a single title row: it inflates one fixed layout, sets the row's
 * TextView to one fixed string, and reports one item of view type 1. The holder opts out of
 * COUIRecyclerView's divider by returning false from drawDivider.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

import com.customer.feedback.sdk.R
import com.oplus.phonemanager.opt.model.SystemOptViewModel

class SystemOptAdapter(
    private val viewModel: SystemOptViewModel
) : RecyclerView.Adapter<SystemOptAdapter.TitleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        return TitleViewHolder(layoutInflater.inflate(2131493326, parent, false))
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        val context = holder.itemView.context
        holder.titleView.text = context.resources.getString(2131887928)
    }

    override fun getItemCount(): Int {
        // With exactly one row, onBindViewHolder only ever sees position 0.
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 1
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {

        val titleView: TextView = itemView.findViewById(R.id.title)

        override fun drawDivider(): Boolean {
            return false
        }
    }
}
