/*
 * Binds a flat list of file wrappers to a RecyclerView: an item whose type is the group-title code
 * starts a group, and every following item up to the next title belongs to it. Title rows show a
 * select-all checkbox plus the group's file count and total size, while file rows show an icon,
 * text details and their own checkbox. Selection lives in each wrapper's isSelected flag: group
 * clicks rewrite the flags of the whole group, row checks update one flag and refresh the title
 * above, and changes are reported to the FileEventListener. Group boundaries are found again by
 * scanning the list on every bind instead of being stored.
 */
package com.oplus.phonemanager.clear.category

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseSelectableAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.avast.android.sdk.antivirus.partner.obfuscated.FileIconCache
import com.avast.android.sdk.antivirus.partner.obfuscated.FileTypeHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageAndTimeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.R as CommonR
import kotlin.jvm.internal.Ref

/**
 *Category RecyclerView 适配器，负责将文件数据展示在 RecyclerView 中。
 */
class CategoryRecyclerAdapter(
    private val context: Context,
    files: MutableList<FileWrapper>,
    private val fileEventListener: FileEventListener,
    private val recyclerView: RecyclerView
) : BaseSelectableAdapter<RecyclerView.ViewHolder>(context, recyclerView) {

    // 显示的文件元数据
    private var files: MutableList<FileWrapper> = files
    /**
     * Disposed in release(); once disposed, any subscription added to it is disposed at once.
     */
    private val disposables = CompositeDisposable()


    /**
     * Fills the text fields of a file row; the source line is cleared when src is empty so a
     * recycled row does not keep the previous file's source.
     */
    private fun bindFileInfo(file: FileWrapper, holder: FileItemViewHolder) {
        holder.getSizeView().text = file.title
        holder.getTimeView().text = file.duration
        holder.getDateView().text = buildSummary(
            StorageAndTimeUtils.formatSize(context, file.size),
            file.date
        )
        if (file.src.isNotEmpty()) {
            holder.getFromView().text =
                context.getString(R.string.clear_category_from, file.src)
        } else {
            holder.getFromView().text = ""
        }
    }

    /**
     * 根据角标查找对应的次级标题角标
     */
    private fun findHeaderPosition(position: Int): Int {
        // Walks backwards from the item just above position down to index 0 and returns the first
        // title found, or -1 when none comes before it, which includes position 0. Example: titles
        // at 0 and 4, position 6 checks 5, then 4, and returns 4.
        for (i in position - 1 downTo -1 + 1) {
            if (files[i].type == FILE_TYPE_GROUP_TITLE) {
                return i
            }
        }
        return -1
    }

    /**
     * 计算分组总大小
     * @param position 查询项的角标，必须是分组的Title项
     */
    private fun sumGroupSize(position: Int): Long {
        // Adds up the sizes of the items after the title until the next title or the end of the
        // list; an empty group gives 0.
        var sum = 0L
        val size = files.size
        for (i in position + 1 until size) {
            val file = files[i]
            if (file.type == FILE_TYPE_GROUP_TITLE) {
                break
            }
            sum += file.size
        }
        return sum
    }

    /**
     * 计算分组内的文件数量
     * @param position 查询项的角标，必须是分组的Title项
     */
    private fun countGroupItems(position: Int): Int {
        // Counts the items after the title up to the next title; for position -1, when no header
        // was found, it counts from index 0.
        var total = 0
        val size = files.size
        for (i in position + 1 until size) {
            val file = files[i]
            if (file.type == FILE_TYPE_GROUP_TITLE) {
                break
            }
            total++
        }
        return total
    }

    /**
     * Returns null instead of throwing for out-of-range positions, which onBindViewHolder,
     * isItemSelected and setItemSelected rely on.
     */
    private fun getFileAt(position: Int): FileWrapper? =
        if (position in files.indices) {
            files[position]
        } else {
            null
        }

    private fun buildSummary(size: String, date: String): Spanned {
        // The resource string holding size and date is parsed as HTML, so markup in the resource
        // is rendered in the summary line.
        val str = BaseApplication.appContext.getString(R.string.adapter_summary_size_with_line, size, date)
        return Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * 判断一个组是否被全选
     */
    private fun isGroupAllSelected(position: Int): Boolean {
        // Starts true and turns false at the first unselected file in the group, so a group with
        // no files counts as fully selected.
        var isGroupAllSelected = true
        val size = files.size
        for (i in position + 1 until size) {
            val file = files[i]
            if (file.type == FILE_TYPE_GROUP_TITLE) {
                break
            }
            if (!file.isSelected) {
                isGroupAllSelected = false
                break
            }
        }
        return isGroupAllSelected
    }

    /**
     * 组Check点击事件
     */
    private fun onGroupCheckBoxClick(position: Int, checkBox: COUICheckBox, v: View) {
        // The checkbox's state when clicked becomes the target state for every file in the group.
        selectGroup(position, checkBox.isChecked)
    }

    /**
     * 文件项本身点击事件
     */
    private fun onFileItemClick(file: FileWrapper, v: View) {
        fileEventListener.onFileClicked(file)
    }

    /**
     * 文件项CHECK状态改变事件
     */
    private fun onFileCheckedChanged(file: FileWrapper, position: Int, checkBox: COUICheckBox, newState: Int) {
        // The checkbox state is written into the wrapper before it is reported, so later binds and
        // group checks see the new value.
        val isChecked = checkBox.isChecked
        file.isSelected = isChecked
        fileEventListener.onFileSelectionChanged(file, isChecked)

        // 更新组选中状态
        val headerPosition = findHeaderPosition(position)
        if (headerPosition >= 0) {
            // Posted rather than called directly because RecyclerView rejects change notifications
            // while it is laying out or binding; the title's all-selected state depends on this
            // file's new flag.
            recyclerView.post {
                notifyItemChanged(headerPosition)
            }
        }
    }

    /**
     * 点击组的CHECK框，更新组的所有项的选择状态,并通知其状态发生变化
     * @param position 组标题项的角标
     * @param isChecked 所有子项最终状态
     */
    private fun selectGroup(position: Int, isChecked: Boolean) {
        // endIndex ends as the index of the last file in the group; it starts at position + 1, so
        // for an empty group it stays there.
        val endIndex = Ref.IntRef().apply {
            element = position + 1
        }
        val size = files.size
        for (i in endIndex.element until size) {
            val file = files[i]
            if (file.type == FILE_TYPE_GROUP_TITLE) {
                break
            }
            endIndex.element = i
            // Only flags that differ from the target state are written.
            if (file.isSelected != isChecked) {
                file.isSelected = isChecked
            }
        }

        // Example: a title at 3 with files 4 to 6 before the next title at 7 reports (4, 6,
        // isChecked).
        fileEventListener.onGroupSelectionChanged(position + 1, endIndex.element, isChecked)
        recyclerView.post {
            notifyGroupRangeChanged(position, endIndex)
        }
    }

    private fun notifyGroupRangeChanged(position: Int, endIndex: Ref.IntRef) {
        // Refreshes position + 1 through endIndex; with the example above this is
        // notifyItemRangeChanged(4, 3), covering rows 4, 5 and 6, while the title row itself is
        // outside the range.
        notifyItemRangeChanged(position + 1, endIndex.element - position)
    }

    fun release() {
        disposables.dispose()
    }

    /**
     * 替换数据
     * @param newFiles 新的数据源
     */
    fun replaceFiles(newFiles: List<FileWrapper>?) {
        // A null or empty list is ignored and the current items stay shown; otherwise the held
        // list, the same list object given to the constructor, is cleared and refilled in place
        // before a full refresh.
        if (!newFiles.isNullOrEmpty()) {
            files.apply {
                clear()
                addAll(newFiles)
            }
            notifyDataSetChanged()
        }
    }

    override fun onTap(v: View?, position: Int, event: MotionEvent): Boolean {
        // A tap that lands on the title's select-all checkbox clicks the checkbox; any other tap
        // clicks the row view, which on file rows runs onFileItemClick. The tap is always reported
        // as handled.
        val checkBox: COUICheckBox? = v?.findViewById(R.id.select_all_btn)
        if (checkBox != null && isTouchInsideView(checkBox, event)) {
            checkBox.performClick()
        } else {
            v?.performClick()
        }
        return true
    }

    override fun getItemCount(): Int = files.size

    /**
     * Positions at or past the end map to TYPE_BOTTOM; otherwise the wrapper's type code decides
     * between a title and a file row.
     */
    override fun getItemViewType(position: Int): Int =
        if (position >= files.size) {
            TYPE_BOTTOM
        } else {
            val item = files[position]
            if (item.type == FILE_TYPE_GROUP_TITLE) {
                TYPE_TITLE
            } else {
                TYPE_FILE
            }
        }

    /**
     * Null for positions outside the list.
     */
    override fun isItemSelected(position: Int): Boolean? = getFileAt(position)?.isSelected

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < 0) {
            PhoneManagerLog.warn(TAG, "[onBindViewHolder] position $position")
            return
        }

        holder.let { vh ->
            if (vh is TitleViewHolder) {
                // 绑定Title
                val checkBox = vh.getCheckBox()
                // Worked out from the group's file flags on each bind, which is why row changes
                // post a rebind of the header.
                checkBox.isChecked = isGroupAllSelected(position)
                vh.getCheckBox().setOnClickListener {
                    onGroupCheckBoxClick(position, checkBox, it)
                }

                // count picks the plural form and is also the first format argument; the second is
                // the group's total size turned into a display unit.
                val count = countGroupItems(position)
                vh.getTitleView().text =
                    holder.itemView.context.resources.getQuantityString(
                        R.plurals.clear_common_file_title_summary,
                        count,
                        count,
                        UnitConverter(
                            holder.itemView.context
                        ).getUnitValue(sumGroupSize(position))
                    )
                return
            }

            // Any holder that is not a title is treated as a file row, matching the else branch of
            // onCreateViewHolder.
            val itemViewHolder = vh as FileItemViewHolder
            val file = getFileAt(position)
            if (file == null) {
                PhoneManagerLog.warn(TAG, "[onBindViewHolder] file is null")
                return
            }

            // onClick
            itemViewHolder.itemView.setOnClickListener { onFileItemClick(file, it) }

            // Icon
            if (itemViewHolder.getIconView().drawable == null ||
                itemViewHolder.getIconView().tag == null ||
                itemViewHolder.getIconView().tag != file.path
            ) {
                // The icon is only reloaded when the view has no drawable or its tag is not this
                // file's path, so rebinding the same file skips the work. Videos first get the
                // default video icon and the path tag, then the image loader swaps in a rounded
                // thumbnail, falling back to that same icon on error.
                if (FileTypeHelper.getTypeCodeForPath(file.path) == FILE_TYPE_VIDEO) {
                    /** 视频先设置默认图标，再通过图片加载器加载 */
                    val videoDrawableId = CommonR.drawable.common_file_video_icon
                    itemViewHolder.getIconView().setImageDrawable(
                        ResourcesCompat.getDrawable(
                            BaseApplication.appContext.resources,
                            videoDrawableId,
                            null
                        )
                    )
                    itemViewHolder.getIconView().tag = file.path
                    ImageLoader.getInstance()
                        .with(context)
                        .setTag(file.path)
                        .setCornerRadius(context.resources.getDimensionPixelOffset(CommonR.dimen.common_M4))
                        .setPlaceholderId(videoDrawableId)
                        .setErrorId(videoDrawableId)
                        .setFitToBounds(false)
                        .into(itemViewHolder.getIconView())
                } else if (FileIconCache.getFileIcon(
                        context,
                        FileTypeHelper.getTypeCodeForPath(file.path)
                    ) != null
                ) {
                    /** 非视频按文件类型设置图标 */
                    itemViewHolder.getIconView().setImageDrawable(
                        FileIconCache.getFileIcon(
                            context,
                            FileTypeHelper.getTypeCodeForPath(file.path)
                        )
                    )
                    // The tag is set only when a cached type icon exists; without one the view
                    // keeps its previous drawable and tag, so the next bind tries again.
                    itemViewHolder.getIconView().tag = file.path
                }
            }

            // CheckBox
            itemViewHolder.getCheckBox().setOnStateChangeListener { checkBox, newState ->
                // 文件项选中状态发送改变
                onFileCheckedChanged(file, position, checkBox, newState)
            }
            // The checked state comes from the wrapper, so a recycled row shows this file's
            // selection and not the previous file's.
            itemViewHolder.getCheckBox().isChecked = file.isSelected

            // 绑定数据，设置背景和divider
            val groupPosition = findHeaderPosition(position)
            val group = countGroupItems(groupPosition)
            val indexInGroup = position - groupPosition - 1
            val preferenceGroupPosition = PreferenceGroupPosition.computePosition(
                group,
                indexInGroup
            )

            PreferenceGroupPosition.applyPositionToView(
                itemViewHolder.itemView,
                preferenceGroupPosition
            )
            bindFileInfo(file, itemViewHolder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_TITLE -> {
                TitleViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_duplicate_list_title,
                        parent, false
                    )
                )
            }
            else -> {
                // The large-font setting picks a separate file row layout; title rows always use
                // the same layout.
                val layoutId = if (ScreenUtils.isLargeFont(context)) {
                    R.layout.category_file_item_layout_large
                } else {
                    R.layout.category_file_item_layout
                }
                FileItemViewHolder(
                    LayoutInflater.from(context).inflate(
                        layoutId,
                        parent, false
                    )
                )
            }
        }

    override fun setItemSelected(position: Int, selected: Boolean) {
        getFileAt(position)?.apply {
            isSelected = selected
        }

        // Updates the flag and reports it to the listener without notifying the adapter;
        // out-of-range positions do nothing.
        getFileAt(position)?.let {
            fileEventListener.onFileSelectionChanged(it, selected)
        }
    }

    /**
     * Title row holder: exposes the title text and the select-all checkbox and asks the list not
     * to draw a divider under it.
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        private val titleView: TextView = itemView.findViewById<TextView>(R.id.title_tv)
        private val checkBox: COUICheckBox = itemView.findViewById(R.id.select_all_btn)

        fun getCheckBox(): COUICheckBox = checkBox
        fun getTitleView(): TextView = titleView

        override fun drawDivider(): Boolean = false
    }

    inner class FileItemViewHolder(itemRootView: View) : BaseViewHolder(itemRootView) {
        private val iconView: ImageView = itemView.findViewById<ImageView>(R.id.item_icon)
        private val titleView: TextView = itemView.findViewById<TextView>(R.id.item_title)
        private val timeView: TextView = itemView.findViewById<TextView>(R.id.item_time)
        private val sizeView: TextView = itemView.findViewById<TextView>(R.id.item_size)
        private val dateView: TextView = itemView.findViewById<TextView>(R.id.item_date)
        private val fromView: TextView = itemView.findViewById<TextView>(R.id.item_from)
        private val checkBox: COUICheckBox = itemView.findViewById<COUICheckBox>(R.id.item_checkbox)

        override fun getDividerAlignView(): View = titleView

        fun getCheckBox(): COUICheckBox = checkBox
        fun getDateView(): TextView = dateView
        fun getTimeView(): TextView = timeView
        fun getFromView(): TextView = fromView
        fun getIconView(): ImageView = iconView
        fun getSizeView(): TextView = titleView

        /**
         * No divider below the last item in the adapter; for card-list item layouts the divider is
         * drawn only when computePosition, fed the same group count and index as onBindViewHolder,
         * returns 1 or 2; other layouts always draw one.
         */
        override fun drawDivider(): Boolean =
            if (itemCount - 1 == bindingAdapterPosition) {
                false
            } else if (itemView is COUICardListSelectedItemLayout) {
                val groupPosition = findHeaderPosition(bindingAdapterPosition)
                val group = countGroupItems(groupPosition)
                val indexInGroup = bindingAdapterPosition - groupPosition - 1
                val position = PreferenceGroupPosition.computePosition(
                    group,
                    indexInGroup
                )
                (position == 1 || position == 2)
            } else {
                true
            }

        override fun getGroupItemCount(): Int = itemCount
    }

    /**
     * Receives every click and selection change made through the adapter; the adapter keeps no
     * selected count of its own.
     */
    interface FileEventListener {
        /**
         * 文件项点击
         * @param file 点击项对应的文件
         */
        fun onFileClicked(file: FileWrapper)

        /**
         * 文件项当前选中状态发生变化
         * @param file 发生变化的文件项
         * @param isChecked 最新的状态
         */
        fun onFileSelectionChanged(file: FileWrapper, isChecked: Boolean)

        /**
         * 组选中状态改变
         * @param startPosition 组的起始角标
         * @param endPosition 组的截止角标
         * @param isChecked 组中所有项的最新状态
         */
        fun onGroupSelectionChanged(startPosition: Int, endPosition: Int, isChecked: Boolean)
    }

    companion object {
        private const val TAG = "CategoryRecyclerAdapter"

        /**
         * View types from getItemViewType; onCreateViewHolder builds a title holder for TYPE_TITLE
         * and a file row for any other type.
         */
        private const val TYPE_FILE = 0
        private const val TYPE_BOTTOM = 1
        private const val TYPE_TITLE = 2

        // FileWrapper 类型：分组标题
        private const val FILE_TYPE_GROUP_TITLE = 10000

        // 文件类型：视频
        private const val FILE_TYPE_VIDEO = 16
    }
}
