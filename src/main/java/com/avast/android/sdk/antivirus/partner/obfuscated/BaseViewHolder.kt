package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that tells the list's divider decoration where its divider goes: from which view
 * and inset it starts, and how many rows its group has.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** Start inset of the divider under this row, in pixels. */
    open fun getDividerInset(): Int = 0

    /** The view whose start the divider lines up with; null lines it up with the row. */
    open fun getDividerAlignView(): View? = null

    /** Number of header rows above this row's group. */
    open fun getHeaderCount(): Int = 0

    /** Number of rows in this row's group. */
    open fun getGroupItemCount(): Int = 0

    /** Whether a divider is drawn under this row. */
    open fun drawDivider(): Boolean = true
}
