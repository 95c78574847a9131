package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A page of the banner's list adapters (BaseListAdapter, LoopAdapter): binds the item at its
 * position.
 */
abstract class BannerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T?, position: Int)
}
