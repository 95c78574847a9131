/*
 * Draws the single header row above the remaining-apps list, holding a sort selector and a
 * select-all toggle. Tapping the sort area animates the arrow and shows a popup built once from
 * the string array. A pick updates sortType, the checked entry, the label and the view model's
 * target state. The select-all text shows select or cancel according to allSelected, but a tap
 * only reports the negated state to the listener. The owner must then call setAllSelected, which
 * rebinds just that text through a payload.
 */
package com.oplus.phonemanager.clear.appuninstall.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.r80
import com.garberex.appcompat.poplist.b
import com.garberex.appcompat.poplist.PopupItem
import com.garberex.appcompat.textview.COUITextView
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.appuninstall.viewmodel.BatchUninstallViewModel
import com.oplus.phonemanager.common.utils.AnimUtils

class RemainAppHeaderAdapter(
    private val appContext: Context,
    private val appUninstallViewModel: BatchUninstallViewModel?
) : RecyclerView.Adapter<RemainAppHeaderAdapter.ViewHolder>() {

    /**
     * Changed only by setAllSelected; the click handler does not flip it itself.
     */
    private var allSelected = false
    private var selectAllListener: ((isSelected: Boolean) -> Unit)? = null

    /**
     * Sort types are 1-based and map to string-array index type − 1, so the default 1 selects the
     * first title.
     */
    private var sortType = 1
    private var sortPopup: b? = null
    private val titleStringArray by lazy {
        appContext.resources.getStringArray(
            R.array.category_sort_type_array_v4
        )
    }

    /**
     * The header is always exactly one row, which is why position 0 is the only one notified.
     */
    override fun getItemCount() = ONE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_remain_app_header, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener is reset on each full bind. It opens the popup anchored at the sort layout,
        // which is why showSortPopup finds tv_sort and iv_sort inside the anchor.
        holder.sortLayout.setOnClickListener {
            AnimUtils.animateArrow(holder.sortIcon, true)
            showSortPopup(it)
        }
        // For example, sortType 3 shows titleStringArray[2].
        holder.sortText.text = titleStringArray[toArrayIndex(sortType)]

        holder.selectAllText.text = if (allSelected) {
            appContext.getString(com.oplus.phonemanager.common.R.string.common_all_select_cancel)
        } else {
            appContext.getString(com.oplus.phonemanager.common.R.string.common_all_select)
        }
        holder.selectAllText.setOnClickListener {
            // Passes the desired new state; the text changes only after the owner calls
            // setAllSelected.
            selectAllListener?.invoke(!allSelected)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is checked. PAYLOAD_SELECTION refreshes only the select-all text
        // and leaves the sort label and listeners as they were, while an empty payload list falls
        // back to a full bind.
        if (payloads.isNotEmpty()) {
            val type = payloads[0] as Int
            if (type == PAYLOAD_SELECTION) {
                holder.selectAllText.text = if (allSelected) {
                    appContext.getString(com.oplus.phonemanager.common.R.string.common_all_select_cancel)
                } else {
                    appContext.getString(com.oplus.phonemanager.common.R.string.common_all_select)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun toArrayIndex(sortState: Int): Int {
        return sortState - 1
    }

    /**
     * Inverse of toArrayIndex: popup position 0 becomes sort type 1.
     */
    private fun toSortType(index: Int): Int {
        return index + 1
    }

    private fun showSortPopup(anchor: View) {
        val tvSort = anchor.findViewById<TextView>(R.id.tv_sort)
        val ivSort = anchor.findViewById<ImageView>(R.id.iv_sort)

        // The popup is built once and reused. Its checked item comes from sortType at creation,
        // and onSortItemSelected keeps it in sync afterwards. Its listeners are rebound to the
        // current anchor's tvSort and ivSort on each show.
        if (sortPopup == null) {
            sortPopup = b(anchor.context).apply popup@{
                h(true)
                val sortPopupItems = ArrayList<PopupItem>().apply {
                    for (i in titleStringArray.indices) {
                        PopupItem.Builder()
                            .setIcon(null)
                            .setTitle(titleStringArray[i])
                            .setEnabled(true)
                            .setChecked(toSortType(i) == sortType)
                            .build().let { add(it) }
                    }
                }
                Z(sortPopupItems)
            }
        }
        sortPopup?.apply popup@{
            d0 { parent, view, position, id ->
                onSortItemSelected(this@popup, this@RemainAppHeaderAdapter, tvSort, parent, view, position, id)
            }
            setOnDismissListener {
                resetSortIcon(ivSort)
            }
            i0(anchor)
        }
    }

    fun setAllSelected(isAllSelected: Boolean) {
        allSelected = isAllSelected
        // Passing PAYLOAD_SELECTION routes to the payload bind, so only the select-all text is
        // updated.
        notifyItemChanged(0, PAYLOAD_SELECTION)
    }

    fun setSelectAllListener(listener: (isSelected: Boolean) -> Unit) {
        selectAllListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        val sortLayout: ViewGroup = itemView.findViewById(R.id.ll_sort)
        val sortText: TextView = itemView.findViewById(R.id.tv_sort)
        val sortIcon: ImageView = itemView.findViewById(R.id.iv_sort)
        val selectAllText: COUITextView = itemView.findViewById(R.id.tv_select_all)

        init {
            r80.b(selectAllText)
        }

        /**
         * Returning false means no divider is drawn for the header row.
         */
        override fun drawDivider(): Boolean = false
    }

    companion object {
        private const val ONE = 1
        private const val PAYLOAD_SELECTION = 2

        /**
         * An out-of-range position does nothing, and picking the current type only dismisses the
         * popup. A new type updates sortType, tells the view model and unchecks every entry of
         * popup.K() except the one at position. It then copies that entry's title to tvSort; for
         * example, position 2 gives type 3.
         */
        private fun onSortItemSelected(
            popup: b,
            adapter: RemainAppHeaderAdapter,
            tvSort: TextView,
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            if (position >= 0 && position < popup.K().size) {
                val type = adapter.toSortType(position)
                if (adapter.sortType != type) {
                    adapter.sortType = type
                    // With a null view model, the choice only changes the header label and check
                    // marks.
                    adapter.appUninstallViewModel?.setTargetState(type)
                    for (item in popup.K()) {
                        item.setChecked(false)
                    }
                    if (position < popup.K().size) {
                        popup.K()[position].setChecked(true)
                        tvSort.text = popup.K()[position].getTitle()
                    }
                }
                // This runs even when the type did not change, so re-picking the current sort
                // still closes the popup.
                if (adapter.sortPopup?.isShowing == true) {
                    adapter.sortPopup?.dismiss()
                }
            }
        }

        /**
         * Called on dismiss to turn the arrow back, mirroring the animateArrow(true) call made
         * when the popup opens.
         */
        private fun resetSortIcon(sortIcon: ImageView) {
            AnimUtils.animateArrow(sortIcon, false)
        }
    }
}
