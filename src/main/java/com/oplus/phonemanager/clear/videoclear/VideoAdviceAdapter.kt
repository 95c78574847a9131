/*
 * Binds video cleanup advice entries into cards for a ViewPager2 that wraps around: the adapter
 * reports two extra pages and maps the outermost positions to the last and first entries. Each
 * bind looks up the entry's category through VideoScanManager, loads up to four icon previews and
 * shows how many videos lie beyond the first three. It also sets the title and HTML summary with
 * right-to-left handling, and gives the button more width when text, font scale or density call
 * for it. Card and button clicks both pass the entry's key to the listener. attachPager must run
 * before scrollToPage, which uses ViewPager2 internals found by reflection to drive a smooth
 * scroll with its own speed and curve, or falls back to setCurrentItem when that lookup failed.
 */
package com.oplus.phonemanager.clear.videoclear

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.BidiFormatter
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.clear.videoclear.data.VideoCategory
import com.oplus.phonemanager.clear.videoclear.widget.VideoAppPreference
import com.oplus.phonemanager.common.R.drawable
import com.support.appcompat.R.color
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Reads clearAdviceData on every bind and count query and never copies it, so changes to that list
 * show up on the next bind or notify.
 */
class VideoAdviceAdapter(
    private val context: Context,
    private val clearAdviceData: MutableList<VideoAppPreference.CategoryEntry>,
    private val itemClickListener: VideoClearFragment.KeyClickListener
) :
    RecyclerView.Adapter<VideoAdviceAdapter.AdviceViewHolder>() {

    /**
     * These three values are overwritten from each newly created holder's layout params, so they
     * hold the last created holder's values.
     */
    private var summaryWidth: Int = 0
    private var summaryPaddingRight: Int = 0
    private var previewImageWidth: Int = 0
    /**
     * Stays null until attachPager runs, and scrollToPage does nothing while it is null.
     */
    private var viewPager: ViewPager2? = null
    /**
     * This field and the five after it are filled by hookPagerReflection and used only by
     * scrollToPage and smoothScrollToItem.
     */
    private var recyclerView: RecyclerView? = null
    private var pagerTarget: Any? = null
    private var scrollHelper: Any? = null
    private var setNewItemMethod: Method? = null
    private var relativeScrollPositionMethod: Method? = null
    private var notifyScrollMethod: Method? = null
    /**
     * Becomes false when any reflective lookup fails, and scrollToPage then falls back to a plain
     * setCurrentItem.
     */
    private var pagerScrollSupported: Boolean = true

    /**
     * Looks up every child view once, when the holder is created, so each bind reuses the
     * references.
     */
    inner class AdviceViewHolder(itemRootView: View) : RecyclerView.ViewHolder(itemRootView) {
        val cardLayout: COUICardListSelectedItemLayout = itemView.findViewById(R.id.card_layout)
        val firstImage: COUIRoundImageView = itemView.findViewById(R.id.first_image)
        val secondImage: COUIRoundImageView = itemView.findViewById(R.id.second_image)
        val thirdImage: COUIRoundImageView = itemView.findViewById(R.id.third_image)
        val fourthImage: COUIRoundImageView = itemView.findViewById(R.id.fourth_image)
        val lastPreviewImage: COUIRoundImageView =
            itemView.findViewById(R.id.last_preview_image)
        val titleView: TextView = itemView.findViewById(R.id.card_advise_title)
        val summaryView: TextView = itemView.findViewById(R.id.card_advise_summary)
        val summaryLayout: LinearLayout = itemView.findViewById(R.id.summary_layout)
        val button: COUIButton = itemView.findViewById(R.id.clear_advise_page_card_button)
        val buttonLayout: LinearLayout = itemView.findViewById(R.id.clear_button_layout)
        val remainingPhotoNumber: TextView = itemView.findViewById(R.id.remaining_photo_number)
    }

    override fun onBindViewHolder(holder: AdviceViewHolder, position: Int) {
        val videoClearData: VideoAppPreference.CategoryEntry
        if (clearAdviceData.isEmpty()) {
            return
        }

        // Positions up to size + 1 pass this check, which covers every position getItemCount
        // reports in the wrapped layout.
        if (clearAdviceData.size + 1 < position) {
            return
        } else {
            // With 3 entries there are 5 pages: 0 shows entry 2, pages 1 to 3 show entries 0 to 2,
            // and 4 shows entry 0 again. A single entry has one page, and page 0 matches this
            // first branch.
            if (position == itemCount - 1) {
                videoClearData = clearAdviceData[0]
            } else if (position == 0) {
                videoClearData = clearAdviceData[clearAdviceData.size - 1]
            } else {
                videoClearData = clearAdviceData[position - 1]
            }
        }

        // The card and the button both report the entry.s key.
        fun dispatchItemClick(videoClearData: VideoAppPreference.CategoryEntry,view: View) {
            itemClickListener.onKeyClick(videoClearData.key)
        }
        holder.cardLayout.setOnClickListener {view -> dispatchItemClick(videoClearData,view) }

        fun dispatchButtonClick(videoClearData: VideoAppPreference.CategoryEntry,view: View) {
            itemClickListener.onKeyClick(videoClearData.key)
        }
        holder.button.setOnClickListener { view -> dispatchButtonClick(videoClearData,view) }

        val imageViewList =
            arrayListOf(holder.firstImage, holder.secondImage, holder.thirdImage, holder.fourthImage)
        val imagePathList = ArrayList<String>()
        val videoClearManager: VideoScanManager =
            VideoScanManager.getInstance(context)
        val category: VideoCategory? = videoClearManager.getCategory(videoClearData.categoryId)
        var totalCount = 0
        // Nothing below runs when hasVideoData reports no data, so a recycled holder keeps
        // whatever it showed before.
        if (VideoScanManager.hasVideoData(category)) {
            if (category != null) {
                totalCount = category.mTotalCount

                // The sort runs before the first entries are read, so any reordering it applies
                // decides which icons are previewed.
                SortHelper.sortVideoFiles(category.mVideoInfoList, 7)

                // Stops after index 3. Entries with an empty icon path are skipped, so fewer than
                // four paths can be collected.
                for (i in category.mVideoInfoList.indices) {
                    if (i < PICTURE_PREVIEW_COUNT) {
                        val fileInfo = category.mVideoInfoList[i]
                        if (!TextUtils.isEmpty(fileInfo.mIconPath)) {
                            imagePathList.add(fileInfo.mIconPath)
                        }
                    } else {
                        break
                    }
                }
            }
            // The fourth slot is drawn with a gray tint, and lastPreviewImage is turned grayscale
            // by zeroing saturation.
            holder.fourthImage.backgroundTintList =
                ColorStateList.valueOf(Color.GRAY)
            grayOutImage(holder.fourthImage)
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            val filter = ColorMatrixColorFilter(colorMatrix)
            holder.lastPreviewImage.colorFilter = filter
            // Images load only when all four slots have a path. If fewer are found, every slot is
            // cleared, so one card never mixes old and new previews.
            if (imagePathList.size >= PICTURE_PREVIEW_COUNT) {
                for (i in 0 until PICTURE_PREVIEW_COUNT) {
                    val imageView = imageViewList[i]
                    val imagePath = imagePathList[i]
                    // Passing null for the drawable sends loadImage down its first branch.
                    loadImage(imageView, imagePath, null)
                }
            } else {
                for (imageView in imageViewList) {
                    imageView.setImageDrawable(null)
                }
            }

            val summaryBuilder = StringBuilder()

            val d = context.resources.displayMetrics.density
            // May shift the button and summary weights before the summary text is set.
            adjustCardWeights(holder, d)

            // Legacy mode parses the summary as HTML, so tags in it become styled spans.
            holder.summaryView.text = Html.fromHtml(videoClearData.summary, Html.FROM_HTML_MODE_LEGACY)

            // This is checked after the new summary text is set, so lineCount reflects the text
            // just bound.
            if (holder.summaryView.lineCount > 1) {
                holder.summaryLayout.requestLayout()
            }

            // The fourth preview slot shows the remaining count, so only three images are subtracted
            totalCount -= 3
            // Caps the count at four digits; a count below 3 shows 0.
            totalCount = if (totalCount > MAX_SIZE) {
                MAX_SIZE
            } else if (totalCount < 0) {
                0
            } else {
                totalCount
            }
            val currentLocale = context.resources.configuration.layoutDirection
            val previewPhotoNumberStr =
                String.format(
                    context.getString(R.string.clear_advice_preview_photo_size),
                    totalCount
                )
            // In right-to-left layouts the count is wrapped with BidiFormatter so its digits keep
            // their order.
            if (currentLocale == View.LAYOUT_DIRECTION_RTL) {
                holder.remainingPhotoNumber.text =
                    BidiFormatter.getInstance().unicodeWrap(previewPhotoNumberStr).toString()
                // A title that starts with a left-to-right embedding mark gets a right-to-left
                // mark placed before it. Any other title is wrapped by BidiFormatter.
                if (videoClearData.title.startsWith("\u202A")) {
                    holder.titleView.text = summaryBuilder.append("\u200F").append(videoClearData.title)
                        .toString()
                } else {
                    holder.titleView.text =
                        BidiFormatter.getInstance()
                            .unicodeWrap(videoClearData.title).toString()
                }
            } else {
                holder.titleView.text = videoClearData.title
                holder.remainingPhotoNumber.text = previewPhotoNumberStr
            }
        }
    }

    /**
     * The widths are read from the layout params of the freshly inflated view, so they are the
     * values declared in the layout and not measured sizes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdviceViewHolder {
        val itemRootView = LayoutInflater.from(context)
            .inflate(
                R.layout.clear_advise_page_card_layout,
                parent, false
            )

        val viewHolder = AdviceViewHolder(itemRootView)
        previewImageWidth =
            viewHolder.lastPreviewImage.layoutParams.width
        summaryWidth = viewHolder.summaryView.layoutParams.width
        summaryPaddingRight = viewHolder.summaryView.paddingRight
        return viewHolder
    }

    /**
     * A single entry gets one page and no wrap copies, and no entries give no pages. Two or more
     * entries get two extra pages, so 3 entries give 5 pages.
     */
    override fun getItemCount() = if (clearAdviceData.size > 1) clearAdviceData.size + 2 else clearAdviceData.size

    /**
     * Keeps the pager and resolves its internals at once, so scrollToPage only works after this
     * call.
     */
    fun attachPager(pager: ViewPager2) {
        viewPager = pager
        hookPagerReflection()
    }

    /**
     * Swaps the deceleration curve for a cubic path with control points (0.2, 0) and (0.1, 1). A
     * new PathInterpolator is built on every call.
     */
    private class PathDecelerateInterpolator : DecelerateInterpolator() {
        override fun getInterpolation(input: Float): Float {
            return PathInterpolator(0.2f, 0.0f, 0.1f, 1.0f).getInterpolation(input)
        }
    }

    /**
     * Writes into LinearSmoothScroller's private field mDecelerateInterpolator, so it works only
     * when the runtime class has a field with that name.
     */
    private fun setDecelerateInterpolator(linearSmoothScroller: RecyclerView.SmoothScroller) {
        val interpolatorField: Field =
            LinearSmoothScroller::class.java.getDeclaredField("mDecelerateInterpolator")
        interpolatorField.isAccessible = true

        interpolatorField.set(linearSmoothScroller, PathDecelerateInterpolator())
    }

    /**
     * Any missing field or method throws and ends up in the catch. Values assigned before the
     * throw stay set, but pagerScrollSupported turns false.
     */
    private fun hookPagerReflection() {
        try {
            val recyclerField = ViewPager2::class.java.getDeclaredField("j")
            recyclerField.isAccessible = true
            recyclerView = recyclerField.get(viewPager) as? RecyclerView

            val pagerStateManagerField = ViewPager2::class.java.getDeclaredField("t")
            pagerStateManagerField.isAccessible = true
            pagerTarget = pagerStateManagerField.get(viewPager)
            setNewItemMethod =
                pagerTarget?.javaClass?.getDeclaredMethod("onSetNewCurrentItem")
            setNewItemMethod?.isAccessible = true

            val scrollHelperField = ViewPager2::class.java.getDeclaredField("l")
            scrollHelperField.isAccessible = true
            scrollHelper = scrollHelperField.get(viewPager)
            relativeScrollPositionMethod =
                scrollHelper?.javaClass?.getDeclaredMethod("getRelativeScrollPosition")
            relativeScrollPositionMethod?.isAccessible = true
            notifyScrollMethod = scrollHelper?.javaClass?.getDeclaredMethod(
                "notifyProgrammaticScroll",
                Integer.TYPE,
                java.lang.Boolean.TYPE
            )
            notifyScrollMethod?.isAccessible = true
        } catch (e: Exception) {
            pagerScrollSupported = false
        }
    }

    /**
     * Precondition: the pager needs an adapter, since a null adapter fails the cast below.
     */
    fun scrollToPage(pageIndex: Int) {
        val pager = viewPager ?: return

        if (!pagerScrollSupported) {
            pager.setCurrentItem(pageIndex)
            return
        }

        val adapter = pager.adapter as RecyclerView.Adapter<*>
        if (adapter.itemCount <= 0) {
            return
        }

        // Keeps the index within the pages, so with 5 pages an index of 7 becomes 4 and an index
        // of -2 becomes 0.
        val targetIndex = pageIndex.coerceAtLeast(0).coerceAtMost(adapter.itemCount - 1)

        if (targetIndex == pager.currentItem && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            return
        }

        if (targetIndex == pager.currentItem) {
            return
        }

        // After setCurrentItem, the reflected calls update the pager's own state and scroll
        // tracking. Then the inner RecyclerView gets a smooth scroll with the custom speed and
        // curve.
        pager.setCurrentItem(targetIndex)
        setNewItemMethod?.invoke(pagerTarget)
        notifyScrollMethod?.invoke(scrollHelper, targetIndex, true)
        val context = pager.context
        smoothScrollToItem(targetIndex, context, recyclerView?.layoutManager)
    }

    private fun smoothScrollToItem(item: Int, context: Context, layoutManager: RecyclerView.LayoutManager?) {
        val scroller: RecyclerView.SmoothScroller = createSmoothScroller(context)
        setDecelerateInterpolator(scroller)
        scroller.setTargetPosition(item)
        // When the inner RecyclerView or its layout manager could not be found, no smooth scroll
        // starts.
        layoutManager?.startSmoothScroll(scroller)
    }

    private fun createSmoothScroller(context: Context): RecyclerView.SmoothScroller {
        return SpeedSmoothScroller(context)
    }

    private class SpeedSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        /**
         * Speed per pixel is this value divided by densityDpi. At 480 dpi that is 83.333336 / 480,
         * about 0.174 ms per pixel, so higher densities get a smaller value per pixel.
         */
        private val MS_PER_INCH: Float = 83.333336f
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return MS_PER_INCH / displayMetrics.densityDpi
        }
    }

    /**
     * SRC_IN keeps the image's alpha and replaces its colors with GrayOpacity50, so opaque areas
     * turn a flat gray.
     */
    private fun grayOutImage(image: ImageView) {
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(0f)
        image.setColorFilter(
            context.getColor(color.GrayOpacity50),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Any one condition is enough. For example, a density of 3.5 or a font scale of 1.3 gives the
     * button 0.42 and the summary 0.58 of the row. The weights are never set back, so a recycled
     * holder keeps them.
     */
    private fun adjustCardWeights(holder: AdviceViewHolder, density: Float) {

        val textWidth = holder.button.paint.measureText(holder.button.text.toString())
        val fontScale = context.resources.configuration.fontScale
        // Compares the button label's measured width against 1.1 times the width declared for
        // firstImage.
        if (textWidth > holder.firstImage.layoutParams.width * 1.1f || fontScale > 1.15f || density > 3.0f) {
            (holder.buttonLayout.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 0.42f
                holder.buttonLayout.layoutParams = this
            }
            (holder.summaryView.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 0.58f
                holder.summaryView.layoutParams = this
            }
            holder.buttonLayout.requestLayout()
            holder.summaryView.requestLayout()
        }
    }

    private fun loadImage(
        imageView: ImageView,
        imagePath: String?,
        lastImageGrayOut: Drawable?
    ) {
        // A non-null drawable is used as the placeholder while the image loads. In both branches
        // the color resource shows during loading and the file icon shows on error.
        if (lastImageGrayOut == null) {
            ImageLoader.getInstance()
                .with(context.applicationContext)
                .setTag(imagePath).setPlaceholderId(R.color.clear_wechat_image_loading).setErrorId(drawable.common_file_image_icon)
                .into(imageView)
        } else {
            ImageLoader.getInstance()
                .with(context.applicationContext)
                .setTag(imagePath).setPlaceholderDrawable(lastImageGrayOut)
                .setPlaceholderId(R.color.clear_wechat_image_loading).setErrorId(drawable.common_file_image_icon)
                .into(imageView)
        }
    }

    private companion object {
        /**
         * Caps the remaining count at four digits.
         */
        private const val MAX_SIZE = 9999;
        /**
         * Sets the number of preview slots and the number of icon paths collected per card.
         */
        private const val PICTURE_PREVIEW_COUNT = 4
    }
}
