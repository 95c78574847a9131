/*
 * Shows a list of FileWrapper entries as RecyclerView rows with an icon, a title, a size and date
 * summary, a source line and a checkbox, and can add one footer row whose content footerCallback
 * fills in. When showFooter is set and there are at least four files, the footer sits at adapter
 * position 3 and later files shift down by one. With fewer files, the footer slot is position
 * files.size. getFileAt turns adapter positions into list indexes, and selection changes, from the
 * checkbox or from setItemSelected, are reported to fileEventListener.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.reactivex.rxjava3.disposables.CompositeDisposable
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
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.ad.AdContainerCallback
import com.oplus.phonemanager.common.R as CommonR

/**
 *  文件分类页面的adapter
 */
class FileCategoryAdapter(
    private val context: Context,
    files: MutableList<FileWrapper>,
    sortType: Int,
    private val fileEventListener: FileEventListener,
    recyclerView: RecyclerView
) : BaseSelectableAdapter<RecyclerView.ViewHolder>(context, recyclerView) {

    /**
     * This is the caller's list itself, not a copy, so updateFiles also changes the list the
     * caller passed in.
     */
    private val files: MutableList<FileWrapper>
    private val disposables = CompositeDisposable()
    var footerCallback: AdContainerCallback? = null
    private var showFooter = false
    /**
     * Added to files.size in getItemCount and taken away again in getGroupItemCount, so only file
     * rows count toward the divider group.
     */
    private var footerCount = 0
    var sortType: Int

    init {
        this.files = files
        this.sortType = sortType
    }

    inner class FileItemViewHolder(itemRootView: View) : BaseViewHolder(itemRootView) {
        val icon: ImageView
        val title: TextView
        val size: TextView
        val date: TextView
        val from: TextView
        val checkBox: COUICheckBox

        init {
            icon = itemView.findViewById(R.id.item_icon)
            title = itemView.findViewById(R.id.item_title)
            size = itemView.findViewById(R.id.item_size)
            date = itemView.findViewById(R.id.item_date)
            from = itemView.findViewById(R.id.item_from)
            checkBox = itemView.findViewById(R.id.item_checkbox)
        }

        /**
         * All file rows share the divider inset the adapter reports.
         */
        public override fun getDividerInset(): Int {
            return this@FileCategoryAdapter.dividerPadding
        }

        public override fun getDividerAlignView(): View {
            return title
        }

        /**
         * With the footer in the middle of the list, the row just above it (position 2) and the
         * last row (position files.size) draw no divider. The row before the last does draw one,
         * whatever the base rule says.
         */
        override fun drawDivider(): Boolean {
            if (showFooter && files.size >= 4) {
                if (bindingAdapterPosition == 2) {
                    return false
                }
                if (bindingAdapterPosition == files.size) {
                    return false
                }
                if (bindingAdapterPosition == files.size - 1) {
                    return true
                }
            }
            return super.drawDivider()
        }

        /**
         * Equals files.size, because the footer rows are left out.
         */
        override fun getGroupItemCount(): Int {
            return itemCount - footerCount
        }
    }


    /*
        文件item
     */
    private fun bindFileItem(file: FileWrapper, holder: FileItemViewHolder) {
        // The size goes into the summary shown in the date view, and the size view is not set
        // here.
        holder.title.text = file.title
        //显示size和时间
        holder.date.text = buildSummary(
            StorageAndTimeUtils.formatSize(context, file.size),
            file.date
        )
        if (file.src.isNotEmpty()) {
            holder.from.text =
                context.getString(R.string.clear_category_from, file.src)
        } else {
            // Cleared so that a recycled row does not keep the previous file's source text.
            holder.from.text = ""
        }
    }

    /*
     * 拼接大小和日期的摘要文本
     */
    private fun buildSummary(size: String, date: String): Spanned {
        // The formatted resource is parsed as HTML, so markup in size or date becomes spans.
        return Html.fromHtml(
            BaseApplication.appContext.getString(
                R.string.adapter_summary_size_with_line,
                size, date
            ),
            Html.FROM_HTML_MODE_LEGACY
        )
    }


    /**
     * Holder for the footer row; its view group is passed to footerCallback.onBind when bound.
     */
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.c {
        override fun drawDivider(): Boolean {
            // 隐藏分割线
            return false
        }
    }


    fun release() {
        // Once disposed, a CompositeDisposable also disposes anything added to it later.
        disposables.dispose()
    }

    /*
     * 更新文件列表并刷新界面
     */
    fun updateFiles(fileList: List<FileWrapper>?) {
        // A null or empty list is ignored, so the current files stay shown; this method can never
        // empty the list.
        if (!fileList.isNullOrEmpty()) {
            files.clear()
            files.addAll(fileList)
            notifyDataSetChanged()
        }
    }

    override fun onTap(view: View?, position: Int, me: MotionEvent): Boolean {
        // Touches on the footer are passed straight to its view, so it handles its own clicks. The
        // event is reported as consumed in both branches.
        if (isFooterPosition(position)) {
            view?.dispatchTouchEvent(me)
        } else {
            super.onTap(view, position, me)
        }
        return true
    }

    /**
     * Receives row clicks and selection changes for single files.
     */
    interface FileEventListener {
        /**
         * 条目被点击
         */
        fun onItemClicked(file: FileWrapper)
        /**
         * Called both from the row checkbox and from setItemSelected.
         */
        fun onItemChecked(file: FileWrapper, isChecked: Boolean)
    }

    override fun getItemCount(): Int {
        return files.size + footerCount

    }

    override fun getItemViewType(position: Int): Int {
        // 1 marks the footer and 0 a file row; onCreateViewHolder picks the layout with the same
        // values.
        return if (isFooterPosition(position)) 1 else 0
    }

    /*
        遍历可以清理的item
     */
    private fun getFileAt(position: Int): FileWrapper? {
        // Footer positions give null, so callers that take a position must handle that. Example
        // with five files and the footer on: positions 0 to 2 map to files 0 to 2, position 3 is
        // the footer, and position 4 maps to files[3].
        return if (isFooterPosition(position)) {
            null
        } else {
            // 显示广告的话整个列表就被往下移一位，所以需要减 1
            if (showFooter && files.size >= 4 && position > 3) {
                files[position - 1]
            } else {
                files[position]
            }
        }
    }

    /**
     * With fewer than four files the footer slot is files.size whatever showFooter says. It is
     * only reached when footerCount makes getItemCount include it.
     */
    private fun isFooterPosition(position: Int): Boolean {
        return (showFooter && files.size >= 4 && position == 3) || (files.size < 4 && position == files.size)
    }

    /**
     * 返回对应位置条目的选中状态
     */
    override fun isItemSelected(position: Int): Boolean? {
        // Gives null for the footer, which has no selection state.
        val fileWrapper = getFileAt(position)
        return fileWrapper?.isSelected
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < 0) {
            PhoneManagerLog.warn(TAG, "[onBindViewHolder] position $position")
            return
        }
        // Footer rows are checked before the cast below, so the cast only sees file rows.
        if (holder is FooterViewHolder) {
            footerCallback?.onBind(holder.itemView as ViewGroup)
            return
        }

        @Suppress("NAME_SHADOWING") val holder = holder as FileItemViewHolder
        val file = getFileAt(position)
        if (file == null) {
            PhoneManagerLog.warn(TAG, "[onBindViewHolder] file is null")
            return
        }
        // The click listener is bound again on each bind, so a recycled row reports the file it
        // now shows.
        holder.itemView.setOnClickListener { fileEventListener.onItemClicked(file) }

        //展示缩略图
        if (holder.icon.drawable == null || holder.icon.tag == null || holder.icon.tag != file.path) {
            // Icons reload only when the view has no drawable or is tagged with a different path.
            // Tagging the view with the path lets a recycled row skip reloading the same file.
            // This branch handles type code 16, which the code comment calls video.
            if (FileTypeHelper.getTypeCodeForPath(file.path) == 16) {
                //视频类
                holder.icon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context!!.resources,
                        CommonR.drawable.common_file_video_icon,
                        null
                    )
                )
                // The tag is set before the async load starts, and the loader gets the same path
                // as its tag.
                holder.icon.tag = file.path
                ImageLoader.getInstance().with(context!!).setTag(file.path).setCornerRadius(
                    context!!.resources.getDimensionPixelOffset(CommonR.dimen.common_M4)
                )
                    .setPlaceholderId(CommonR.drawable.common_file_video_icon)
                    .setErrorId(CommonR.drawable.common_file_video_icon).setFitToBounds(false).into(holder.icon)
            } else if (FileTypeHelper.getTypeCodeForPath(file.path) == 4) {
                //图片类
                holder.icon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context!!.resources,
                        CommonR.drawable.common_file_image_icon,
                        null
                    )
                )
                holder.icon.tag = file.path
                ImageLoader.getInstance().with(context).setTag(file.path).setPlaceholderId(CommonR.drawable.common_file_image_icon)
                    .setErrorId(CommonR.drawable.common_file_image_icon).setFitToBounds(false).into(holder.icon)
            } else {
                // Other types take a cached icon; if it is null, the old drawable stays but the
                // tag still moves to this path.
                FileIconCache.getFileIcon(
                    context!!,
                    FileTypeHelper.getTypeCodeForPath(file.path)
                )?.let {
                    holder.icon.setImageDrawable(it)
                }
                holder.icon.tag = file.path
            }
        }


        //  checkevents
        holder.checkBox.setOnStateChangeListener { checkBox, _ ->
            if (file.isSelected == checkBox.isChecked) return@setOnStateChangeListener
            // The listener is set before isChecked is assigned below. Its equality check makes
            // that assignment a no-op, so binding does not report a false change to
            // fileEventListener.
            file.isSelected = checkBox.isChecked
            fileEventListener.onItemChecked(file, checkBox.isChecked)
        }


        // set isSelect
        holder.checkBox.isChecked = file.isSelected

        // set position
        val allCount =  if (showFooter && files.size >= 4) {
            // The count includes the footer slot, so position types are worked out across file
            // rows and footer together.
            files.size + 1
        }else{
            files.size
        }
        var spanSize = PreferenceGroupPosition.computePosition(allCount, position)
        // 显示底部条目时，调整其前后条目的位置类型
        if (showFooter && files.size >= 4) {
            // The footer splits the group, so the row above it and the row after it get their
            // types overridden. With exactly four files, position 4 is the only row after the
            // footer.
            if (position == 2) {
                spanSize = 3
            }
            if (position == 4) {
                spanSize = if (files.size == 4) 4 else 1
            }
        }
        // Applied on every bind, since a recycled view may keep the type of its last position.
        PreferenceGroupPosition.applyPositionToView(holder.itemView, spanSize)
        bindFileItem(file, holder)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            // Large-font mode inflates a separate file-row layout.
            val layout =  if (ScreenUtils.isLargeFont(context)) R.layout.category_file_item_layout_large
            else R.layout.category_file_item_layout
            FileItemViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
        } else {
            FooterViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.category_list_item_footer, parent, false)
            )
        }
    }

    /**
     * Footer positions find no file and do nothing. For a file, the flag is set and then the
     * listener is told, even if the value did not change.
     */
    override fun setItemSelected(position: Int, isSelected: Boolean) {
        getFileAt(position)?.isSelected = isSelected
        val file = getFileAt(position) ?: return
        fileEventListener.onItemChecked(file, isSelected)
    }

    companion object {
        private const val TAG = "CategoryRecyclerAdapter"
    }
}
