/*
 * Feeds a RecyclerView with a photo-cleanup screen built from up to four row kinds: a header at
 * position 0, an optional auto-scrolling advice carousel at position 1, one row per category, and
 * a footer that hands its container to an ad callback. Category rows are bound from photoList by
 * adapter position, so photoList[i] backs row i. The carousel's ViewPager2 shows the advice cards
 * between two edge copies; pageChangeListener maps pager pages to indicator dots, jumps off the
 * copies when scrolling settles, and pauses or resumes autoPlayRunnable. The runnable and the
 * listener share viewPager, pagerAdapter and pageIndicator, and these are only set after
 * bindAdviseCard has run.
 */
package com.oplus.phonemanager.clear.photoclear

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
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
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DrawableLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoClearCategoryData
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.ShadowScanHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.ad.AdContainerCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * The constructor only stores its arguments and reads the divider inset; no views exist until
 * RecyclerView creates and binds holders.
 */
class PhotoClearCategoryAdapter(
    context: Context,
    photoList: List<PhotoClearCategoryData>,
    adviseCardList: List<PhotoClearCategoryData>?,
    itemClickListener: OnCategoryClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val context: Context
    /**
     * Last bound carousel holder, kept so updateData can hide the carousel when the advice list is
     * empty.
     */
    private var adviseCardHolder: AdviseCardViewHolder? = null
    private var adviseCardList: List<PhotoClearCategoryData>?
    private val dividerPadding: Int
    /**
     * Main-looper handler; all auto-play ticks are posted here, and both startAutoPlay and
     * stopAutoPlay clear every pending message on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * False while the user drags the carousel; the runnable keeps rescheduling but does not
     * advance the page.
     */
    private var isPlaying: Boolean
    private var itemClickListener: OnCategoryClickListener
    /**
     * Category id of the last clicked category, or -1 for none; bindAdviseCard uses it to open the
     * carousel on the matching card.
     */
    private var lastClickCategory: Int
    /**
     * One-shot flag: the first time the runnable reaches the trailing copy page it jumps to page 1
     * without animation, and after that it scrolls there.
     */
    private var loopEnabled: Boolean
    var pagerAdapter: PhotoClearAdviseAdapter? = null
        private set
    var pageIndicator: COUIPageIndicator? = null
        private set
    private var photoList: List<PhotoClearCategoryData>
    /**
     * Set when a drag begins, so the next idle state restarts the auto-play timer exactly once.
     */
    private var restartPending: Boolean
    private var viewPager: ViewPager2? = null
    private var adListener: AdContainerCallback? = null
    /**
     * Slot 0 holds the change in positionOffset since the previous scroll callback, and slot 1
     * holds the change from the callback before, giving the scroll direction.
     */
    private val currentOffsets = floatArrayOf(0.0f, 0.0f)
    /**
     * Raw positionOffset from the last onPageScrolled call, used to compute the delta in
     * currentOffsets[0].
     */
    private val previousOffsets = floatArrayOf(0.0f)

    inner class AdviseCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.c {
        // Dot indicator under the carousel; bindAdviseCard also publishes it to the adapter-level
        // pageIndicator.
        val indicatorView: COUIPageIndicator = itemView.findViewById(R.id.clean_advise_indicator)
        var pagerAdapter: PhotoClearAdviseAdapter? = null
        val titleView: TextView = itemView.findViewById(R.id.clear_advise_card_title)
        val viewPager: ViewPager2 = itemView.findViewById(R.id.clean_advise_viewpager)

        override fun drawDivider() = false
    }

    /**
     * Holder for the header (type 1) and category rows (type 2); only type 2 layouts have the
     * tips, shortcut, shadow, lock and eye views, so those stay null for the header.
     */
    inner class CategoryViewHolder(rootView: View, private val viewType: Int) :
        BaseViewHolder(rootView) {
        var eyeView: ImageView? = null
            private set
        val iconView: ImageView = itemView.findViewById(R.id.imageView)
        var lockView: ImageView? = null
            private set
        var shadowView: ImageView? = null
            private set
        val summaryView: TextView = itemView.findViewById(R.id.summary)
        val titleView: TextView = itemView.findViewById(R.id.title)
        private var tipsView: TextView? = null
        private var goOptView: TextView? = null

        init {
            if (viewType == 2) {
                this.tipsView = itemView.findViewById(R.id.tips)
                this.goOptView = itemView.findViewById(R.id.go_opt)
                this.shadowView = itemView.findViewById(R.id.imageView_shadow)
                this.lockView = itemView.findViewById(R.id.lock)
                this.eyeView = itemView.findViewById(R.id.imageView_eye)
            }
        }

        /**
         * Divider starts at the preference-style horizontal padding read in the constructor.
         */
        override fun getDividerInset(): Int {
            return this@PhotoClearCategoryAdapter.dividerPadding
        }

        override fun getDividerAlignView(): View? {
            return this.titleView
        }

        override fun getGroupItemCount(): Int {
            return itemCount
        }

        /**
         * Draws a divider only for category rows whose card-list position from
         * PreferenceGroupPosition is 1 or 2, and only when the row's root is a
         * COUICardListSelectedItemLayout.
         */
        override fun drawDivider(): Boolean {
            if (getItemViewType(getBindingAdapterPosition()) != 2) {
                return false
            }
            // Indices are made relative to the first category row, which is position 2 when the
            // carousel occupies position 1 and position 1 otherwise; for example, with a carousel,
            // adapter position 4 gives index 2.
            val lastIndex =
                if (this@PhotoClearCategoryAdapter.isAdviseListNotEmpty()) photoList.size - 2 else photoList.size - 1
            val index =
                if (this@PhotoClearCategoryAdapter.isAdviseListNotEmpty()) getBindingAdapterPosition() - 2 else getBindingAdapterPosition() - 1
            if (itemView !is COUICardListSelectedItemLayout) {
                return false
            }
            val computePosition: Int = PreferenceGroupPosition.computePosition(lastIndex, index)
            return computePosition == 1 || computePosition == 2
        }
    }

    interface OnCategoryClickListener {
        fun onCategoryClick(categoryId: Int)
    }

    inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.c {
        val adContainer: ViewGroup = itemView.findViewById<View>(R.id.ad_container) as ViewGroup

        override fun drawDivider() = false
    }

    init {
        this.context = context
        this.photoList = photoList
        this.adviseCardList = adviseCardList
        this.itemClickListener = itemClickListener
        // Same inset that getDividerInset returns for every category row.
        this.dividerPadding =
            context.resources.getDimensionPixelSize(com.support.preference.R.dimen.coui_preference_divider_default_horizontal_padding)
        this.lastClickCategory = -1
        this.loopEnabled = true
        this.isPlaying = true
        this.restartPending = false
    }

    /**
     * Advances the carousel by one page per tick; pager pages 0 and n+1 are copies for an advice
     * list of size n.
     */
    private val autoPlayRunnable: Runnable = object : Runnable {
        override fun run() {
            if (this@PhotoClearCategoryAdapter.viewPager == null) {
                return
            }
            PhoneManagerLog.info(
                "PhotoClearCategoryAdapter",
                "playImage run isPlay = " + this@PhotoClearCategoryAdapter.isPlaying + " , currentItem = " + viewPager!!.getCurrentItem()
            )
            // If adviseCardList is null the chain stops here, because the repost below is inside
            // this block.
            this@PhotoClearCategoryAdapter.adviseCardList?.let {
                if (this@PhotoClearCategoryAdapter.isPlaying) {
                    // Example with n = 3 (pages 0 to 4): on page 3 it scrolls to copy page 4, and
                    // the idle handler then jumps to page 1; if the current page is already 4 or
                    // beyond, it goes to page 1 directly.
                    if (viewPager!!.getCurrentItem() >= it.size + 1) {
                        if (this@PhotoClearCategoryAdapter.loopEnabled) {
                            loopEnabled = false
                            viewPager!!.setCurrentItem(1, false)
                        } else {
                            pagerAdapter?.scrollToItem(1)
                        }
                    } else {
                        pagerAdapter?.scrollToItem(viewPager!!.getCurrentItem() + 1)
                    }
                }
                // Reposts itself even while paused, so ticks continue until stopAutoPlay or a drag
                // clears the handler.
                this@PhotoClearCategoryAdapter.handler.postDelayed(this, 5950L)
            }
        }
    }

    private fun onItemClick(data: PhotoClearCategoryData, view: View) {
        this.itemClickListener.onCategoryClick(data.categoryId)
    }

    /**
     * Clears pending ticks first so repeated calls never stack several runnables; the first tick
     * comes after 5000 ms, later ones every 5950 ms.
     */
    fun startAutoPlay() {
        isPlaying = true
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(autoPlayRunnable, 5000L)
    }

    fun stopAutoPlay() {
        handler.removeCallbacksAndMessages(null)
    }

    fun setAdListener(al: AdContainerCallback?) {
        this.adListener = al
    }

    /**
     * Replaces the contents of the list passed to the constructor in place, so the caller's list
     * changes too; null or empty input is ignored and the advice list is never replaced.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(fileList: List<PhotoClearCategoryData>?) {
        if (!fileList.isNullOrEmpty()) {
            (this.photoList as MutableList<PhotoClearCategoryData>).clear()
            (this.photoList as MutableList<PhotoClearCategoryData>).addAll(fileList)
            // Only hides existing carousel views; the row layout still depends on getItemViewType.
            if (!isAdviseListNotEmpty()) {
                this.adviseCardHolder?.viewPager?.visibility = View.GONE
                this.adviseCardHolder?.titleView?.visibility = View.GONE
                this.pageIndicator?.visibility = View.GONE
            }
            notifyDataSetChanged()
        }
    }

    fun setLastClickCategory(lastClick: Int) {
        this.lastClickCategory = lastClick
    }

    override
    /**
     * One extra row for the footer, which sits at position photoList.size.
     */
    fun getItemCount(): Int {
        return this.photoList.size + 1
    }

    override
    /**
     * Order matters: the carousel check comes before the footer check, so with a one-element
     * photoList and advice cards, position 1 is the carousel rather than the footer.
     */
    fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> 1
            position == 1 && isAdviseListNotEmpty() -> 4
            position == photoList.size -> 3
            else -> 2
        }
    }

    private fun isAdviseListNotEmpty(): Boolean {
        return !adviseCardList.isNullOrEmpty()
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Negative positions are only logged; nothing is bound.
        if (position >= 0) {
            if (getItemViewType(position) == 4) {
                (holder as AdviseCardViewHolder).also {
                    if (isAdviseListNotEmpty()) {
                        bindAdviseCard(it)
                    }
                    // Stored even when binding is skipped, so updateData can reach the carousel
                    // views later.
                    adviseCardHolder = it
                }
            } else if (getItemViewType(position) == 3) {
                val footHolder = holder as FootViewHolder
                adListener?.onBind(footHolder.adContainer)
            } else {
                val vh = holder as CategoryViewHolder
                // A position outside photoList leaves the holder unbound, including its click
                // listener.
                val category: PhotoClearCategoryData = getCategory(position) ?: return
                vh.itemView.setOnClickListener {
                    this.onItemClick(category, it)
                }
                // Position 0 is the header, so only rows from 1 on get a card-list position;
                // indices use the same carousel offset as drawDivider.
                if (position >= 1) {
                    val computePosition: Int =
                        PreferenceGroupPosition.computePosition(
                            if (this.isAdviseListNotEmpty()) photoList.size - 2 else photoList.size - 1,
                            if (this.isAdviseListNotEmpty()) position - 2 else position - 1
                        )
                    holder.itemView.also {
                        PreferenceGroupPosition.applyPositionToView(
                            it,
                            computePosition
                        )
                    }
                }
                bindCategoryItem(vh, category, position)
            }
        } else {
            PhoneManagerLog.warn(
                "PhotoClearCategoryAdapter",
                "[onBindViewHolder] position $position"
            )
        }
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_STAGE_VIEW -> {
                val view: View = LayoutInflater.from(this.context).inflate(
                    R.layout.clear_photo_stage_view,
                    parent,
                    false
                )
                // Without a carousel under the header, the header gets a common_margin bottom
                // padding in place of the carousel's spacing.
                if (!isAdviseListNotEmpty()) {
                    val dimension: Int =
                        this.context.resources
                            .getDimensionPixelSize(com.oplus.phonemanager.common.R.dimen.common_margin)
                    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, dimension)
                }
                CategoryViewHolder(view, viewType)
            }

            ITEM_VIEW_TYPE_FOOT_VIEW -> FootViewHolder(
                LayoutInflater.from(this.context).inflate(
                    R.layout.clear_adapter_foot_view,
                    parent,
                    false
                )
            )

            ITEM_VIEW_TYPE_ADVISE_CARD -> AdviseCardViewHolder(
                LayoutInflater.from(this.context).inflate(
                    R.layout.clear_photo_advice_card,
                    parent,
                    false
                )
            )

            else -> CategoryViewHolder(
                LayoutInflater.from(this.context).inflate(
                    R.layout.clear_photo_category_adapter,
                    parent,
                    false
                ), viewType
            )
        }
    }

    override
    /**
     * Clearing the Glide request on the icon stops a load for the old row from landing in the
     * reused view.
     */
    fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? CategoryViewHolder)?.let {
            Glide.with(this.context).clear(it.iconView)
        }
    }

    private fun bindAdviseCard(holder: AdviseCardViewHolder) {
        // One dot per advice card; with a single card the indicator becomes INVISIBLE, which keeps
        // its layout space.
        holder.indicatorView.setDotsCount(this.adviseCardList!!.size)
        holder.indicatorView.visibility = if (this.adviseCardList!!.size > 1) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        holder.indicatorView.setCurrentPosition(0)
        holder.indicatorView.also { pageIndicator = it }
        // Weight 500, not bold, using the weight-based Typeface.create overload.
        holder.titleView.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
        val categoryAdviseList = this.adviseCardList
        holder.viewPager.also {
            // Unregistering first keeps a rebind from registering the same callback twice.
            it.unregisterOnPageChangeCallback(pageChangeListener)
            it.registerOnPageChangeCallback(pageChangeListener)
            it.offscreenPageLimit = 1
            if (categoryAdviseList != null) {
                // A new pager adapter is built on every bind, and the adapter-level pagerAdapter
                // is updated to match.
                holder.pagerAdapter = PhotoClearAdviseAdapter(
                    it.context, categoryAdviseList, itemClickListener
                ).apply { attachViewPager(it) }
                pagerAdapter = holder.pagerAdapter
                it.adapter = holder.pagerAdapter
                if (pagerAdapter != null) {
                    // Start page: restore the last clicked card; with one card use page 0; clamp a
                    // page past the last card (n) back to n; move off leading copy page 0 to page
                    // 1.
                    if (lastClickCategory != -1) {
                        scrollToCategory(it, lastClickCategory)
                    } else if (categoryAdviseList.size == 1) {
                        it.setCurrentItem(0, false)
                    } else if (it.getCurrentItem() > categoryAdviseList.size) {
                        it.setCurrentItem(categoryAdviseList.size, false)
                    } else if (it.getCurrentItem() == 0) {
                        it.setCurrentItem(1, false)
                    }
                }
            }
        }
        // Published last, so the runnable and the page listener only see a pager whose adapter is
        // already set.
        viewPager = holder.viewPager
    }

    /**
     * Scans the whole list without breaking, so the last matching card wins; with no match pos
     * stays 0. Example: ids [3, 5, 7] with lastClickCategory 5 give pos 1, pager page 2 and dot 1;
     * a single card always uses page 0.
     */
    private fun scrollToCategory(viewPager: ViewPager2, lastClickCategory: Int) {
        this.adviseCardList?.let {
            var pos = 0
            for ((i, item) in it.withIndex()) {
                if (item.categoryId == lastClickCategory) {
                    pos = i
                }
            }
            viewPager.setCurrentItem(if (it.size == 1) 0 else pos + 1, false)
            pageIndicator?.setCurrentPosition(pos)
        }
    }


    private fun bindCategoryItem(
        holder: CategoryViewHolder,
        data: PhotoClearCategoryData,
        position: Int
    ) {
        val viewType = this.getItemViewType(position)
        val appContext = this.context.applicationContext
        // The header title contains the size text; the last two characters of the size are taken
        // as its unit. Example: title "Free 1.5 GB" with size "1.5 GB" found at 5 gives
        // sizeStartIndex 9 and sizeEndIndex 11; a space is inserted at 11, "1.5 " gets 36sp, bold
        // and the fixed color, and "GB" gets 16sp and the same color.
        if (viewType == 1) {
            val title = data.getTitle(context)
            val sizeText = data.getSizeText(this.context, data.getTitleIdType())
            holder.titleView.text = title
            if (sizeText != null) {
                val sizeStartIndex: Int = title.indexOf(sizeText, 0, false) + sizeText.length - 2
                val sizeEndIndex: Int = title.indexOf(sizeText, 0, false) + sizeText.length
                val spanStr = StringBuilder(title).insert(sizeEndIndex, ' ').toString()
                val ss = SpannableString(spanStr)
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                // stays unstyled.
                ss.setSpan(
                    AbsoluteSizeSpan(36, true),
                    spanStr.indexOf(sizeText, 0, false),
                    sizeStartIndex,
                    33
                )
                ss.setSpan(
                    StyleSpan(Typeface.BOLD),
                    spanStr.indexOf(sizeText, 0, false),
                    sizeStartIndex,
                    33
                )
                ss.setSpan(
                    ForegroundColorSpan(Color.parseColor("#00990F")),
                    spanStr.indexOf(sizeText, 0, false),
                    sizeStartIndex,
                    33
                )
                ss.setSpan(
                    AbsoluteSizeSpan(16, true),
                    sizeStartIndex,
                    sizeEndIndex,
                    33
                )
                ss.setSpan(
                    ForegroundColorSpan(Color.parseColor("#00990F")),
                    sizeStartIndex,
                    sizeEndIndex,
                    33
                )
                holder.titleView.text = ss
            }
        } else {
            holder.titleView.text = data.getTitle(this.context)
        }
        // Summary strings may carry HTML markup; flag 0 is the legacy HTML parsing mode.
        val spannedSummary: Spanned =
            Html.fromHtml(data.getSummary(this.context), 0)
        holder.summaryView.text = spannedSummary
        PhoneManagerLog.info(
            "PhotoClearCategoryAdapter",
            "[onBindViewHolder] categoryId = " + data.categoryId + ", summary.text=" + holder.summaryView.text
        )
        // Reset first because holders are reused; only a thumbnail turns the shadow back on.
        holder.shadowView?.visibility = View.GONE
        // A positive icon resource id wins over any image path.
        if (data.getIconId() > 0) {
            holder.iconView.setImageDrawable(DrawableLoader.getDrawable(this.context, data.getIconId()))
            ShadowScanHelper.getInstance().applyIconStyle(this.context, holder.iconView, false)
        } else {
            var filepath: String? = data.firstImagePath
            if (filepath != null) {
                // Files for which this helper returns true go through ImageLoader, tagged by path,
                // instead of Glide.
                if (AppSettings.isFileLargerThan10MB(filepath)) {
                    val loader =
                        ImageLoader.getInstance().with(this.context.applicationContext)
                            .setTag(filepath)
                            .setPlaceholderId(R.color.clear_wechat_image_loading)
                            .setErrorId(com.oplus.phonemanager.common.R.drawable.common_file_image_icon)
                    loader.into(holder.iconView)
                } else {
                    Glide.with(this.context)
                        .load(filepath).centerCrop()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(R.color.clear_wechat_image_loading)
                        .error(com.oplus.phonemanager.common.R.drawable.common_file_image_icon)
                        .into(holder.iconView)
                }
                holder.shadowView?.visibility = View.VISIBLE
            } else if (data.categoryId == 8) {
                holder.iconView.setImageResource(R.drawable.clear_photo_gallery_app_icon)
            } else {
                holder.iconView.setImageResource(com.oplus.phonemanager.common.R.drawable.common_file_image_icon)
            }
        }
        // Checked off the main thread with a timeout; decides whether category 5 shows the lock and eye icons
        val appcontextFinal = appContext
        // Only runs when the adapter's context is a PhotoClearActivity; otherwise the lock, eye
        // and icon visibility set by earlier binds are left unchanged.
        val currentActivity: LifecycleOwner? = context as? PhotoClearActivity
        currentActivity?.lifecycleScope?.launch {
            try {
                // A timeout throws TimeoutCancellationException, which the catch below logs, so
                // the views keep their current visibility.
                val canClean = withTimeout(3000L) {
                    withContext(Dispatchers.IO) {
                        TrashClearUtils.canCleanRecycler(appcontextFinal)
                    }
                }
                withContext(Dispatchers.Main) {
                    // Only category 5 swaps its icon for the lock and eye views; for the header
                    // those views are null, so only the icon changes.
                    if (canClean && data.categoryId == 5) {
                        holder.lockView?.visibility = View.VISIBLE
                        holder.eyeView?.visibility = View.VISIBLE
                        holder.iconView.visibility = View.GONE
                        holder.shadowView?.visibility = View.GONE
                    } else {
                        holder.lockView?.visibility = View.GONE
                        holder.eyeView?.visibility = View.GONE
                        holder.iconView.visibility = View.VISIBLE
                    }
                }
            } catch (e: Throwable) {
                PhoneManagerLog.info("PhotoClearCategoryAdapter", "dataToViewHolder = ${e.message}")
            }
        }


    }

    /**
     * Guards both ends because getItemCount is one larger than photoList, so the footer position
     * has no entry.
     */
    private fun getCategory(position: Int): PhotoClearCategoryData? {
        if (position < 0 || position >= photoList.size) {
            return null
        }
        return this.photoList[position]
    }

    private val pageChangeListener: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // The page position is used as both the plural quantity and the first format
                // argument, with the dot count as the second.
                pageIndicator?.contentDescription =
                    context.resources.getQuantityString(
                        R.plurals.des_clean_advise_indicator,
                        position, position, pageIndicator?.dotsCount
                    )
                // Example: offsets 0.2 then 0.5 give deltas 0.2 and 0.3; on the first call slot 1
                // is still 0, so it is seeded with the current delta, and two positive deltas mean
                // fromLeftToRight.
                currentOffsets[0] = positionOffset - previousOffsets[0]
                if (currentOffsets[1] == 0f) {
                    currentOffsets[1] = currentOffsets[0]
                }
                previousOffsets[0] = positionOffset
                val currentOffset = currentOffsets[0]
                val previousOffset = currentOffsets[1]
                // The six flags sort the gesture into forward motion (first three) or backward
                // motion (last three) by comparing the signs of the last two deltas and whether
                // positionOffset is at 0.
                val fromLeftToRight: Boolean = currentOffset > 0 && previousOffset > 0
                val backFromRight: Boolean =
                    currentOffset < 0 && previousOffset > 0 && positionOffset == 0f
                val fromRightToLeftOverMiddle: Boolean =
                    currentOffset > 0 && previousOffset < 0 && currentOffset + previousOffset < 0
                val fromRightToLeft: Boolean = currentOffset < 0 && previousOffset < 0
                val fromLeftToRightOverMiddle: Boolean =
                    currentOffset > 0 && previousOffset < 0 && currentOffset + previousOffset > 0
                val backFromLeft: Boolean =
                    currentOffset < 0 && previousOffset > 0 && positionOffset != 0f
                if (pageIndicator != null && pagerAdapter != null && viewPager != null) {
                    if (fromLeftToRight || backFromRight || fromRightToLeftOverMiddle) {
                        // Pager page p maps to dot p - 1; edges are pinned: page 0 and the
                        // trailing copy show dot 0, and the last real page (itemCount - 2) shows
                        // the last dot, itemCount - 3.
                        if (position == 0) {
                            pageIndicator?.setCurrentPosition(0)
                        } else if (position == pagerAdapter!!.itemCount - 1) {
                            pageIndicator?.setCurrentPosition(0)
                        } else if (position == pagerAdapter!!.itemCount - 2) {
                            pageIndicator?.setCurrentPosition(pagerAdapter!!.itemCount - 3)
                        } else {
                            pageIndicator?.v(
                                position - 1,
                                positionOffset,
                                positionOffsetPixels
                            )
                        }
                    } else if (fromRightToLeft || fromLeftToRightOverMiddle || backFromLeft) {
                        if (position == 0) {
                            setIndicatorForEdge(
                                viewPager!!.getCurrentItem(),
                                pagerAdapter!!.itemCount,
                                pageIndicator!!
                            )
                        } else if (position == pagerAdapter!!.itemCount - 2) {
                            setIndicatorForEdge(
                                viewPager!!.getCurrentItem(),
                                pagerAdapter!!.itemCount,
                                pageIndicator!!
                            )
                        } else {
                            pageIndicator?.v(
                                position - 1,
                                positionOffset,
                                positionOffsetPixels
                            )
                        }
                    }
                    // The previous delta is only advanced when the carousel is fully set up;
                    // otherwise slot 1 keeps its earlier value.
                    currentOffsets[1] = currentOffsets[0]
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (pageIndicator != null && pagerAdapter != null) {
                    // Example with three cards (itemCount 5): page 0 maps to dot 2, page 4 to dot
                    // 0, and page 2 to dot 1.
                    if (position == 0) {
                        pageIndicator?.w(pagerAdapter!!.itemCount - 3)
                    } else if (position == pagerAdapter!!.itemCount - 1) {
                        pageIndicator?.w(0)
                    } else {
                        pageIndicator?.w(position - 1)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                pageIndicator?.u(state)
                when (state) {
                    // A drag pauses advancing and clears pending ticks; restartPending makes the
                    // next idle state start a new 5000 ms delay.
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        isPlaying = false
                        restartPending = true
                        handler.removeCallbacksAndMessages(null)
                    }

                    ViewPager2.SCROLL_STATE_IDLE -> {
                        isPlaying = true
                        if (restartPending) {
                            handler.postDelayed(autoPlayRunnable, 5000L)
                            restartPending = false
                        }

                        // The first and last pages are loop copies: jump to the matching real page
                        if (pagerAdapter != null && viewPager != null) {
                            val currentItem = viewPager!!.getCurrentItem()
                            if (currentItem == 0) {
                                // This return leaves the whole callback, skipping the rest of the
                                // idle handling.
                                if (pagerAdapter!!.itemCount <= 1) {
                                    return
                                }
                                // Leading copy page 0 jumps to the last real page (itemCount - 2),
                                // and the trailing copy jumps to page 1, both without animation,
                                // with the indicator set to the matching dot.
                                viewPager!!.setCurrentItem(pagerAdapter!!.itemCount - 2, false)
                                pageIndicator?.v(
                                    pagerAdapter!!.itemCount - 3,
                                    0.0f,
                                    0
                                )
                            } else if (currentItem == pagerAdapter!!.itemCount - 1) {
                                viewPager!!.setCurrentItem(1, false)
                                pageIndicator?.v(0, 0.0f, 0)
                            }
                        }
                    }

                    else -> {
                        // Settling counts as playing, but no tick is rescheduled here.
                        isPlaying = true
                    }
                }
            }
        }

    /**
     * Used for backward motion at the carousel edges: on page 1 it shows the first dot, and on any
     * other page it shows the last dot, itemCount - 3, which assumes two copy pages.
     */
    private fun setIndicatorForEdge(
        currentItem: Int,
        itemCount: Int,
        pageIndicator: COUIPageIndicator
    ) {
        if (currentItem == 1) {
            pageIndicator.setCurrentPosition(0)
        } else {
            pageIndicator.setCurrentPosition(itemCount - 3)
        }
    }

    /**
     * Category rows use view type 2, which has no constant and appears as a literal in
     * getItemViewType and the holders.
     */
    companion object {
        const val ITEM_VIEW_TYPE_ADVISE_CARD = 4
        const val ITEM_VIEW_TYPE_FOOT_VIEW = 3
        const val ITEM_VIEW_TYPE_STAGE_VIEW = 1
    }
}
