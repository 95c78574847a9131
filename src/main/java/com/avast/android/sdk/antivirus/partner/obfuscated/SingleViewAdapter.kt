package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter with exactly one row, built from either a fixed view or a layout resource.
 */
class SingleViewAdapter private constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemView: View? = null
    private var layoutRes: Int? = null

    private var onBind: (Function2<RecyclerView.ViewHolder, Int, Unit>)? = null

    constructor(itemView: View, onBind: (Function2<RecyclerView.ViewHolder, Int, Unit>)? = null) : this() {
        this.itemView = itemView
        this.onBind = onBind
    }

    constructor(layoutRes: Int, onBind: (Function2<RecyclerView.ViewHolder, Int, Unit>)?) : this() {
        this.layoutRes = layoutRes
        this.onBind = onBind
    }

    override fun getItemCount() = 1

    override fun getItemId(position: Int): Long {
        // Stable id from the view's hash; the layout form always returns 0.
        return if (itemView != null) itemView.hashCode().toLong() else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBind?.invoke(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A layout inflates a new view per holder; the fixed view is reused, and a view can have
        // only one parent. Neither set throws.
        return layoutRes?.let {
            val view = LayoutInflater.from(parent.context).inflate(it, parent, false)
            SingleViewHolder(view)
        } ?: itemView?.let {
            return SingleViewHolder(it)
        } ?: run {
            Logger9.warn(
                "SingleViewAdapter",
                "onCreateViewHolder layout res and item view both null"
            )
            throw IllegalArgumentException("No valid layout resource or itemView set!")
        }
    }

    class SingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        /**
         * This row never draws a divider.
         */
        override fun drawDivider(): Boolean {
            return false
        }
    }
}
