/*
 * Binds photo-clear category cards into a ViewPager2 carousel that adds a copy of the last card in
 * front and of the first card at the end, so paging past either end lands on a duplicate. Each
 * bind picks the card for its position and fills the four preview slots with an app icon, loaded
 * photos or a fallback icon. It then sets the title, the HTML summary and a capped remaining-photo
 * count, and may rebalance the button and summary weights. Card and button clicks both report the
 * category id to the supplied listener. attachViewPager must run before scrollToItem: it looks up
 * private ViewPager2 members by reflection so scrollToItem can drive a slower, custom-eased smooth
 * scroll, and scrollToItem falls back to plain setCurrentItem when that lookup failed.
 */
package com.oplus.phonemanager.clear.photoclear

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Html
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
import com.avast.android.sdk.antivirus.partner.obfuscated.DrawableLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoClearCategoryData
import com.avast.android.sdk.antivirus.partner.obfuscated.ShadowScanHelper
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.R.drawable as commonDrawable

/**
 * The card list is only read here; adapter positions map onto it with a one-slot offset, as set
 * out at getItemCount.
 */
class PhotoClearAdviseAdapter(
    private val context: Context,
    private val adviseCards: List<PhotoClearCategoryData>,
    private val itemClickListener: PhotoClearCategoryAdapter.OnCategoryClickListener
): RecyclerView.Adapter<PhotoClearAdviseAdapter.AdviseCardViewHolder>() {

    /**
     * Copied from each newly created holder's layout params and padding, so the latest holder's
     * values overwrite earlier ones.
     */
    private var previewImageWidth: Int = 0;
    private var summaryWidth: Int = 0;
    private var summaryPaddingRight: Int = 0;
    /**
     * Filled by initReflection from the attached pager and null until attachViewPager runs; a null
     * here turns the matching step in scrollToItem into a no-op through the safe calls.
     */
    private var innerRecyclerView: RecyclerView?= null
    private var scrollHandler: Any?= null
    private var scrollDispatcher: Any?= null
    private var setNewCurrentItemMethod: java.lang.reflect.Method? = null
    private var relativeScrollPositionMethod: java.lang.reflect.Method? = null
    private var notifyProgrammaticScrollMethod: java.lang.reflect.Method? = null
    /**
     * Starts true and only turns false, when any lookup in initReflection throws; a later
     * attachViewPager does not set it back.
     */
    private var reflectionSuccess = true
    private var viewPager: ViewPager2? = null

    /**
     * Scrolls at 5000/60 ≈ 83.3 ms per inch. At 480 dpi that is about 0.174 ms per pixel, so 1080
     * pixels of travel take roughly 188 ms.
     */
    class SlowSmoothScroller(context: Context): LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 5000f / 60 / displayMetrics.densityDpi
        }
    }

    /**
     * Replaces the deceleration curve with a cubic Bézier through control points (0.2, 0) and
     * (0.1, 1), building a new PathInterpolator on each call; setSmoothScrollInterpolator installs
     * it into the scroller.
     */
    class PathDecelerateInterpolator : DecelerateInterpolator() {

        override fun getInterpolation(input: Float): Float {
            return PathInterpolator(0.2f, 0f, 0.1f, 1.0f).getInterpolation(input)
        }
    }

    /**
     * Call this before scrollToItem, which returns at once while no pager is attached.
     */
    fun attachViewPager(viewPager: ViewPager2) {
        this.viewPager = viewPager
        initReflection()
    }

    /**
     * Looks up ViewPager2 internals by reflection; if this fails, [scrollToItem] falls back to setCurrentItem.
     */
    private fun initReflection() {
        // A missing field or method throws into the catch below, which clears reflectionSuccess. A
        // field holding null instead leaves the dependent method null without throwing.
        try {
            //RecyclerView
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("j")
            recyclerViewField.isAccessible = true
            innerRecyclerView = recyclerViewField.get(viewPager) as? RecyclerView

            val scrollHandlerField = ViewPager2::class.java.getDeclaredField("t")
            scrollHandlerField.isAccessible = true
            scrollHandler = scrollHandlerField.get(viewPager)
            setNewCurrentItemMethod = scrollHandler?.javaClass?.getDeclaredMethod("onSetNewCurrentItem")
            setNewCurrentItemMethod?.isAccessible = true

            val dispatcherField = ViewPager2::class.java.getDeclaredField("l")
            dispatcherField.isAccessible = true
            scrollDispatcher = dispatcherField.get(viewPager)

            relativeScrollPositionMethod = scrollDispatcher?.javaClass?.getDeclaredMethod("getRelativeScrollPosition")
            relativeScrollPositionMethod?.isAccessible = true

            // Looked up with primitive int and boolean parameter types, which match the (position,
            // true) arguments that scrollToItem passes.
            notifyProgrammaticScrollMethod = scrollDispatcher?.javaClass?.getDeclaredMethod(
                "notifyProgrammaticScroll",
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType
            )
            notifyProgrammaticScrollMethod?.isAccessible = true
        } catch (e: Exception) {
            reflectionSuccess = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdviseCardViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.clear_advise_page_card_layout, parent, false)
        val viewHolder = AdviseCardViewHolder(itemView)
        previewImageWidth = viewHolder.lastPreviewImage.layoutParams.width
        summaryWidth = viewHolder.summaryView.layoutParams.width
        summaryPaddingRight = viewHolder.summaryView.paddingRight
        return viewHolder
    }
    /**
     * Lists of two or more cards get the extra copies: three cards A B C give five positions,
     * ordered C A B C A. A single card gets no copies, and an empty list still reports 2.
     */
    override fun getItemCount(): Int {
        return if (adviseCards.size == 1) 1 else adviseCards.size + 2
    }

    override fun onBindViewHolder(holder: AdviseCardViewHolder, position: Int) {
        // Empty lists bind nothing, which covers the two positions getItemCount still reports for
        // them; size + 1 is the highest position that binds.
        if (adviseCards.isEmpty() || (adviseCards.size + 1) < position) return
        // The end check comes first, so with a single card, position 0 matches it and resolves to
        // adviseCards[0].
        val currentCardData = when (position) {
            itemCount - 1 -> adviseCards[0]
            0 -> adviseCards[adviseCards.size - 1]
            else -> adviseCards[position - 1]
        }

        holder.cardLayout.setOnClickListener { view ->
            onCardClick(currentCardData, view)
        }

        holder.clearButton.setOnClickListener { view ->
            onButtonClick(currentCardData, view)
        }

        val imageViewList = arrayListOf(
            holder.firstImage,
            holder.secondImage,
            holder.thirdImage,
            holder.fourthImage
        )
        // A positive icon id puts the same app icon in all four slots and skips the gray styling
        // in the other branch.
        if (currentCardData.getIconId() > 0) {
            for (imageView in imageViewList) {
                loadAppIcon(imageView, currentCardData.getIconId())
            }
        } else {
            // Without an icon, the fourth slot gets a gray tint plus a 50% gray SRC_IN filter and
            // the last preview is fully desaturated, before any image loads.
            val previewImagePaths = currentCardData.getImagePaths()
            holder.fourthImage.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY))
            setGrayscale(holder.fourthImage)
            val colorMatrix = ColorMatrix().apply { setSaturation(0f) }
            holder.lastPreviewImage.setColorFilter(ColorMatrixColorFilter(colorMatrix))
            // Indexes 0 to 3 of the path list, so a non-null list needs at least four entries.
            if (previewImagePaths != null) {
                for (index in 0 until 4) {
                    //category contains previewPhotos.
                    loadImage(imageViewList[index], previewImagePaths[index], null)
                }
            } else {
                //no preview photos, show a fallback icon.
                for (index in 0 until 4) {
                    setFallbackIcon(imageViewList[index], currentCardData.categoryId)
                }
            }
        }
        holder.titleView.text = currentCardData.getTitle(context)
        val density = context.resources.displayMetrics.density
        // Weights are set before the summary text and the wrap check runs after it, so the
        // relayout sees both the final weights and the final text.
        adjustCardWeights(holder, density)
        holder.summaryView.text = Html.fromHtml(currentCardData.getSummary(context), Html.FROM_HTML_MODE_LEGACY)
        // This runs after the new summary is set, so lineCount reflects the text just bound.
        relayoutSummaryIfWrapped(holder.summaryView, holder.summaryLayout)
        // This is the count beyond the three leading previews, capped at 9999. A count of 15 shows
        // 12, and 20000 shows 9999. A count below 3 shows 0.
        val fourthImageSize = (currentCardData.getCount() - 3).let { count -> if (count > 9999) 9999 else if (count < 0) 0 else count }
        val layoutDirection = context.resources.configuration.layoutDirection
        val numberText = String.format(context.getString(R.string.clear_advice_preview_photo_size), fourthImageSize)
        // In RTL layouts the formatted count is Unicode-wrapped so that its direction stays intact
        // among the surrounding text.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            holder.remainingPhotoNumber.text = BidiFormatter.getInstance().unicodeWrap(numberText)
        } else {
            holder.remainingPhotoNumber.text = numberText
        }
    }


    /**
     * if the summary text wraps to more than one line, request a new layout of the summary layout.
     */
    private fun relayoutSummaryIfWrapped(summaryText: TextView, summaryLayout: LinearLayout,){
        if (summaryText.lineCount > 1) {
            summaryLayout.requestLayout()
        }
    }
    /**
     * if 1. button text is wider than 1.1x the first image width, 2. font-scale is larger than 115%,
     *    3. density is larger than 3.0, give the button layout and summary a 0.42/0.58 weight split.
     */
    private fun adjustCardWeights(holder: AdviseCardViewHolder, density: Float) {
        // Example: a first image 96 px wide gives a threshold of 105.6 px, so button text
        // measuring 110 px switches to the 0.42/0.58 split even at default font scale and density.
        // Holders that fail all three tests keep whatever weights their layout already has.
        val buttonTextWidth = holder.clearButton.paint.measureText(holder.clearButton.text.toString())
        val fontScale = context.resources.configuration.fontScale
        if (buttonTextWidth > holder.firstImage.layoutParams.width * 1.1f || fontScale > 1.15f
            || density > 3.0f) {
            val buttonLayoutParams = holder.clearButtonLayout.layoutParams as LinearLayout.LayoutParams
            buttonLayoutParams.weight = 0.42f
            holder.clearButtonLayout.layoutParams = buttonLayoutParams

            val summaryLayoutParams = holder.summaryView.layoutParams as LinearLayout.LayoutParams
            summaryLayoutParams.weight = 0.58f
            holder.summaryView.layoutParams = summaryLayoutParams

            holder.clearButtonLayout.requestLayout()
            holder.summaryView.requestLayout()
        }
    }

    private fun loadAppIcon(image: ImageView, resId: Int) {
        image.setImageDrawable(DrawableLoader.getDrawable(context, resId))
        ShadowScanHelper.getInstance().applyIconStyle(context, image, false)
    }
    private fun loadImage(
        imageView: ImageView,
        imagePath: String?,
        defaultDrawable: Drawable?
    ) {
        // Both branches tag the load with the path, show the loading color as a placeholder and
        // show the file icon on error; only the second also sets the given drawable as a
        // placeholder. Binding always passes null, so the first branch is the one taken.
        if (defaultDrawable == null) {
            ImageLoader.getInstance()
                .with(context.applicationContext)
                .setTag(imagePath)
                .setPlaceholderId(R.color.clear_wechat_image_loading)
                .setErrorId(commonDrawable.common_file_image_icon)
                .into(imageView)
        } else {
            ImageLoader.getInstance()
                .with(context.applicationContext)
                .setTag(imagePath)
                .setPlaceholderDrawable(defaultDrawable)
                .setPlaceholderId(R.color.clear_wechat_image_loading)
                .setErrorId(commonDrawable.common_file_image_icon)
                .into(imageView)
        }
    }

    private fun setFallbackIcon(imageView: ImageView, categoryId: Int) {
        // Category 8 gets the gallery app icon; every other id gets the generic file image icon.
        if (categoryId == 8) {
            imageView.setImageResource(R.drawable.clear_photo_gallery_app_icon)
        } else {
            imageView.setImageResource(commonDrawable.common_file_image_icon)
        }
    }

    private fun setGrayscale(image: ImageView){
        val colorMatrix = ColorMatrix().apply { setSaturation(0f) }
        image.setColorFilter(context.getColor(com.support.appcompat.R.color.GrayOpacity50), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Card and button clicks both forward only the category id; the view argument is not used.
     */
    private fun onCardClick(data: PhotoClearCategoryData, view: View) {
        itemClickListener?.onCategoryClick(data.categoryId)
    }

    private fun onButtonClick(data: PhotoClearCategoryData, view: View) {
        itemClickListener?.onCategoryClick(data.categoryId)
    }

    fun scrollToItem(i: Int) {
        val viewPager = this.viewPager?: return
        // Without the reflected members, paging uses ViewPager2's own setCurrentItem and its
        // default animation.
        if (!reflectionSuccess) {
            viewPager.setCurrentItem(i)
            return
        }

        // The count comes from the pager's adapter, which includes the two padding copies when
        // that adapter is this one.
        val adapter = viewPager.adapter as RecyclerView.Adapter<*>
        val itemCount = adapter.itemCount
        if (itemCount <= 0) return // empty

        // 1. clamp the target position
        val clampedTargetPosition = i.coerceAtLeast(0).coerceAtMost(itemCount - 1)

        // With 5 items, a request of 7 clamps to 4 and a request of -2 clamps to 0. A target equal
        // to the current item returns early whatever the scroll state.
        if (clampedTargetPosition == viewPager.currentItem && viewPager.scrollState == ViewPager2.SCROLL_STATE_IDLE) return
        if (clampedTargetPosition == viewPager.currentItem) return

        // setCurrentItem updates the pager's current item and starts its own scroll. The smooth
        // scroll started below on the same layout manager replaces it with the slower, eased one.
        viewPager.setCurrentItem(clampedTargetPosition)

        // 2. notify the pager's internal helpers of the programmatic scroll (animated = true)
        setNewCurrentItemMethod?.invoke(scrollHandler)
        notifyProgrammaticScrollMethod?.invoke(scrollDispatcher, clampedTargetPosition, true)

        // 3. smooth-scroll the inner RecyclerView to the target position
        val context = viewPager.context
        smoothScrollToPosition(clampedTargetPosition, context, innerRecyclerView?.layoutManager)
    }

    /**
     * A null layout manager, as when the inner RecyclerView was not found, skips this scroll, so
     * the scroll begun by setCurrentItem stands.
     */
    private fun smoothScrollToPosition(position: Int, context: Context, layoutManager: RecyclerView.LayoutManager?) {
        val linearSmoothScroller = createSmoothScroller(context)
        setSmoothScrollInterpolator(linearSmoothScroller)
        linearSmoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(linearSmoothScroller)
    }

    private fun setSmoothScrollInterpolator(linearSmoothScroller: RecyclerView.SmoothScroller) {
        // Overwrites LinearSmoothScroller's private decelerate interpolator on this scroller
        // instance only; the field is looked up again on every scroll.
        val interpolatorField = LinearSmoothScroller::class.java
                .getDeclaredField("mDecelerateInterpolator")
        interpolatorField.isAccessible = true
        interpolatorField.set(linearSmoothScroller, PathDecelerateInterpolator())
    }

    private fun createSmoothScroller(context: Context): RecyclerView.SmoothScroller = SlowSmoothScroller(context)

    /**
     * An inner class, so each holder belongs to this adapter instance; it finds every view once,
     * when onCreateViewHolder creates it.
     */
    inner class AdviseCardViewHolder(itemRootView: View): RecyclerView.ViewHolder(itemRootView) {
        val cardLayout = itemView.findViewById<COUICardListSelectedItemLayout>(R.id.card_layout)
        val firstImage: COUIRoundImageView = itemView.findViewById(R.id.first_image)
        val secondImage: COUIRoundImageView = itemView.findViewById(R.id.second_image)
        val thirdImage: COUIRoundImageView = itemView.findViewById(R.id.third_image)
        val fourthImage: COUIRoundImageView = itemView.findViewById(R.id.fourth_image)
        val lastPreviewImage: COUIRoundImageView = itemView.findViewById(R.id.last_preview_image)
        val titleView: TextView = itemView.findViewById(R.id.card_advise_title)
        val summaryView: TextView = itemView.findViewById(R.id.card_advise_summary)
        val summaryLayout: LinearLayout = itemView.findViewById(R.id.summary_layout)
        val clearButton: COUIButton = itemView.findViewById(R.id.clear_advise_page_card_button)
        val clearButtonLayout: LinearLayout = itemView.findViewById(R.id.clear_button_layout)
        val remainingPhotoNumber: TextView = itemView.findViewById(R.id.remaining_photo_number)
    }

    companion object
}
