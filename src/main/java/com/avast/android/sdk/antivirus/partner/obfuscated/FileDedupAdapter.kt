/*
 * Feeds a RecyclerView with a flat list built from groups of duplicate files: one header row at
 * position 0, then each group's row followed by one row per file in that group. itemCount caches
 * the size of this layout and must be recalculated whenever groupInfoList changes, as setData does
 * before notifyDataSetChanged. getItemViewType and getGroupPosition both walk the groups from
 * position 1 to map a flat position to a row type or to group and child indices. Taps on group
 * rows update the group's isSelected flag and forward it to the optional view model. The header's
 * select-all checkbox reports its state to selectAllListener.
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
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.compressanddedup.R
import com.oplus.phonemanager.compressanddedup.model.ItemStatus
import com.oplus.phonemanager.compressanddedup.viewmodel.BaseViewModel
import com.oplus.phonemanager.common.R as CommonR
import com.support.preference.R as PreferenceR

class FileDedupAdapter(
    context: Context,
    private val groupInfoList: MutableList<DuplicateFileInfo>,
    private val fileDedupViewModel: BaseViewModel?,
    private val selectAllListener: SelectAllListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cached row count read by getItemCount, by every view holder's getGroupItemCount and by each
     * computePosition call, so it goes stale if groupInfoList changes without
     * recalculateItemCount.
     */
    private var itemCount = 0
    private val dividerPadding: Int = context.resources.getDimensionPixelSize(
        PreferenceR.dimen.coui_preference_divider_default_horizontal_padding
    )

    init {
        recalculateItemCount()
    }

    /**
     * groupItem + item
     */
    private fun recalculateItemCount() {
        // Example: two groups with 3 and 0 children give (3+1)+(0+1)+1 = 6 rows, namely the
        // header, two group rows and three file rows; an empty list still gives 1 for the header.
        itemCount = groupInfoList.sumOf { it.childCount + 1 } + 1
    }

    /**
     * Header row, whose divider lines up with the summary text.
     */
    inner class HeadViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val summaryView: TextView = itemView.findViewById(R.id.head_item_summary)
        val selectAllCheckBox: COUICheckBox = itemView.findViewById(R.id.cb_select_all)

        override fun getDividerInset(): Int = dividerPadding
        override fun getGroupItemCount(): Int = itemCount
        override fun getDividerAlignView(): View? = summaryView
    }

    inner class GroupViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.group_title)
        val checkBox: COUICheckBox = itemView.findViewById(R.id.group_checkbox)
        private val doneIcon: ImageView = itemView.findViewById(R.id.group_img_done)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.group_progressbar)

        override fun getDividerInset(): Int = dividerPadding
        override fun getGroupItemCount(): Int = itemCount
        override fun getDividerAlignView(): View? = titleView
        /**
         * Group rows draw no divider, unlike the header and file rows.
         */
        override fun drawDivider(): Boolean = false

        /**
         * Chooses which of checkbox, done icon or progress bar is visible. LOADING and DONE hide
         * the checkbox without touching isEnabled, and any status other than DISABLE, LOADING or
         * DONE enables it.
         */
        fun bindStatus(status: ItemStatus) {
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

    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.item_icon)
        val titleView: TextView = itemView.findViewById(R.id.item_title)
        val summaryView: TextView = itemView.findViewById(R.id.item_summery)

        override fun getDividerInset(): Int = dividerPadding
        override fun getGroupItemCount(): Int = itemCount
        override fun getDividerAlignView(): View? = titleView
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    /**
     * Keeps position at the flat index of the next group row. Example with child counts 2 and 1:
     * positions 1 and 4 are groups, and 2, 3 and 5 are children. A position past the end is logged
     * and treated as a child.
     */
    override fun getItemViewType(itemPosition: Int): Int {
        if (itemPosition == 0) {
            return TYPE_HEAD
        }
        var position = 1
        for (pkg in groupInfoList) {
            // The post-increment moves past the group row whether or not it matched.
            if (itemPosition == position++) return TYPE_GROUP

            if (pkg.childCount > 0) {
                position += pkg.childCount
                if (itemPosition < position) {
                    return TYPE_CHILD
                }
            }
        }
        PhoneManagerLog.warn(TAG, "getItemViewType Could not find item type for position $itemPosition")
        return TYPE_CHILD
    }

    /**
     * Ids are flat positions, so an id belongs to a slot in the list, not to a file or group.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, itemPosition: Int) {
        when(itemPosition) {
            0 -> bindHeadViewHolder(holder)
            else -> {
                //ensure how many child items are shown before items at current position
                val gp: GroupPosition = getGroupPosition(itemPosition)
                // A childIndex of -1 marks a group row; if the holder is not a GroupViewHolder,
                // the position goes to the child binder instead.
                if (gp.childIndex == -1 && holder is GroupViewHolder) {
                    bindGroupViewHolder(holder, gp, itemPosition)
                } else {
                    bindItemViewHolder(holder, gp, itemPosition)
                }
            }
        }
    }

    /**
     * Uses the same walk as getItemViewType, but counts groupIndex and measures childIndex from
     * the current group's first file row. Example with counts 2 and 1 and itemPosition 5: group 0
     * gives childIndex 3, which is not below 2, so groupIndex becomes 1; group 1's row is 4, so
     * childIndex 5-5=0 is returned with groupIndex 1.
     */
    private fun getGroupPosition(itemPosition: Int): GroupPosition {
        val groupPosition = GroupPosition()
        var position = 1
        for (pkg in groupInfoList) {
            if (itemPosition == position) {
                groupPosition.childIndex = -1
                return groupPosition
            }
            position++

            val childSize: Int = pkg.childCount
            // A group with no children leaves childIndex at its previous value and goes straight
            // to the next group.
            if (childSize > 0) {
                groupPosition.childIndex = itemPosition - position
                if (groupPosition.childIndex < childSize) {
                    return groupPosition
                }
                position += childSize
            }
            // Incremented only after a group and all its rows have been passed over, so an
            // unmatched position ends with groupIndex equal to the group count.
            groupPosition.groupIndex++
        }
        PhoneManagerLog.debug(TAG,
            "getGroupChildPosition itemPosition=$itemPosition, position=${groupPosition.groupIndex}, ${groupPosition.childIndex}"
        )
        return groupPosition
    }


    private fun getSelectAllState(): Int {
        // Falls back to 0 when there is no view model.
        return fileDedupViewModel?.selectState ?: 0
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than head or group gets the file row layout, matching
        // getItemViewType's fallback to child.
        val viewHolder = when (viewType) {
            TYPE_HEAD -> {
                val item = LayoutInflater.from(parent.context)
                    .inflate(R.layout.app_compress_head_item_layout, parent, false)
                HeadViewHolder(item)
            }
            TYPE_GROUP -> {
                val item = LayoutInflater.from(parent.context)
                    .inflate(R.layout.file_dedup_group_item_layout, parent, false)
                GroupViewHolder(item)
            }
            else -> {
                val item = LayoutInflater.from(parent.context)
                    .inflate(R.layout.file_dedup_item_layout, parent, false)
                ItemViewHolder(item)
            }
        }
        return viewHolder
    }

    /**
     * The header is styled as position 0 of itemCount. Its select-all checkbox follows only the
     * first group's status: ENABLE enables it, DISABLE shows it disabled, and any other status
     * hides it. An empty list disables the row and removes the click listener.
     */
    private fun bindHeadViewHolder(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as HeadViewHolder
        PreferenceGroupPosition.applyPositionToView(
            viewHolder.itemView,
            PreferenceGroupPosition.computePosition(itemCount, 0) // first position
        )
        viewHolder.summaryView.text = fileDedupViewModel?.getTitle() ?: ""
        viewHolder.selectAllCheckBox.state = getSelectAllState()
        if (groupInfoList.isEmpty()) {
            viewHolder.selectAllCheckBox.isEnabled = false
            viewHolder.itemView.isEnabled = false
            viewHolder.selectAllCheckBox.setOnClickListener(null)
        } else {
            when (groupInfoList[0].status) {
                ItemStatus.ENABLE -> {
                    viewHolder.selectAllCheckBox.isEnabled = true
                    viewHolder.selectAllCheckBox.visibility = View.VISIBLE
                    viewHolder.itemView.isEnabled = true
                }
                ItemStatus.DISABLE -> {
                    viewHolder.selectAllCheckBox.isEnabled = false
                    viewHolder.selectAllCheckBox.visibility = View.VISIBLE
                    viewHolder.itemView.isEnabled = false
                }
                else -> {
                    viewHolder.selectAllCheckBox.isEnabled = false
                    viewHolder.selectAllCheckBox.visibility = View.GONE
                    viewHolder.itemView.isEnabled = false
                }
            }

            viewHolder.selectAllCheckBox.setOnClickListener { view: View ->
                onSelectAllClick(viewHolder, this, view)
            }
        }
    }

    private fun bindGroupViewHolder(holder: RecyclerView.ViewHolder, itemPosition: GroupPosition, position: Int) {
        val viewHolder = holder as GroupViewHolder
        PreferenceGroupPosition.applyPositionToView(
            viewHolder.itemView,
            PreferenceGroupPosition.computePosition(itemCount, position)
        )

        val group = groupInfoList[itemPosition.groupIndex]
        viewHolder.titleView.text = group.getLabel()
        // State 2 is used for a selected group and 0 otherwise, the same values onGroupClick and
        // onGroupToggle test.
        viewHolder.checkBox.state = if (group.isSelected) 2 else 0
        viewHolder.bindStatus(group.status)
        // bindGroupClick runs after bindStatus, so its isEnabled value on the checkbox replaces
        // the one bindStatus set.
        bindGroupClick(viewHolder, group)
    }

    /**
     * The checkbox listener takes the checkbox's current state as the selection, while a tap on
     * the row flips the state in code. The row listener is installed only for ENABLE groups and
     * cleared otherwise, so a recycled holder does not keep an old one.
     */
    private fun bindGroupClick(holder: GroupViewHolder, groupInfo: DuplicateFileInfo) {
        holder.checkBox.setOnClickListener{
            view -> onGroupClick(groupInfo, holder, this, view)
        }

        if (groupInfo.status != ItemStatus.ENABLE) {
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemView.setOnClickListener{
                view -> onGroupToggle(groupInfo, holder, this, view)
            }
        }
        holder.checkBox.isEnabled = (groupInfo.status == ItemStatus.ENABLE)
        holder.itemView.isEnabled = (groupInfo.status == ItemStatus.ENABLE)
    }

    private fun bindItemViewHolder(vh: RecyclerView.ViewHolder?, itemPosition: GroupPosition, fatherPosition: Int) {
        // Skips binding when the indices fall outside the data, such as the unmatched result of
        // getGroupPosition, whose groupIndex equals the group count.
        if (groupInfoList.size > itemPosition.groupIndex
            && groupInfoList[itemPosition.groupIndex].childCount > itemPosition.childIndex
        ) {
            val item = groupInfoList[itemPosition.groupIndex].fileList[itemPosition.childIndex]
            val viewHolder = vh as ItemViewHolder
            // File rows are always disabled; only group rows and the header take taps.
            viewHolder.itemView.isEnabled = false
            PreferenceGroupPosition.applyPositionToView(
                viewHolder.itemView,
                PreferenceGroupPosition.computePosition(itemCount, fatherPosition)
            )
            // Text and icon are rebound only when the icon is empty or tagged with a different
            // path, so a recycled holder already showing this file keeps its loaded image.
            if (viewHolder.iconView.drawable == null
                || viewHolder.iconView.tag == null
                || item.path != viewHolder.iconView.tag
            ) {
                viewHolder.titleView.text = item.getTitle()
                viewHolder.summaryView.text = item.getSummary()
                val typeCode = FileTypeHelper.getTypeCodeForPath(item.path)
                if (typeCode == 4 || typeCode == 16) {
                    // Code 16 gets the video drawable and code 4 the image drawable. The same
                    // drawable is shown at once and also given to ImageLoader as placeholder and
                    // error image.
                    val defaultImgId: Int =
                        if (typeCode == 16) CommonR.drawable.common_file_video_icon else CommonR.drawable.common_file_image_icon
                    viewHolder.iconView.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            BaseApplication.getAppContext().resources,
                            defaultImgId, null
                        )
                    )
                    // The tag is set before loading starts, so a later bind for the same path
                    // takes the skip branch above.
                    viewHolder.iconView.tag = item.path
                    ImageLoader.getInstance().with(BaseApplication.getAppContext())
                        .setTag(item.path)
                        .setCornerRadius(BaseApplication.getAppContext().resources.getDimensionPixelOffset(CommonR.dimen.common_M4))
                        .setPlaceholderId(defaultImgId)
                        .setErrorId(defaultImgId)
                        .setFitToBounds(true)
                        .into(viewHolder.iconView)
                } else {
                    val icon = FileIconCache.getFileIcon(BaseApplication.getAppContext(), typeCode)
                    // When the cache has no icon, the tag stays unset, so the next bind tries
                    // again.
                    if (icon != null) {
                        viewHolder.iconView.setImageDrawable(icon)
                        viewHolder.iconView.tag = item.path
                    }
                }
            }
        }
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the constructor's list object is
     * emptied and refilled in place, the count is recomputed, and every row is redrawn.
     */
    fun setData(appList: List<DuplicateFileInfo>?) {
        if (appList == null) {
            return
        }
        PhoneManagerLog.debug(TAG, "[setData] size=${appList.size}")
        groupInfoList.run {
            clear()
            addAll(appList)
        }
        recalculateItemCount()

        this.notifyDataSetChanged()
    }

    /**
     * Defaults are group 0 and childIndex -1, which stands for the group row itself.
     */
    inner class GroupPosition {
        var groupIndex = 0
        var childIndex = -1
    }

    companion object {
        private const val TAG = "FileDedupAdapter"
        private const val TYPE_HEAD = 0
        private const val TYPE_GROUP = 1
        private const val TYPE_CHILD = 2

        private fun onGroupClick(
            groupInfo: DuplicateFileInfo,
            holder: GroupViewHolder,
            adapter: FileDedupAdapter,
            view: View
        ) {
            // Repeats the status check because the checkbox listener is installed for every
            // status, not only ENABLE.
            if (groupInfo.status != ItemStatus.ENABLE) {
                return
            }
            if (holder.checkBox.state == 2) {
                groupInfo.isSelected = true
                adapter.fileDedupViewModel?.selectItem(groupInfo)
            } else {
                groupInfo.isSelected = false
                adapter.fileDedupViewModel?.deselectItem(groupInfo)
            }
        }

        /**
         * Row tap: flips the checkbox in code between 2 and 0, then mirrors the new state into
         * isSelected and the view model.
         */
        private fun onGroupToggle(
            groupInfo: DuplicateFileInfo,
            holder: GroupViewHolder,
            adapter: FileDedupAdapter,
            view: View
        ) {
            if (groupInfo.status != ItemStatus.ENABLE) {
                return
            }
            if (holder.checkBox.state == 2) {
                holder.checkBox.state = 0
                groupInfo.isSelected = false
                adapter.fileDedupViewModel?.deselectItem(groupInfo)
            } else {
                holder.checkBox.state = 2
                groupInfo.isSelected = true
                adapter.fileDedupViewModel?.selectItem(groupInfo)
            }
        }

        private fun onSelectAllClick(
            viewHolder: HeadViewHolder,
            adapter: FileDedupAdapter,
            view: View
        ) {
            PhoneManagerLog.debug(TAG, "[onBindViewHolder] setOnClickListener state=${viewHolder.selectAllCheckBox.state}")
            // The state is passed on unchanged; this adapter does not update the view model's
            // selectState itself.
            adapter.selectAllListener.onStateChanged(viewHolder.selectAllCheckBox.state)
        }
    }

}
