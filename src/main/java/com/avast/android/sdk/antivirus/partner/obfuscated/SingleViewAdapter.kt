package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of one row: the given, already inflated view (so that a page scrolls as one list), or
 * the row inflated from a layout and bound by the caller.
 */
class SingleViewAdapter private constructor(
    private val view: View?,
    private val layoutId: Int,
    private val bind: ((RecyclerView.ViewHolder, Int) -> kotlin.Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(view: View) : this(view, 0, null)

    constructor(layoutId: Int, bind: (RecyclerView.ViewHolder, Int) -> kotlin.Unit) : this(null, layoutId, bind)

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(view ?: LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind?.invoke(holder, position)
    }
}
