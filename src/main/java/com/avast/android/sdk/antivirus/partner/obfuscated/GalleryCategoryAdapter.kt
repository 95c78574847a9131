/*
 * Drives a RecyclerView of gallery cleanup categories with a stage header at position 0, one row
 * per photoList entry and a footer at the end, so adapter position p shows photoList[p - 1]. The
 * header shows a total size and photo and video counts held in totalSize, totalPhotoNumber and
 * totalVideoNumber. updateItem, updateFooter and updateData change those totals along with the
 * list and then refresh the header. A category row shows either a real entry with an icon or
 * thumbnail, or a type 3 placeholder from addTransitionItem drawn with shadow views. The first
 * category bind starts shadow scanning through the supplied callback, and each bind restyles the
 * row bound before it for its group position.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.videoclear.data.VideoInfo
import com.oplus.phonemanager.clear.widget.ScanningImageView
import com.oplus.phonemanager.common.entity.PhotoGroupInfo

import kotlin.math.max

/**
 * photoList is changed in place by the update methods, so a caller holding the same list object
 * sees every change; the three totals start from the constructor values and are then kept by this
 * adapter.
 */
class GalleryCategoryAdapter(
    private val context: Context,
    private val photoList: MutableList<CategoryData>,
    private var totalSize: Long,
    private var totalPhotoNumber: Int,
    private var totalVideoNumber: Int,
    private val itemClickListener: ItemClickListener,
    private val startShadowScanning: (viewHolder: RecyclerView.ViewHolder) -> kotlin.Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Horizontal inset returned to the card list for drawing dividers under category rows.
     */
    private val dividerPadding: Int =
        context.resources.getDimensionPixelSize(com.support.preference.R.dimen.coui_preference_divider_default_horizontal_padding)
    /**
     * Last category holder bound and its adapter position, kept so its group position styling can
     * be recomputed after the list grows or its last item changes.
     */
    private var lastBoundViewHolder: RecyclerView.ViewHolder? = null
    private var animateEnabledFlag = true
    /**
     * True until the first category bind; it then starts shadow scanning once, and bindCategory
     * uses it to choose 1 or 0 alpha for the placeholder shadows.
     */
    private var shadowScanEnabled = true
    /**
     * While awaitingBind is set, new category holders start with scanning true, and
     * onBindViewHolder calls resetFlags when remainingBinds, decremented on each category bind,
     * reaches 0.
     */
    private var awaitingBind = false
    private var remainingBinds = 0
    private var headerBound = false
    private var footerBound = false
    /**
     * Header holder remembered at creation so updateFooter can rebind the header text directly
     * instead of waiting for a notify pass.
     */
    private var stageViewHolder: StageViewHolder? = null
    /**
     * Incremented by each addTransitionItem call and copied into CategoryViewHolder.index on binds
     * made while awaitingBind is false.
     */
    private var transitionCount = 0
    private var expectedCount = 0
    private var itemUpdated = false
    private var videoCount = 0
    private var duplicateVideoCount = 0
    /**
     * Set by addTransitionItem and cleared by updateFooter; isTransitionOnly requires it.
     */
    private var initialized = true
    private var transitionAdded = false
    /**
     * Type of the last placeholder added; updateFooter sets it to 0 for a type 0 replacement and
     * to 1 otherwise.
     */
    private var transitionType = -1
    private var lastBoundPosition = -1

    interface ItemClickListener {
        fun onItemClick(data: CategoryData)
    }

    inner class CategoryViewHolder(
        rootView: View,
        private val viewType: Int,
    ) : BaseViewHolder(rootView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)!!
        val titleView: TextView = itemView.findViewById(R.id.title)!!
        val titleShadow: View = itemView.findViewById(R.id.title_shadow)!!
        val titleShadowScanning: ScanningImageView =
            itemView.findViewById(R.id.title_shadow_scanning)!!
        val summaryView: TextView = itemView.findViewById(R.id.summary)!!
        val summaryShadow: View = itemView.findViewById(R.id.summary_shadow)!!
        val summaryShadowScanning: ScanningImageView =
            itemView.findViewById(R.id.summary_shadow_scanning)!!
        val tipsView: TextView = itemView.findViewById(R.id.tips)!!
        val goOptView: TextView = itemView.findViewById(R.id.go_opt)!!
        val imageViewShadow: ImageView = itemView.findViewById(R.id.imageView_shadow)!!
        val imageViewShadowScanning: ScanningImageView = itemView.findViewById(
            R.id.imageView_shadow_scanning
        )!!!!
        val jumpView: ImageView = itemView.findViewById(R.id.jump)!!
        val jumpShadow: View = itemView.findViewById(R.id.jump_shadow)!!
        val jumpShadowScanning: ScanningImageView = itemView.findViewById(
            R.id.jump_shadow_scanning
        )!!!!
        var scanning = false
        var index = 0
        var expectedPosition = 0
        var selected = false

        override fun getDividerAlignView(): View? {
            return titleView
        }

        override fun getDividerInset(): Int {
            return dividerPadding
        }

        override fun drawDivider(): Boolean {
            // Only category rows (view type 2) draw a divider, and only when computePosition,
            // given the row's index in photoList, returns 1 or 2.
            if (getItemViewType(bindingAdapterPosition) != 2) return false
            val itemView = itemView
            var drawDivider = false
            if (itemView is COUICardListSelectedItemLayout) {
                val groupPosition = PreferenceGroupPosition.computePosition(
                    photoList.size,
                    bindingAdapterPosition - 1
                )
                drawDivider = groupPosition == 1 || groupPosition == 2
            }
            return drawDivider
        }

        override fun getGroupItemCount(): Int {
            // Returns the full adapter count, header and footer included, not photoList.size.
            return itemCount
        }
    }

    inner class StageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        private val imageView: ImageView = itemView.findViewById(R.id.imageView)!!
        val titleView: TextView = itemView.findViewById(R.id.title)!!
        val summaryView: TextView = itemView.findViewById(R.id.summary)!!
        override fun drawDivider(): Boolean {
            return false
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.c {
        override fun drawDivider(): Boolean {
            return false
        }
    }

    /**
     * A negative argument keeps the stored count. Example: videoCount 4 and duplicateVideoCount 2,
     * then (-1, 5) gives 4 + 5 = 9 as the video total.
     */
    private fun updateVideoCounts(videoNum: Int, duplicateNum: Int) {
        if (videoNum >= 0) videoCount = videoNum
        if (duplicateNum >= 0) duplicateVideoCount = duplicateNum
        totalVideoNumber = videoCount + duplicateVideoCount
    }

    /**
     * The summary line ignores its string id, because format 2 builds its text from the clamped
     * photo and video counts. The title uses format 1, which puts the formatted totalSize into the
     * title string.
     */
    private fun bindStageTitle(holder: StageViewHolder) {
        holder.summaryView.text = Html.fromHtml(
            buildStageTitle(
                context,
                R.plurals.clear_photo_stage_view_title_total,
                2
            ), Html.FROM_HTML_MODE_LEGACY
        )
        val titleString = buildStageTitle(context, R.string.clear_special_stage_title, 1)
        val sizeString = FileSizeFormatter.formatSize(context, totalSize)
        holder.titleView.text = titleString
        if (sizeString != null) {
            // The size number is drawn large and bold, its last two characters (the unit) smaller
            val end = titleString.indexOf(sizeString) + sizeString.length
            // The unit is taken to be the last two characters. Example: "Free 12 MB" with size "12
            // MB" gives end 10 and start 8, so "12 " is large and bold and "MB" is small.
            val start = end - 2
            // A space goes in at end, after every span offset, so offsets computed on titleString
            // stay valid in newTitle.
            val newTitle = StringBuilder(titleString).insert(end, ' ').toString()
            val spannable = SpannableString(newTitle)
            spannable.setSpan(
                AbsoluteSizeSpan(36, true),
                newTitle.indexOf(sizeString),
                start,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                newTitle.indexOf(sizeString),
                start,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#00990F")),
                newTitle.indexOf(sizeString),
                start,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#00990F")), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            holder.titleView.text = spannable
        }
    }

    /**
     * Fills a row from category. Type 3 placeholders hide the real views and show the shadow
     * views, and any other type does the reverse.
     */
    private fun bindCategory(holder: CategoryViewHolder, category: CategoryData) {
        holder.titleView.text = category.title
        holder.summaryView.text = Html.fromHtml(category.summary, Html.FROM_HTML_MODE_LEGACY)
        // The tips and go-opt views are hidden on every bind, so a recycled holder never keeps
        // them.
        holder.tipsView.visibility = View.GONE
        holder.goOptView.visibility = View.GONE
        holder.selected = category.selected
        PhoneManagerLog.debug(
            TAG,
            "[onBindViewHolder] categoryId = " + category.categoryId + ", summary.text=" + holder.summaryView.text
        )
        holder.imageViewShadow.visibility = View.VISIBLE
        if (category.type == 3) {
            holder.imageViewShadow.alpha = if (shadowScanEnabled) 1.0f else 0.0f
            holder.jumpShadow.visibility = View.VISIBLE
            holder.jumpShadow.alpha = if (shadowScanEnabled) 1.0f else 0.0f
            holder.imageView.visibility = View.GONE
            holder.imageView.alpha = 0.0f
            holder.titleShadow.visibility = View.VISIBLE
            holder.titleShadow.alpha = if (shadowScanEnabled) 1.0f else 0.0f
            holder.titleView.visibility = View.GONE
            holder.titleView.alpha = 0.0f
            holder.summaryView.visibility = View.GONE
            holder.summaryView.alpha = 0.0f
            holder.summaryShadow.visibility = View.VISIBLE
            holder.summaryShadow.alpha = if (shadowScanEnabled) 1.0f else 0.0f
            holder.jumpView.visibility = View.GONE
            holder.jumpView.alpha = 0.0f
            // Placeholder rows are not treated as scanning even if the holder was created with
            // scanning true.
            holder.scanning = false
        } else {
            holder.imageView.visibility = View.VISIBLE
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.alpha = 1.0f
            holder.summaryView.visibility = View.VISIBLE
            holder.summaryView.alpha = 1.0f
            holder.jumpView.visibility = View.VISIBLE
            holder.jumpView.alpha = 1.0f
            if (category.iconRes > 0) {
                // The icon view is visible but gets alpha 1 only for a selected category, and is
                // transparent otherwise.
                holder.imageView.alpha = if (holder.selected) 1.0f else 0.0f
                holder.imageView.setImageDrawable(
                    DrawableLoader.getDrawable(
                        context,
                        category.iconRes
                    )
                )
                ShadowScanHelper.getInstance().applyIconStyle(context, holder.imageView, false)
            } else {
                // Any failure while loading the thumbnail is logged and swallowed, so the rest of
                // the list still binds.
                try {
                    val thumbnailList: MutableList<String> = ArrayList()
                    val defaultThumbnailId =
                        com.oplus.phonemanager.common.R.drawable.gallery_clear_default_icon
                    collectThumbnails(category, thumbnailList)
                    holder.imageView.alpha = if (holder.selected) 1.0f else 0.0f
                    if (thumbnailList.isNotEmpty()) {
                        // Only the first collected path is displayed, with rounded corners and the
                        // default icon as placeholder and error image.
                        val path = thumbnailList.removeAt(0)
                        ImageLoader.getInstance().with(context.applicationContext).setTag(path)
                            .setCornerRadius(
                                context.resources.getDimensionPixelSize(
                                    com.oplus.phonemanager.common.R.dimen.common_M4
                                )
                            )
                            .setPlaceholderId(defaultThumbnailId)
                            .setErrorId(defaultThumbnailId)
                            .into(holder.imageView)
                    } else {
                        holder.imageView.setImageDrawable(
                            DrawableLoader.getDrawable(
                                context,
                                defaultThumbnailId
                            )
                        )
                        // With no usable thumbnail the default icon is fitted to the centre and
                        // given the same icon style as resource icons.
                        holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        ShadowScanHelper.getInstance().applyIconStyle(context, holder.imageView, false)
                    }
                } catch (e: Throwable) {
                    PhoneManagerLog.warn(TAG, "[onBindViewHolder] fail error = ${e.message}")
                }
            }
        }
    }

    /**
     * Adds up to the first three non-empty paths to listToShow. Type 0 looks up the category's
     * photo groups by id and uses each group's first image path. Any other type reads mediaList as
     * VideoInfo icon paths.
     */
    private fun collectThumbnails(category: CategoryData, listToShow: MutableList<String>) {
        var thumbnailCount = 0
        val thumbnailCountLimit = 3
        val list = if (category.type == 0) {
            val photoCategory =
                PhotoCategoryManager.getInstance().getCategory(category.categoryId)
            photoCategory?.mGroupList
        } else {
            category.mediaList
        }
        if (list == null || list.isEmpty()) return
        // The limit counts the items examined, not the paths kept, so empty or mistyped items can
        // leave fewer than three paths.
        while (thumbnailCount < list.size && thumbnailCount < thumbnailCountLimit) {
            val item = list[thumbnailCount]
            val iconPath = if (category.type == 0) {
                (item as? PhotoGroupInfo)?.mItemList?.getOrNull(0)?.mImagePath ?: ""
            } else {
                (item as? VideoInfo)?.mIconPath ?: ""
            }
            if (iconPath.isNotEmpty()) {
                listToShow.add(iconPath)
            }
            thumbnailCount++
        }
    }

    /**
     * formatType 1 puts the formatted totalSize into stringId, 2 describes the photo and video
     * counts, 3 uses stringId as a plural with the photo count and size, and any other value
     * returns stringId unformatted.
     */
    private fun buildStageTitle(context: Context, stringId: Int, formatType: Int): String {
        return when (formatType) {
            1 -> {
                context.getString(
                    stringId,
                    FileSizeFormatter.formatSize(
                        context,
                        totalSize
                    )
                )
            }

            2 -> {
                // Negative totals are clamped to 0 before choosing a wording. Example: 5 photos
                // and 0 videos match no earlier branch and fall to the else branch, returning the
                // photo string alone.
                val photoCount = max(totalPhotoNumber, 0)
                val videoCount = max(totalVideoNumber, 0)
                val photoString = context.resources.getQuantityString(
                    R.plurals.clear_photo_stage_view_title_total,
                    photoCount,
                    photoCount
                )
                val videoString = context.resources.getQuantityString(
                    R.plurals.clear_gallery_stage_view_title_video_v2,
                    videoCount,
                    videoCount
                )
                when {
                    photoCount > 0 && videoCount > 0 -> {
                        context.getString(
                            R.string.clear_gallery_stage_view_title_summary,
                            photoString,
                            videoString
                        )
                    }

                    photoCount <= 0 && videoCount > 0 -> {
                        context.resources.getQuantityString(
                            R.plurals.clear_video_number,
                            videoCount,
                            videoCount
                        )
                    }

                    // Reached only when both counts are 0, and it still uses the combined summary
                    // with two zero counts.
                    photoCount <= 0 -> {
                        context.getString(
                            R.string.clear_gallery_stage_view_title_summary,
                            photoString,
                            videoString
                        )
                    }

                    else -> {
                        photoString
                    }
                }
            }

            3 -> {
                val photoCount = this.totalPhotoNumber
                context.resources.getQuantityString(
                    stringId, photoCount,
                    photoCount,
                    FileSizeFormatter.formatSize(
                        context,
                        totalSize
                    )
                )
            }

            else -> {
                context.getString(stringId)
            }
        }
    }

    /**
     * Ends the awaiting-bind phase so later holders are created without the scanning state.
     */
    private fun resetFlags() {
        awaitingBind = false
        headerBound = false
        footerBound = false
    }

    /**
     * Replaces the category with the same categoryId only when its summary text differs, and
     * shifts the totals by the difference. Example: totalSize 100, old item size 30, new item size
     * 50 gives 100 + 50 - 30 = 120. Unknown ids are ignored.
     */
    fun updateItem(videoNumber: Int, duplicateVideoNumber: Int, newData: CategoryData) {
        val itemIndex = photoList.indexOfFirst { it.categoryId == newData.categoryId }
        if (itemIndex == -1) return
        if (photoList[itemIndex].summary != newData.summary) {
            itemUpdated = true
            newData.changed = true
            val nowSize = totalSize + newData.size
            totalSize = nowSize - photoList[itemIndex].size
            val nowCount = totalPhotoNumber + newData.photoCount
            totalPhotoNumber = nowCount - photoList[itemIndex].photoCount
            updateVideoCounts(videoNumber, duplicateVideoNumber)
            photoList[itemIndex] = newData
            // Rows are offset by one for the header, and the header is notified too because its
            // totals changed.
            notifyItemChanged(itemIndex + 1)
            notifyItemChanged(0)
        }
    }

    /**
     * The two extra positions are the stage header and the footer, so an empty list still shows
     * both.
     */
    override fun getItemCount(): Int {
        return photoList.size + 2
    }

    /**
     * Example: with three categories the count is 5, position 0 is the header (1), 1 to 3 are
     * categories (2) and 4 is the footer (3).
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 1
            itemCount - 1 -> 3
            else -> 2
        }
    }

    /**
     * Appends a type 3 placeholder row and notifies at photoList.size, which after the append is
     * the new row's adapter position; with two rows before, the placeholder lands at 3 and the
     * footer moves to 4.
     */
    fun addTransitionItem(type: Int) {
        initialized = true
        transitionType = type
        transitionAdded = true
        photoList.add(
            CategoryData(
                "transition",
                "",
                "",
                0,
                0,
                type = 3
            )
        )
        transitionCount++
        notifyItemInserted(photoList.size)
    }

    /**
     * Header positions rebind the stage text, footer positions bind nothing, and all other
     * positions are bound as category rows below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < 0) {
            PhoneManagerLog.warn(TAG, "[onBindViewHolder] position $position")
            return
        }
        when (getItemViewType(position)) {
            1 -> {
                (holder as? StageViewHolder)?.let { bindStageTitle(it) }
                return
            }

            3 -> {
                return
            }
        }
        val categoryHolder = holder as CategoryViewHolder
        val item = getItem(position) ?: return
        // Placeholder rows are left unclickable, and only real rows get a listener that reports
        // their CategoryData.
        categoryHolder.itemView.isClickable = item.type != 3
        if (categoryHolder.itemView.isClickable) {
            categoryHolder.itemView.setOnClickListener {
                itemClickListener.onItemClick(item)
            }
        }
        if (position >= 1) {
            val group = PreferenceGroupPosition.computePosition(photoList.size, position - 1)
            PreferenceGroupPosition.applyPositionToView(holder.itemView, group)
        }
        bindCategory(categoryHolder, item)
        // Scanning is started for the first category bound only; clearing the flag also makes
        // later placeholder shadows start transparent.
        if (shadowScanEnabled) {
            startShadowScanning(categoryHolder)
            shadowScanEnabled = false
        }
        if (itemUpdated) {
            itemUpdated = false
        }
        // The previous row is restyled using the current photoList.size, so a row bound when it
        // was last in a shorter list gets the position for the present size.
        lastBoundViewHolder?.itemView?.let { view ->
            val pos = PreferenceGroupPosition.computePosition(photoList.size, lastBoundPosition - 1)
            PreferenceGroupPosition.applyPositionToView(view, pos)
        }
        lastBoundViewHolder = categoryHolder
        lastBoundPosition = categoryHolder.bindingAdapterPosition
        remainingBinds--
        if (awaitingBind) {
            if (remainingBinds == 0) resetFlags()
        } else {
            categoryHolder.index = transitionCount
            categoryHolder.expectedPosition = expectedCount - 1
        }
    }

    /**
     * View type 1 inflates the header, 3 the footer, and every other type falls through to a
     * category row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.clear_gallery_stage_view,
                    parent,
                    false
                )
                return StageViewHolder(view).also { stageViewHolder = it }
            }

            3 -> {
                val itemView: View =
                    LayoutInflater.from(context)
                        .inflate(R.layout.clear_adapter_foot_view, parent, false)
                return FooterViewHolder(itemView)
            }

            else -> {}
        }
        val view = LayoutInflater.from(context).inflate(
            R.layout.clear_photo_advice_category_adapter,
            parent,
            false
        )
        // Holders created during an awaiting-bind phase start in the scanning state.
        return if (awaitingBind && remainingBinds >= 0) {
            CategoryViewHolder(view, viewType).apply { scanning = true }
        } else {
            CategoryViewHolder(view, viewType)
        }
    }

    /**
     * Returns null for the header, the footer and any out-of-range position; positions 1 to
     * photoList.size map to photoList[position - 1].
     */
    fun getItem(position: Int): CategoryData? {
        return if (position <= 0 || position > photoList.size) null else photoList[position - 1]
    }

    /**
     * True only when the list holds just one type 3 placeholder and initialized is set.
     */
    fun isTransitionOnly(): Boolean {
        return photoList.size == 1 && photoList[0].type == 3 && isInitialized()
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * A non-empty fileList replaces the rows, otherwise a non-null file becomes the only row, and
     * with neither the rows stay as they were. The three totals are overwritten in every case
     * before a full rebind.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(
        fileList: List<CategoryData>?, file: CategoryData?,
        size: Long, photoNumber: Int, videoNumber: Int,
    ) {
        if (!fileList.isNullOrEmpty()) {
            photoList.clear()
            photoList.addAll(fileList)
        } else if (file != null) {
            photoList.clear()
            photoList.add(file)
        }
        this.totalSize = size
        this.totalPhotoNumber = photoNumber
        this.totalVideoNumber = videoNumber
        notifyDataSetChanged()
    }

    /**
     * Replaces the last category row, at adapter position photoList.size, rather than the footer
     * view. totalMediaSize and photoNumber are added as deltas, while the video counts go through
     * updateVideoCounts.
     */
    fun updateFooter(
        totalMediaSize: Long, photoNumber: Int, videoNumber: Int, duplicateVideoNumber: Int,
        newData: CategoryData,
    ) {
        val footerIndex = photoList.size
        if (photoList.isEmpty()) {
            PhoneManagerLog.warn(TAG, "adapter data is empty!")
            return
        }
        photoList[footerIndex - 1] = newData
        // The previous row's styling is recomputed before the replacement is redrawn.
        lastBoundViewHolder?.itemView?.let { view ->
            val pos = PreferenceGroupPosition.computePosition(photoList.size, lastBoundPosition - 1)
            PreferenceGroupPosition.applyPositionToView(view, pos)
        }
        transitionType = if (newData.type == 0) 0 else 1
        val previousVideoTotal = totalVideoNumber
        updateVideoCounts(videoNumber, duplicateVideoNumber)
        notifyItemChanged(footerIndex)
        // The header is refreshed only if something changed. Example: a previous video total of 6
        // and new counts 4 and 3 give 7, so the header updates even when the size and photo deltas
        // are 0.
        if (totalMediaSize != 0L || photoNumber != 0 || this.videoCount + this.duplicateVideoCount != previousVideoTotal) {
            this.totalSize += totalMediaSize
            this.totalPhotoNumber += photoNumber
            totalVideoNumber = this.videoCount + this.duplicateVideoCount
            // A created header holder is rebound directly; without one, position 0 is notified
            // instead.
            stageViewHolder?.let { bindStageTitle(it) } ?: notifyItemChanged(0)
        }
        newData.changed = true
        // Clearing initialized makes isTransitionOnly false until addTransitionItem sets it again.
        initialized = false
    }

    companion object {
        private const val TAG = "GalleryClearCategoryAdapter"
    }
}
