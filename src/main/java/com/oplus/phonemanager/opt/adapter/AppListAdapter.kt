package com.oplus.phonemanager.opt.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.RunningAppInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.bumptech.glide.Glide
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.R
import com.oplus.phonemanager.opt.model.SystemOptViewModel

/**
 * An adapter of app list.
 */
class AppListAdapter(
    recyclerView: RecyclerView,
    private val vm: SystemOptViewModel
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * The two view type values must stay distinct, because getItemViewType and onCreateViewHolder
     * tell header from app rows by them.
     */
    companion object {
        // View types.
        private const val TYPE_HEADER = 2
        private const val TYPE_ITEM = 3
    }

    private val dimenPx: Int

    init {
        val resources = recyclerView.context.resources
        // Read once here and returned as every app row's divider size.
        dimenPx = resources.getDimensionPixelSize(R.dimen.dp16)
    }

    // to record if all items are selected.
    private var allSelected = false

    // Receiving header event's listener.
    private var selectionListener: ((Boolean) -> Unit)? = null

    /**
     * Built on first use, which happens only when an app with a positive memory size is bound.
     */
    private val couiUnitConversionUtils = lazy {
        UnitConverter(recyclerView.context)
    }

    /**
     * To check if the item view is at rest position.
     *
     * @param itemView The item view to be checked.
     * @return Return true if the item is in the original position.
     */
    private fun isViewAtRest(itemView: View) =
        itemView.alpha == 1f && itemView.scaleX == 1f && itemView.scaleY == 1f

    /**
     * Set the item selected.
     *
     * @param my The app to trigger event.
     * @param isChecked Check or uncheck.
     */
    fun setItemSelected(my: RunningAppInfo, isChecked: Boolean) {
        vm.setRunningAppSelected(my, isChecked)
    }

    /**
     * Set listener to receive event when
     * header is being selected.
     */
    fun setSelectionListener(listener: ((Boolean) -> Unit)?) {
        this.selectionListener = listener
    }

    /**
     * Set all items selected or unselected.
     *
     * @param selected All or no item selected.
     */
    fun setSelectAll(selected: Boolean) {
        vm.selectAllItems(selected)
    }

    /**
     * Return the item amount, including header item.
     */
    override fun getItemCount(): Int {
        // The header is counted only when there are apps, so an empty list shows no rows at all,
        // not a lone header. For example, 4 apps give 5 items.
        return getHeaderCount() + getAppCount()
    }

    /**
     * Return the unique id for each item.
     *
     * @param position The position of the item.
     */
    override fun getItemId(position: Int): Long =
        vm.getRunningAppFile(position)?.pkgName?.hashCode()?.toLong() ?: position.toLong()

    /**
     * Get item view type.
     * every element item view's adapter position decrease one.
     *
     * @param position Adapter position of item view.
     */
    override fun getItemViewType(position: Int): Int {
        // getHeaderCount is 0 or 1, so at most position 0 is a header. Every other position is an
        // app.
        return if (position < getHeaderCount()) {
            TYPE_HEADER
        } else {
            TYPE_ITEM
        }
    }

    /**
     * Binding view holder.
     *
     * @param holder The view holder.
     * @param position The adapter position of item view.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // App rows exist only when the header does, so subtracting one is always valid. For
        // example, adapter position 3 binds app index 2.
        if (getItemViewType(position) == TYPE_HEADER) {
            // bind header item.
            bindHeaderItem(holder, position)
        } else {
            // to decrease the index of real element.
            bindAppItem(holder, position - 1)
        }
    }

    /**
     * Create view holder.
     *
     * @param parent Parent view.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.opt_layout_group_header, parent, false)
            )
        } else {
            AppViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.opt_layout_recycle_preference,
                        parent,
                        false
                    )
            )
        }
    }

    /**
     * Binding header item.
     * Set selected count.
     *
     * @param holder The view holder.
     */
    private fun bindHeaderItem(holder: ViewHolder?, titlePosition: Int) {
        if (holder !is HeaderViewHolder) {
            return
        }
        // Cached so that payload rebinds and full binds set the same checkbox state.
        allSelected = vm.isAllSelected()

        // Set checkbox state.
        holder.headerCheckBox.isChecked = allSelected

        holder.headerContainer.setOnClickListener {
            // Passes the checkbox's current state. The listener decides what selecting all or none
            // means.
            selectionListener?.invoke(holder.headerCheckBox.isChecked)
        }

        // update header text
        val selectedCount = vm.getSelectedSummaryLiveData().value?.count ?: 0
        // A missing summary counts as zero selected, so the plural text still renders.
        holder.headerTitle.text = holder.itemView.context.resources.getQuantityString(
            R.plurals.opt_appManager_selected,
            selectedCount, selectedCount
        )
        // While scanning, the row, its container and its checkbox are all disabled, so selection
        // cannot change mid-scan.
        holder.itemView.isEnabled = !vm.isScanningState()
        holder.headerContainer.isEnabled = !vm.isScanningState()
        holder.headerCheckBox.isEnabled = !vm.isScanningState()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Without payloads this does a full bind. A payload on the header refreshes only its title
        // and checkbox. App rows given a payload are left as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (holder is HeaderViewHolder) {
            // update header text
            val selectedCount = vm.getSelectedSummaryLiveData().value?.count ?: 0
            holder.headerTitle.text = holder.itemView.context.resources.getQuantityString(
                R.plurals.opt_appManager_selected,
                selectedCount, selectedCount
            )
            allSelected = vm.isAllSelected()
            holder.headerCheckBox.isChecked = allSelected
        }
    }

    /**
     * Binding item view.
     * Set app name, size and icon.
     *
     * @param holder The item view holder.
     * @param position Adapter position of the item.
     */
    private fun bindAppItem(holder: ViewHolder?, position: Int) {
        // If the model has no app at this index, the holder keeps whatever it last showed.
        val my = vm.getRunningAppFile(position) ?: return

        if (holder !is AppViewHolder) return

        // Set item position and corner radius.
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView,
            PreferenceGroupPosition.computePosition(itemCount - 1, position)
        )

        // Bind app name.
        holder.titleView.text = my.appName

        // Bind app size, hidden when there is none.
        holder.sizeView.visibility = if (my.memoryInfo > 0) View.VISIBLE else View.GONE
        // Zero or negative sizes give empty text, matching the hidden view.
        holder.sizeView.text =
            if (my.memoryInfo > 0)
                getCouiUnitConverter().getUnitValue(my.memoryInfo)
            else ""
        // Bind checkbox state.
        holder.checkBox.setOnStateChangeListener { box, i ->
            run {
                // The guard makes the callback a no-op when the state already matches the model.
                // That covers the programmatic set just below, since the listener is attached
                // first.
                if (isItemSelected(my) != box.isChecked) setItemSelected(my, box.isChecked)
            }
        }
        holder.checkBox.isChecked = isItemSelected(my)

        holder.itemView.setOnClickListener {
            // A row tap only flips the checkbox. The state listener then writes the change to the
            // model, so both paths share one update.
            holder.checkBox.isChecked = !holder.checkBox.isChecked
        }
        holder.itemView.isEnabled = !vm.isScanningState()
        holder.checkBox.isEnabled = !vm.isScanningState()
        // Bind icon using image loader.
        bindAppIcon(holder, my)
    }

    private fun bindAppIcon(holder: AppViewHolder, data: RunningAppInfo) {
        // A null app icon falls back to the default drawable. The placeholder and error image use
        // that same drawable.
        Glide.with(holder.itemView.context.applicationContext)
            .load(data.icon ?: getDefaultIcon(holder.itemView.context))
            .placeholder(R.drawable.file_default)
            .error(R.drawable.file_default)
            .into(holder.iconView)
        // Stores the app's own icon, which may be null even when the default was shown.
        holder.itemView.setTag(R.id.app_icon, data.icon)
    }

    private fun getDefaultIcon(context: Context): Drawable? {
        // May return null if the drawable cannot be resolved.
        return ContextCompat.getDrawable(context, R.drawable.file_default)
    }

    private fun getCouiUnitConverter() = couiUnitConversionUtils.value

    fun isItemSelected(my: RunningAppInfo): Boolean {
        return vm.isFileSelected(my)
    }

    private fun getAppCount() = vm.getTotalSummary().count

    /**
     * Always 0 or 1.
     */
    private fun getHeaderCount() = if (getAppCount() == 0) 0 else 1

    inner class AppViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val iconView: ImageView = itemView.findViewById(R.id.app_icon)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val sizeView: TextView = itemView.findViewById(R.id.size)
        val checkBox: COUICheckBox = itemView.findViewById(R.id.select_checkbox)

        init {
            checkBox.setPaddingRelative(0, 0, 0, 0)
        }

        override fun getDividerAlignView(): View = titleView

        override fun drawDivider(): Boolean {
            // Inside a card list, only positions 1 and 2 draw a divider.
            return isViewAtRest(itemView) &&
                    if (itemView is COUICardListSelectedItemLayout) when (PreferenceGroupPosition.computePosition(
                            itemCount - 1,
                            bindingAdapterPosition - 1
                        )) {
                        1, 2 -> true
                        else -> false
                    } else true
        }

        /**
         * Return the item count without the header item.
         */
        override fun getGroupItemCount(): Int {
            // With 5 apps, itemCount is 6 and this returns 5.
            return itemCount - 1
        }

        override fun getDividerInset(): Int {
            return dimenPx
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.c {

        val headerTitle: TextView = itemView.findViewById(R.id.header_title)
        val headerCheckBox: COUICheckBox = itemView.findViewById(R.id.header_checkbox)
        val headerContainer: ConstraintLayout = itemView.findViewById(R.id.header_container)

        init {
            headerCheckBox.setPaddingRelative(0, 0, 0, 0)
        }

        /**
         * Whether to show divider.
         */
        override fun drawDivider(): Boolean {
            return false
        }
    }
}
