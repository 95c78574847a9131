/*
 * Feeds a RecyclerView whose first row shows a progress title with an emphasized size and whose
 * later rows list resource categories. onCreateViewHolder picks a layout from getItemViewType.
 * onBindViewHolder sets a click that reports the row's categoryId, applies group-position styling
 * to category rows, and then calls bindItem to fill in the text and icon. The inner ViewHolder
 * reads the adapter's items and dividerPadding to decide whether to draw a divider. updateData
 * replaces the whole list and redraws every row.
 */
package com.oplus.phonemanager.clear.systemresource

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import androidx.appcompat.content.res.AppCompatResources
import com.avast.android.sdk.antivirus.partner.obfuscated.s80
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.R as CommonR
import com.support.preference.R as PrefR

class SystemResourceCategoryAdapter(
    private val context: Context,
    systemResourceList: MutableList<SystemResourceData>,
    private var itemClickListener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * items is the constructor's list object itself, so the clear and addAll in updateData also
     * change the caller's list.
     */
    private var items: MutableList<SystemResourceData> = systemResourceList
    private val dividerPadding: Int =
        context.resources.getDimensionPixelSize(PrefR.dimen.coui_preference_divider_default_horizontal_padding)

    companion object {
        const val TYPE_PROGRESS = 1
        const val TYPE_ITEM = 2
    }

    interface ItemClickListener {
        fun onCategoryClick(categoryId: Int)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Row 0 always uses the progress layout, whatever item sits there; every later row is a
     * category row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_PROGRESS
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A negative position is logged and the bind is skipped; positions past the end are
        // dropped because getItemAt returns null.
        val safePosition = when {
            position < 0 -> {
                PhoneManagerLog.error("SystemResourceCategoryAdapter", "[onBindViewHolder] position $position")
                return
            }
            else -> position
        }
        val viewHolder = holder as ViewHolder
        val item = getItemAt(safePosition) ?: return
        // Every row, the progress row included, reports its item's categoryId when clicked.
        viewHolder.itemView.setOnClickListener {
            itemClickListener.onCategoryClick(item.categoryId)
        }
        // Position styling counts only category rows. With 4 items there are 3 category rows, and
        // adapter position 2 maps to index 1 of 3.
        val count = items.size - 1
        if (position >= 1) {
            val idx = position - 1
            val pos = PreferenceGroupPosition.computePosition(count, idx)
            PreferenceGroupPosition.applyPositionToView(holder.itemView, pos)
        }
        bindItem(viewHolder, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            TYPE_PROGRESS -> {
                val view: View = LayoutInflater.from(context).inflate(
                    R.layout.clear_system_resource_stage_view, parent, false
                )
                ViewHolder(view, viewType)
            }
            else -> {
                val view: View = LayoutInflater.from(context).inflate(
                    R.layout.clear_system_resource_category_adapter, parent, false
                )
                ViewHolder(view, viewType)
            }
        }
        return viewHolder
    }

    private fun bindItem(holder: ViewHolder, data: SystemResourceData, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ITEM -> {
                holder.titleView.text = data.getTitleText(context)
                // Only tipId 1 shows the shortcut tip. Otherwise the text is cleared, because a
                // recycled holder would keep its old text.
                if (data.tipId == 1) {
                    holder.tipsView?.text = context.getString(R.string.clear_shortcut_cleaning_title_tip)
                } else {
                    holder.tipsView?.text = ""
                }
            }
            TYPE_PROGRESS -> {
                val titleText = data.getTitleText(context)
                val size = data.getSizeText(context, data.titleIdType)
                holder.titleView.text = titleText
                // Emphasize the size number and render its two-character unit smaller after a space
                size?.let {
                    // Example: titleText "Found 12.5MB" with size "12.5MB" starting at 6 gives
                    // unitStartIndex 10 and unitEndIndex 12. Characters 6 to 10 get 36dp bold
                    // green and "MB" at 10 to 12 gets 16dp green. The space is inserted at 12,
                    // after the unit, so no earlier index shifts. This relies on size appearing in
                    // titleText and ending in a two-character unit.
                    val unitStartIndex = titleText.indexOf(it) + it.length - 2
                    val unitEndIndex = titleText.indexOf(it) + it.length
                    val modifyText = java.lang.StringBuilder(titleText).insert(unitEndIndex, ' ').toString()
                    val spannableString = SpannableString(modifyText).apply {
                        setSpan(
                            AbsoluteSizeSpan(36, true),
                            modifyText.indexOf(it), unitStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            modifyText.indexOf(it), unitStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#00990F")),
                            modifyText.indexOf(it), unitStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            AbsoluteSizeSpan(16, true),
                            unitStartIndex, unitEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#00990F")),
                            unitStartIndex, unitEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    holder.titleView.text = spannableString
                }
            }
        }
        // The summary string is parsed as legacy HTML, so any markup in it is rendered rather than
        // shown as text.
        holder.summaryView.text = Html.fromHtml(data.getSummaryText(context), Html.FROM_HTML_MODE_LEGACY)

        // An iconId of zero or less falls back to the generic file icon.
        if (data.iconId > 0) {
            holder.imageView.setImageDrawable(AppCompatResources.getDrawable(context, data.iconId))
            s80.i().a(context, holder.imageView, false)
        } else {
            holder.imageView.setImageResource(CommonR.drawable.common_file_other_icon)
        }
    }

    private fun getItemAt(position: Int): SystemResourceData? {
        if (position < 0 || position >= items.size) {
            return null
        }
        return items[position]
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(fileList: MutableList<SystemResourceData>?) {
        // Null or empty input is ignored, so this cannot empty the list, and the old rows stay on
        // screen.
        if (fileList.isNullOrEmpty()) {
            return
        }
        items.clear()
        items.addAll(fileList)
        notifyDataSetChanged()
    }

    inner class ViewHolder(rootView: View, private var viewType: Int) : BaseViewHolder(rootView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val summaryView: TextView = itemView.findViewById(R.id.summary)
        /**
         * tipsView and goOptView are looked up only for category rows and stay null on the
         * progress row, which is why bindItem uses tipsView?.
         */
        var tipsView: TextView? = null
            private set
        private var goOptView: TextView? = null

        init {
            if (viewType == TYPE_ITEM) {
                tipsView = itemView.findViewById(R.id.tips)
                goOptView = itemView.findViewById(R.id.go_opt)
            }
        }

        override fun getDividerAlignView(): View {
            return titleView
        }

        override fun drawDivider(): Boolean {
            // A divider is drawn only for category rows whose view is a
            // COUICardListSelectedItemLayout and whose computed group position is 1 or 2. count
            // and idx are derived the same way as in onBindViewHolder.
            return when (getItemViewType(bindingAdapterPosition)) {
                TYPE_ITEM -> {
                    val count = items.size - 1
                    val idx = bindingAdapterPosition - 1
                    if (itemView is COUICardListSelectedItemLayout) {
                        val position = PreferenceGroupPosition.computePosition(count, idx)
                        return position == 1 || position == 2
                    }
                    false
                }
                else -> {
                    false
                }
            }
        }

        override fun getGroupItemCount(): Int {
            // itemCount includes the progress row, unlike the count passed to computePosition.
            return itemCount
        }

        override fun getDividerInset(): Int {
            return dividerPadding
        }
    }
}
