/*
 * RecyclerView adapter with exactly one row, which is always of type ITEM_AD. onCreateViewHolder
 * inflates the ad layout. onBindViewHolder hands that row's ad_container to the listener to fill.
 * If no listener is set by bind time, the container stays empty.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.ad.AdContainerCallback
import com.oplus.phonemanager.opt.model.SystemOptViewModel

class SystemOptAdAdapter (
    private val context: Context,
    private val viewModel: SystemOptViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The only view type this adapter reports for any position.
         */
        const val ITEM_AD = 6
    }

    private var listener: AdContainerCallback? = null

    /**
     * Setting a listener does not trigger a rebind, so a row already bound keeps its current
     * content.
     */
    fun setListener(listener: AdContainerCallback?) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int) = ITEM_AD

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_system_opt_ad, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (getItemViewType(position)) {
            ITEM_AD -> {
                // The cast holds because onCreateViewHolder only ever produces ItemViewHolder.
                val vh = holder as ItemViewHolder
                listener?.onBind(vh.container)
            }
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.c {

        /**
         * Looked up once, when the holder is created. The layout must contain ad_container;
         * otherwise the null result fails this non-null property.
         */
        val container: ViewGroup =
            itemView.findViewById<ViewGroup>(R.id.ad_container)

        override fun drawDivider(): Boolean {
            return false
        }
    }
}
