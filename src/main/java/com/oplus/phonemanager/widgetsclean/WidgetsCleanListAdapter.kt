/*
 * Lists widget entries for a clean-up screen, with one instance per list kind chosen by
 * isAbnormal. Item data and selection state both live in WidgetsCleanViewModel, and the adapter
 * only reads and writes them. A full bind fills the texts, group-position styling, checkbox and
 * icon. A bind with a "select" or ["drag_select", Boolean] payload refreshes only the checkbox.
 * Missing icons are loaded on a background coroutine and cached on the WidgetInfo. boundItem lets
 * a late result be dropped if the holder has been rebound.
 */
package com.oplus.phonemanager.widgetsclean

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.WidgetInfo
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidgetsCleanListAdapter(
    context: Context,
    private val viewModel: WidgetsCleanViewModel,
    private val isAbnormal: Boolean,
) : RecyclerView.Adapter<WidgetsCleanListAdapter.ViewHolder>() {
    /**
     * Created on first use, which is the first icon load that finds no cached drawable.
     */
    private val scope by lazy { CoroutineScope(DispatcherProvider.background()) }
    private val itemSpacing = context.resources.getDimensionPixelSize(R.dimen.dp_4)

    override fun getItemCount(): Int = viewModel.getTotalCount(isAbnormal)

    override fun getItemViewType(position: Int) = 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When the view model has no entry, the holder keeps whatever its previous binding showed.
        val data = viewModel.getWidgetInfoAt(isAbnormal, position) ?: kotlin.run {
            PhoneManagerLog.debug("WidgetsCleanListAdapter", "onBindViewHolder return isAbnormal=$isAbnormal, position=$position")
            return
        }

        holder.itemView.setOnClickListener {
            // The view model is updated before the checkbox flips, so the state-change listener
            // finds them equal and does not write a second time.
            setItemSelected(data, !holder.checkBox.isChecked)
            holder.checkBox.isChecked = !holder.checkBox.isChecked
        }

        // The group position is derived from the total count and this index, so it can only be
        // recomputed by a rebind.
        val itemPosition = PreferenceGroupPosition.computePosition(itemCount, position)
        PreferenceGroupPosition.applyPositionToView(holder.itemView, itemPosition)

        holder.title.text = data.title
        if (isAbnormal) {
            // Abnormal rows show the entry's own string resource. Normal rows use data.date both
            // as the plural quantity and as the format argument.
            holder.summary.text = holder.itemView.context.getString(data.abnormalTextRes)
        } else {
            holder.summary.text = holder.itemView.context.resources.getQuantityString(
                R.plurals.app_widget_summary_widget,
                data.date,
                data.date,
            )
        }

        if (!data.appName.isNullOrEmpty()) {
            holder.detail.text = holder.itemView.context.getString(
                R.string.app_widget_activity_count,
                data.appName,
            )
        } else {
            // Cleared explicitly because a recycled holder may still show another item's text.
            holder.detail.text = ""
        }

        holder.checkBox.setOnStateChangeListener(null)
        // The listener writes only when the view model disagrees, so setting the box from the view
        // model just below causes no write back.
        holder.checkBox.setOnStateChangeListener { checkBox, _ ->
            if (isItemSelected(data) != checkBox.isChecked) {
                setItemSelected(data, checkBox.isChecked)
            }
        }
        holder.checkBox.isChecked = isItemSelected(data)

        setAppIcon(holder, data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>,) {
        // Only the first payload is inspected.
        when (payloads.getOrNull(0)) {
            "select" -> {
                val data = viewModel.getWidgetInfoAt(isAbnormal, position) ?: return
                holder.checkBox.isChecked = isItemSelected(data)
            }

            is List<*> -> {
                // The list must carry "drag_select" first and a Boolean second. Any other shape
                // leaves the checkbox untouched.
                val list = payloads[0] as List<*>
                if (list.getOrNull(0) == "drag_select") {
                    (list.getOrNull(1) as? Boolean)?.let { selected ->
                        holder.checkBox.isChecked = selected
                    }
                }
            }

            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.app_widgets_clean_list_item_layout, parent, false)
        )
        holder.itemView.setTag(R.id.view_tag_id_item, "list")
        return holder
    }

    /**
     * 全选和取消全选
     *
     * @param selected true: 全选
     */
    fun setAllSelected(selected: Boolean) {
        // Applies to the whole list of this adapter's kind, not just visible rows.
        viewModel.setSelectAllState(selected, isAbnormal)
    }

    private fun isItemSelected(item: WidgetInfo): Boolean = viewModel.isWidgetSelected(item)

    private fun setItemSelected(item: WidgetInfo, value: Boolean) {
        viewModel.setWidgetSelectState(item, value)
    }

    private fun setAppIcon(holder: ViewHolder, data: WidgetInfo) {
        val drawable = data.iconDrawable
        // Records which entry the holder shows now, so the coroutine below can detect reuse.
        holder.boundItem = data
        // Cancels any Glide load still targeting this ImageView, so it cannot overwrite the icon
        // of the new entry.
        Glide.with(holder.itemView.context.applicationContext).clear(holder.icon)
        if (drawable != null) {
            holder.icon.setImageDrawable(drawable)
        } else {
            val context = holder.itemView.context.applicationContext
            holder.icon.setImageResource(R.drawable.app_widgets_item_icon_default)
            // The fetched drawable is stored on the entry, so later binds take the direct branch
            // above.
            scope.launch {
                data.iconDrawable = data.getIcon(context)
                withContext(DispatcherProvider.main()) {
                    // If the holder was recycled to another entry meanwhile, the result is
                    // discarded.
                    if (holder.boundItem !== data) return@withContext
                    if (data.iconDrawable != null) {
                        Glide.with(context).load(data.iconDrawable)
                            .placeholder(R.drawable.app_widgets_item_icon_default)
                            .error(R.drawable.app_widgets_item_icon_default).into(holder.icon)
                    } else {
                        holder.icon.setImageResource(R.drawable.app_widgets_item_icon_default)
                    }
                }
            }
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val summary: TextView = itemView.findViewById(R.id.tv_summary)
        val detail: TextView = itemView.findViewById(R.id.tv_detail)
        val checkBox: COUICheckBox = itemView.findViewById(R.id.item_checkbox)
        var boundItem: WidgetInfo? = null

        init {
            checkBox.setPaddingRelative(0, 0, 0, 0)
        }

        override fun getDividerAlignView(): View = title

        override fun getDividerInset(): Int = itemSpacing

        /**
         * Reports the adapter's total count so BaseViewHolder can treat all rows as one group.
         */
        override fun getGroupItemCount(): Int = itemCount
    }

    companion object
}
