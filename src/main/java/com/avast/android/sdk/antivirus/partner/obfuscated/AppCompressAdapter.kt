/*
 * Shows one header row at adapter position 0 followed by one row per entry of appInfoList, so a
 * row at position p shows list index p - 1. getItemViewType and onCreateViewHolder agree on view
 * type 0 for the header and 1 for app rows. The header takes its checkbox state and title from the
 * view model, and its status from the first list entry. A click on the header passes the checkbox
 * state to selectAllListener. App rows mirror each entry's isSelected and status, and their clicks
 * update the entry and call the view model's selectItem or deselectItem. setData refills the
 * shared list in place and redraws every row.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.compressanddedup.R
import com.oplus.phonemanager.compressanddedup.model.ItemStatus
import com.oplus.phonemanager.compressanddedup.viewmodel.BaseViewModel

/**
 * RecyclerView adapter listing apps for compression, with a select-all header at position 0.
 */
class AppCompressAdapter(
    context: Context, private var appInfoList: MutableList<CleanableItem>,
    private val viewModel: BaseViewModel?,
    private val selectAllListener: SelectAllListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "AppCompressAdapter"
    }

    /**
     * Horizontal padding of the preference divider.
     */
    private val dividerPadding =
        context.resources.getDimensionPixelSize(com.support.preference.R.dimen.coui_preference_divider_default_horizontal_padding)

    /**
     * Item ViewHolder
     */
    inner class AppItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

        // Views are looked up once, when the holder is built. Each id must exist in
        // app_compress_item_layout, because a null from findViewById fails at construction when it
        // is assigned to these non-null properties.
        private val icon: ImageView = itemView.findViewById(R.id.app_info_icon)
        private val title: TextView = itemView.findViewById(R.id.title_app_name)
        private val summary: TextView = itemView.findViewById(R.id.summery_app_info)
        private val checkBox: COUICheckBox = itemView.findViewById(R.id.app_item_checkbox)
        private val doneIcon: ImageView = itemView.findViewById(R.id.app_item_img_done)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.app_item_progressbar)

        override fun getDividerInset(): Int = dividerPadding
        override fun getDividerAlignView(): View = title

        // Returns the adapter's whole count, header included: 3 apps give 4.
        override fun getGroupItemCount(): Int {
            return itemCount
        }

        fun getCheckBox() = checkBox

        fun getIconView() = icon

        fun getSummaryView() = summary

        fun getTitleView() = title

        // Exactly one of checkbox, done icon and progress bar is left visible. LOADING and DONE
        // leave isEnabled as it was; ENABLE and any other status fall into the else branch.
        fun setStatus(status: ItemStatus) {
            when (status) {
                ItemStatus.DISABLE -> {
                    checkBox.isEnabled = false
                    checkBox.visibility = View.VISIBLE
                    doneIcon.visibility = View.GONE
                    progressBar.visibility = View.GONE
                }

                ItemStatus.LOADING -> {
                    checkBox.visibility = View.GONE
                    doneIcon.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                }

                ItemStatus.DONE -> {
                    checkBox.visibility = View.GONE
                    doneIcon.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                }

                else -> {
                    checkBox.isEnabled = true
                    checkBox.visibility = View.VISIBLE
                    doneIcon.visibility = View.GONE
                    progressBar.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Header ViewHolder
     */
    inner class HeadViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val summary: TextView = itemView.findViewById(R.id.head_item_summary)
        private val selectAllCheckBox: COUICheckBox = itemView.findViewById(R.id.cb_select_all)

        override fun getDividerInset(): Int = dividerPadding
        override fun getDividerAlignView(): View = summary
        override fun getGroupItemCount(): Int {
            return itemCount
        }

        fun getSummaryView() = summary

        fun getSelectAllCheckBox() = selectAllCheckBox
    }

    // Checkbox states: 0 = unchecked, 2 = checked.
    private fun getSelectAllState() = viewModel?.selectState ?: 0

    /**
     * Binds the header item.
     */
    private fun bindHeadViewHolder(holder: RecyclerView.ViewHolder) {
        // Safe only because type 0, and so HeadViewHolder, is produced solely for position 0.
        holder as HeadViewHolder
        // The header passes index 0 with the full item count, which includes the header itself.
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView, PreferenceGroupPosition.computePosition(itemCount, 0)
        )
        holder.getSummaryView().text = viewModel?.getTitle() ?: ""
        holder.getSelectAllCheckBox().state = getSelectAllState()
        // With no apps, the header is disabled and its listener is removed, so selectAllListener
        // cannot fire.
        if(appInfoList.isEmpty()){
            holder.getSelectAllCheckBox().isEnabled = false
            holder.itemView.isEnabled = false
            holder.getSelectAllCheckBox().setOnClickListener(null)
        }else{
            // The header's enabled state and visibility follow only the first entry's status. The
            // header is visible and clickable for ENABLE, greyed for DISABLE, and hidden for any
            // other status.
            when (appInfoList[0].status) {
                ItemStatus.ENABLE -> {
                    holder.getSelectAllCheckBox().isEnabled = true
                    holder.getSelectAllCheckBox().visibility = View.VISIBLE
                    holder.itemView.isEnabled = true
                }

                ItemStatus.DISABLE -> {
                    holder.getSelectAllCheckBox().isEnabled = false
                    holder.getSelectAllCheckBox().visibility = View.VISIBLE
                    holder.itemView.isEnabled = false
                }

                else -> {
                    holder.getSelectAllCheckBox().isEnabled = false
                    holder.getSelectAllCheckBox().visibility = View.GONE
                    holder.itemView.isEnabled = false
                }

            }
            // Forwards whatever state the checkbox holds when the click listener runs.
            holder.getSelectAllCheckBox().setOnClickListener {
                PhoneManagerLog.debug(TAG, "[onBindViewHolder] setOnClickListener state=${holder.getSelectAllCheckBox().state}")
                selectAllListener.onStateChanged(holder.getSelectAllCheckBox().state)
            }
        }
    }

    /**
     * The +1 is the header row, so an empty list still yields 1.
     */
    override fun getItemCount() = appInfoList.size + 1

    /**
     * Ids are positions, so they identify slots rather than apps.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            bindHeadViewHolder(holder)
        } else {
            // The header shift: position 1 maps to appInfoList[0].
            val appInfo = appInfoList[position - 1]
            val itemHolder = holder as AppItemViewHolder
            PreferenceGroupPosition.applyPositionToView(
                itemHolder.itemView,
                PreferenceGroupPosition.computePosition(itemCount, position)
            )
            itemHolder.getTitleView().text = appInfo.getLabel()
            itemHolder.getSummaryView().text = appInfo.getSummary()
            // The icon view's tag remembers the bound package. An icon is loaded only on the first
            // bind or when a recycled holder gets a different package. The tag is set even when
            // viewModel is null.
            if (appInfo.packageName != itemHolder.getIconView().tag) {
                viewModel?.loadIcon(itemHolder.getIconView(), appInfo.packageName)
                itemHolder.getIconView().tag = appInfo.packageName
            }
            itemHolder.getCheckBox().state = if (appInfo.isSelected) {
                COUICheckBox.SELECT_ALL
            } else {
                COUICheckBox.SELECT_NONE
            }
            // setStatus runs before bindItemClickListeners, whose isEnabled assignments come last
            // and decide the final enabled state.
            itemHolder.setStatus(appInfo.status)

            bindItemClickListeners(itemHolder, appInfo)
        }
    }

    /**
     * Binds listeners for checkbox clicks and item clicks.
     */
    private fun bindItemClickListeners(holder: AppItemViewHolder, appInfo: CleanableItem) {
        // The listener captures this entry. It checks status again at click time because the
        // entry's status can change after binding.
        holder.getCheckBox().setOnClickListener {
            if (appInfo.status != ItemStatus.ENABLE) return@setOnClickListener
            if (holder.getCheckBox().state == COUICheckBox.SELECT_ALL) {
                appInfo.isSelected = true
                viewModel?.selectItem(appInfo)
            } else {
                appInfo.isSelected = false
                viewModel?.deselectItem(appInfo)
            }
        }
        // A row accepts clicks only if the entry was ENABLE when bound. The click handler
        // re-checks the status when it runs.
        if (appInfo.status != ItemStatus.ENABLE) {
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemView.setOnClickListener {

                if (appInfo.status != ItemStatus.ENABLE) return@setOnClickListener
                // A row click flips the checkbox by hand and then updates the entry and the view
                // model, the same as a direct checkbox click would.
                if (holder.getCheckBox().state == COUICheckBox.SELECT_ALL) {
                    holder.getCheckBox().state = COUICheckBox.SELECT_NONE
                    appInfo.isSelected = false
                    viewModel?.deselectItem(appInfo)
                } else {
                    holder.getCheckBox().state = COUICheckBox.SELECT_ALL
                    appInfo.isSelected = true
                    viewModel?.selectItem(appInfo)
                }
            }
        }
        // Both views end up enabled only for ENABLE, which overrides what setStatus set for
        // LOADING and DONE.
        holder.getCheckBox().isEnabled = appInfo.status == ItemStatus.ENABLE
        holder.itemView.isEnabled = appInfo.status == ItemStatus.ENABLE
    }

    /**
     * Inflating with the parent and attachToRoot false lets the row take its layout params from
     * the RecyclerView without adding it yet.
     */
    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                HeadViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.app_compress_head_item_layout, parent, false)
                )
            }

            else -> {
                AppItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.app_compress_item_layout, parent, false)
                )
            }
        }

    }

    /**
     * A null list is ignored and the old rows stay. Otherwise the constructor's list object is
     * cleared and refilled, so any other holder of that list sees the change.
     */
    fun setData(fileList: List<CleanableItem>?) {
        if (fileList != null) {
            PhoneManagerLog.debug(TAG, "[setData] size=${fileList.size}")
            appInfoList.clear()
            appInfoList.addAll(fileList)
            notifyDataSetChanged()
        }
    }
}
