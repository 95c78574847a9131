/*
 * Shows the scanned files of one system-clear category as a selectable RecyclerView list whose
 * position 0 is a select-all header. The files list keeps a placeholder ScanFile at index 0 so
 * adapter positions match list indices, and every count, size and select-all loop therefore skips
 * index 0. Selection flows from the row checkboxes and the header checkbox into
 * ScanFile.isSelected and on to FileActionListener. A posted refresh of the header or the file
 * rows then redraws the other side with the new state.
 */
package com.oplus.phonemanager.clear.systemresource.detail

import android.annotation.SuppressLint
import android.content.Context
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
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFile
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageAndTimeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.checkbox.COUICheckBox

class SystemClearAdapter(
    private val context: Context,
    private val listener: FileActionListener,
    private val recyclerView: RecyclerView
) : BaseSelectableAdapter<RecyclerView.ViewHolder>(context, recyclerView) {

    /**
     * Whenever this list is non-empty, index 0 holds the header placeholder and real files start
     * at index 1.
     */
    private var files: ArrayList<ScanFile> = arrayListOf()

    companion object {
        private const val VIEW_TYPE_GROUP_HEADER = 1
        private const val VIEW_TYPE_GROUP_ITEM = 0
    }

    /**
     * Null or empty input leaves the current list untouched, because submitFiles handles clearing.
     * Otherwise the list is rebuilt as the placeholder followed by the given files, so 3 files
     * give 4 entries. This method does not notify the adapter itself.
     */
    fun setFiles(files: List<ScanFile>?) {
        if (!files.isNullOrEmpty()) {
            val fileList = this.files
            fileList.clear()
            fileList.add(ScanFile("", 0, "", 10000)) // Empty file for group header
            fileList.addAll(files)
        }
    }

    /**
     * Replaces the content and redraws every row, because the header text and all row positions
     * can change together.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitFiles(files: List<ScanFile>?) {
        if (files.isNullOrEmpty()) {
            this.files.clear()
        } else {
            setFiles(files)
        }
        notifyDataSetChanged()
    }

    /**
     * Sums the sizes of real files only and leaves out the placeholder at index 0.
     */
    private fun getTotalSize(): Long {
        var size = 0L
        files.forEachIndexed { index, file ->
            if (index > 0) {
                size += file.size
            }
        }
        return size
    }

    /**
     * Counts every file row whether selected or not: files.size - 1 for a non-empty list, 0 for an
     * empty one.
     */
    private fun getSelectableCount(): Int {
        var count = 0
        files.forEachIndexed { index, _ ->
            if (index > 0) {
                count++
            }
        }
        return count
    }

    private fun getFileAt(position: Int): ScanFile? {
        return if (position in files.indices) files[position] else null
    }

    /**
     * True when every file row is selected, and also when there are no file rows. The labelled
     * return only ends the current lambda call, so the loop runs to the end, but selected stays
     * false once cleared.
     */
    private fun isAllSelected(): Boolean {
        var selected = true
        files.forEachIndexed { index, file ->
            if (index > 0 && !file.isSelected) {
                selected = false
                return@forEachIndexed
            }
        }
        return selected
    }

    /**
     * A tap that lands on the select-all checkbox clicks the box directly. Rows without that view,
     * and taps elsewhere, click the whole row. Returning true marks the tap as handled.
     */
    override fun onTap(itemView: View?, position: Int, me: MotionEvent): Boolean {
        val checkBox =
            itemView?.findViewById<COUICheckBox>(com.oplus.phonemanager.clear.R.id.select_all_btn)
        if (checkBox != null && isTouchInsideView(checkBox, me)) {
            checkBox.performClick()
        } else {
            itemView?.performClick()
        }
        return true
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_GROUP_HEADER else VIEW_TYPE_GROUP_ITEM
    }

    /**
     * Null for positions outside the list.
     */
    override fun isItemSelected(position: Int): Boolean? {
        return getFileAt(position)?.isSelected
    }

    override fun setItemSelected(position: Int, isSelected: Boolean) {
        // The header position is never treated as a selectable file.
        if (position <= 0) {
            return
        }
        getFileAt(position)?.isSelected = isSelected
        getFileAt(position)?.let { listener.onFileSelectChanged(it, isSelected) }
    }

    private fun onSelectAllClicked(selectBox: COUICheckBox) {
        val isChecked = selectBox.isChecked()
        setAllSelected(isChecked)
    }

    /**
     * Changes only the files whose state differs, tells the listener once for the whole batch,
     * then refreshes the file rows; with 4 entries the range is start 1, count 3. Posting delays
     * the refresh to a later turn of the RecyclerView's message queue.
     */
    private fun setAllSelected(isSelected: Boolean) {
        files.forEachIndexed { index, file ->
            if (index > 0 && isSelected != file.isSelected) {
                file.isSelected = isSelected
            }
        }
        listener.onAllSelectChanged(isSelected)
        recyclerView.post {
            notifyItemRangeChanged(1, files.size - 1)
        }
    }

    private fun onFileClicked(file: ScanFile) {
        listener.onFileClick(file)
    }

    /**
     * After a row checkbox changes, the header is refreshed so its select-all box and summary are
     * rebound. The id argument is not used here.
     */
    private fun onFileCheckChanged(file: ScanFile, checkBox: COUICheckBox, id: Int) {
        val isChecked = checkBox.isChecked()
        file.isSelected = isChecked
        listener.onFileSelectChanged(file, isChecked)
        recyclerView.post {
            notifyHeaderChanged()
        }
    }

    private fun notifyHeaderChanged() {
        notifyItemChanged(0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 检查位置是否有效
        if (position < 0) {
            PhoneManagerLog.warn("SystemClearRecyclerAdap", "[onBindViewHolder] position $position")
            return
        }

        when (holder) {
            is SelectAllViewHolder -> {
                val selectAllHolder = holder
                val checkBox: COUICheckBox = selectAllHolder.selectAllBox
                // The header checkbox mirrors isAllSelected on every bind. Its click listener
                // reads the box's new state and applies it to all files.
                checkBox.setChecked(isAllSelected())
                checkBox.setOnClickListener { onSelectAllClicked(checkBox) }
                // The summary shows the number of file rows and their total size, both without the
                // placeholder, and that count also picks the plural form.
                val selectedCount = getSelectableCount()
                val textView = selectAllHolder.titleView
                val res = holder.itemView.getContext().resources
                val pluralsResId =
                    com.oplus.phonemanager.clear.R.plurals.clear_common_file_title_summary
                val args: Array<Any?> =
                    arrayOf(selectedCount, UnitConverter(holder.itemView.getContext())
                        .getUnitValue(getTotalSize()))
                val text: String = res.getQuantityString(pluralsResId, selectedCount, *args)
                textView.text = text
            }

            else -> {
                // Every non-header position is bound as a FileViewHolder, matching the view type
                // given out in onCreateViewHolder.
                val vh = holder as FileViewHolder
                val file = getFileAt(position)
                if (file != null) {
                    vh.itemView.setOnClickListener { onFileClicked(file) }
                    val drawable = ResourcesCompat.getDrawable(
                        context.resources,
                        com.oplus.phonemanager.clear.R.drawable.system_clear_file_icon,
                        null
                    )
                    vh.iconView.setImageDrawable(drawable)
                    vh.checkBox.setOnStateChangeListener { checkBox: COUICheckBox, id: Int ->
                        onFileCheckChanged(
                            file,
                            checkBox,
                            id
                        )
                    }
                    vh.checkBox.setChecked(file.isSelected)
                    // Computed from the file count and the zero-based index among files, leaving
                    // out the header, so the first file passes index 0.
                    val layoutPosition: Int =
                        PreferenceGroupPosition.computePosition(getItemCount() - 1, position - 1)
                    PreferenceGroupPosition.applyPositionToView(vh.itemView, layoutPosition)
                    bindFileItem(file, vh)
                } else {
                    // 处理空文件情况
                    PhoneManagerLog.warn("SystemClearRecyclerAdap", "[onBindViewHolder] file is null")
                }
            }
        }
    }

    /**
     * Puts the formatted size in dateView and builds a source label from the segment right after
     * the first "/data/", up to the next '/'. For /data/app1/cache/a.log the label is app1. Paths
     * without "/data/", or with no later '/', or with '/' straight after it, keep the default
     * "data".
     */
    private fun bindFileItem(file: ScanFile, viewHolder: FileViewHolder) {
        viewHolder.titleTextView.text = file.name
        viewHolder.dateView.text = StorageAndTimeUtils.formatSize(context, file.size)
        var path = "data"
        if (file.path.contains("/data/")) {
            val tmp = file.path.substringAfter("/data/")
            var index = -1
            for ((id, item) in tmp.withIndex()) {
                if (item == '/') {
                    index = id
                    break
                }
            }
            if(index > 0) {
                path = tmp.substring(0, index)
            }
        }
        viewHolder.fromView.text = context.getString(com.oplus.phonemanager.clear.R.string.clear_category_from, path)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_GROUP_HEADER -> {
                val titleLayout: View = LayoutInflater.from(context).inflate(
                    com.oplus.phonemanager.clear.R.layout.layout_duplicate_list_title,
                    parent, false
                )
                // Adds the system_clear_padding_top offset on top of the layout's own top padding
                // and keeps the other sides.
                titleLayout.setPadding(
                    titleLayout.paddingLeft,
                    titleLayout.paddingTop + titleLayout.getContext().getResources()
                        .getDimensionPixelOffset(com.oplus.phonemanager.clear.R.dimen.system_clear_padding_top),
                    titleLayout.paddingRight,
                    titleLayout.paddingBottom
                )
                viewHolder = SelectAllViewHolder(titleLayout)
            }

            else -> {
                // Large-font settings switch file rows to a separate layout.
                val layout = if (!ScreenUtils.isLargeFont(context)) {
                    com.oplus.phonemanager.clear.R.layout.category_file_item_layout
                } else {
                    com.oplus.phonemanager.clear.R.layout.category_file_item_layout_large
                }
                val itemLayout: View = LayoutInflater.from(context).inflate(layout, parent, false)
                viewHolder = FileViewHolder(itemLayout)
            }
        }
        return viewHolder
    }

    /**
     * Callbacks the host receives for row clicks and selection changes. onAllSelectChanged fires
     * once per select-all action rather than once per file.
     */
    interface FileActionListener {
        fun onFileClick(file: ScanFile)
        fun onFileSelectChanged(file: ScanFile, isCheck: Boolean)
        fun onAllSelectChanged(isCheck: Boolean)
    }

    inner class SelectAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.c {
        val titleView: TextView
        val selectAllBox: COUICheckBox

        init {
            this.titleView =
                itemView.findViewById<TextView>(com.oplus.phonemanager.clear.R.id.title_tv)
            this.selectAllBox =
                itemView.findViewById<COUICheckBox>(com.oplus.phonemanager.clear.R.id.select_all_btn)
        }

        /**
         * The header never draws a divider.
         */
        override fun drawDivider(): Boolean {
            return false
        }
    }

    inner class FileViewHolder(itemRootView: View) : BaseViewHolder(itemRootView) {
        val iconView: ImageView = itemView.findViewById(com.oplus.phonemanager.clear.R.id.item_icon)
        private val titleView: TextView = itemView.findViewById(com.oplus.phonemanager.clear.R.id.item_title)
        private val timeView: TextView = itemView.findViewById(com.oplus.phonemanager.clear.R.id.item_time)
        private val sizeView: TextView = itemView.findViewById(com.oplus.phonemanager.clear.R.id.item_size)
        val dateView: TextView = itemView.findViewById(com.oplus.phonemanager.clear.R.id.item_date)
        val fromView: TextView = itemView.findViewById(com.oplus.phonemanager.clear.R.id.item_from)
        val checkBox: COUICheckBox = itemView.findViewById(com.oplus.phonemanager.clear.R.id.item_checkbox)
        /**
         * titleView is private, and this getter lets the adapter set its text.
         */
        val titleTextView: TextView get() = titleView
        override fun getDividerAlignView(): View {
            return titleView
        }

        /**
         * No divider under the last file. In card-list layouts a divider is drawn only when the
         * computed position is 1 or 2, and other item layouts always draw one.
         */
        override fun drawDivider(): Boolean {
            if (getItemCount() - 1 == bindingAdapterPosition) {
                // 当显示最后一个文件 Item，底部分隔线不需要显示
                return false
            }
            return if (itemView is COUICardListSelectedItemLayout) {
                val position: Int = PreferenceGroupPosition.computePosition(
                    (getItemCount() - 1), bindingAdapterPosition - 1
                )
                (position == 1) || (position == 2)
            } else {
                true
            }
        }

        /**
         * Returns the adapter's full count, header included.
         */
        override fun getGroupItemCount(): Int {
            return getItemCount()
        }
    }
}
