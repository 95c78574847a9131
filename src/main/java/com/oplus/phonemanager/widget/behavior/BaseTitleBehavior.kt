/*
 * Makes the content below an AppBarLayout snap to one end of the title area when scrolling stops
 * partway through it. Sizes and durations are read from resources in init. onAttach stores the
 * scroll target and, the first time, finds the toolbar, title and content views and sets
 * collapseLimit and springRange. attachScrollListeners, which needs scrollView and so runs after
 * onAttach, sends scroll changes to the subclass's updateLayout and idle states to
 * animateScrollBack. That method sets a Rebound spring moving from 0 toward a target, and
 * SpringListener turns each spring step into scrollBy deltas.
 */
package com.oplus.phonemanager.widget.behavior

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.ColorUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.MultiScreenUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringSystem
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.R

abstract class BaseTitleBehavior(
    context: Context,
    attrs: AttributeSet?
) :
    CoordinatorLayout.Behavior<AppBarLayout>(context, attrs), AbsListView.OnScrollListener {
    private val springSystem: SpringSystem = SpringSystem.create()
    /**
     * One spring, taken from this behavior's own SpringSystem, is reused for every snap.
     */
    protected val spring: Spring = springSystem.createSpring()
    /**
     * Spring value already applied as scroll, in pixels; reset to 0 before each snap so that
     * deltas start from zero.
     */
    protected var scrollOffset: Int = 0
    private val context: Context
    protected var toolbar: COUIToolbar? = null
        private set
    protected var toolbarOffset = 0
    protected var toolbarWidth = 0
        private set
    /**
     * Window y of the collapse edge; subtracting a child's window y from it gives how far the
     * content has entered the title area.
     */
    var collapseLimit: Int = 0
        private set
    /**
     * Screen status from detectScreenStatus; a nonzero mapFoldingStatus counts as tall and selects
     * applyTitleLayout in onAttach.
     */
    var largeTitleMode: Int = 0
    protected var titleView: TextView? = null
        private set
    private var appBarLayout: AppBarLayout? = null
    protected var headerView: View? = null
        private set

    protected var scrollView: ViewGroup? = null
        private set
    protected var titleMarginStart: Int
        private set
    protected var titleMarginEnd: Int
        private set
    protected var maxTitleScale: Float
        private set
    protected var titleMarginBottom: Int = 0
        private set

    /**
     * Taken from a dimension resource, not the toolbar's measured height.
     */
    private var toolbarHeight: Int

    private var collapsedTitleSize: Int
    protected var smallTitleSize: Int
        private set

    private var expandDuration: Int
    private var collapseDuration: Int
    private var fadeDuration: Int
    private var titlePaint: Paint = Paint()
    private var boldTitle = true

    private var springListener: SpringListener? = null
    var isEditMode: Boolean = false
    protected val scrollLocation: IntArray = IntArray(2)

    /**
     * Length of the snap zone in pixels, equal to currentTopOffset + extraOffset.
     */
    protected var springRange: Float = 0f
        private set
    /**
     * Read from the prefrence_top_padding dimension rather than from a system inset.
     */
    private var statusBarHeight: Int = 0
    var navigationHeight: Int = 0
        private set
    protected var horizontalPadding: Int = 0
        private set

    protected var contentLayout: LinearLayout? = null
        private set
    protected var contentView: View? = null
    protected var currentTopOffset: Int = 0
        private set
    private var expandedTopOffset: Int = 0
    private var collapsedTopOffset: Int = 0
    protected var expandedBottomOffset: Int = 0
        private set
    protected var extraOffset: Int = 0
        private set

    private var expandedTextMargin: Int = 0

    private var collapsedTextMargin: Int = 0

    protected var subtitleSpacing: Int = 0
        private set
    protected var subtitleOffset: Int = 0
        private set

    protected var titleColor: Int = 0
        private set

    protected var currentTitleSize: Int = 0
        private set
    private var expandedTitleSize: Int = 0

    private var currentDuration: Int = 0

    /**
     * Created only once and reused on later attachScrollListeners calls.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    protected abstract fun updateLayout()

    abstract fun setDividerVisible(hasDivider: Boolean)

    init {
        val resources: Resources = context.resources
        horizontalPadding = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_horizontal_padding)
        titleMarginStart = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_large_title_margin_start)
        titleMarginEnd = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_large_title_margin_end)

        this.context = context
        toolbarHeight = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_toolbar_height)
        maxTitleScale = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_large_title_max_scale).toFloat()

        expandedTopOffset = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_expanded_top_offset)
        collapsedTopOffset = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_collapsed_top_offset)
        expandedBottomOffset = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_expanded_bottom_offset)
        // Starts with the expanded offset; applyTitleLayout may switch it to the collapsed one.
        currentTopOffset = expandedTopOffset
        expandedTextMargin = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_expanded_large_title_bottom_margin)
        collapsedTextMargin = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_collapsed_large_title_bottom_margin)

        extraOffset = 0

        titleMarginBottom = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_collapsed_title_offset)

        expandedTitleSize = resources.getDimensionPixelSize(R.dimen.rom_adaptive_expanded_large_title_size)
        collapsedTitleSize = resources.getDimensionPixelSize(R.dimen.rom_adaptive_expand_title_size)

        smallTitleSize = resources.getDimensionPixelSize(R.dimen.rom_adaptive_expanded_small_title_size)
        currentTitleSize = collapsedTitleSize

        expandDuration = resources.getInteger(R.integer.rom_adaptive_translate_expand_duration)
        collapseDuration = resources.getInteger(R.integer.rom_adaptive_translate_collapse_duration)
        fadeDuration = resources.getInteger(R.integer.rom_adaptive_translate_fade_duration)
        currentDuration = collapseDuration
        titleColor = ColorUtils2.getAttrColor(context, com.google.android.material.R.attr.colorControlNormal)

        subtitleSpacing = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_title_subtitle_spacing)
        subtitleOffset = resources.getDimensionPixelOffset(R.dimen.rom_adaptive_collapsed_title_subtitle_spacing)

        statusBarHeight = resources.getDimensionPixelOffset(R.dimen.prefrence_top_padding)
        navigationHeight = ScreenUtils.getNavigationBarHeight(context)
    }

    /**
     * Example: status bar 24, toolbar measured at 56, currentTopOffset 40, extraOffset 8 and
     * toolbarHeight 56 give 24 + 56 + 40 + 8 - 56 = 72.
     */
    private val computeTitleTop: Int get() = computeHeaderBottom() + currentTopOffset + extraOffset - toolbarHeight

    private fun computeTitleOffset(): Float {
        return (currentTopOffset + extraOffset).toFloat()
    }

    /**
     * When the measured toolbar height equals toolbarHeight, this is just statusBarHeight.
     */
    private fun computeCollapseLimit(): Int {
        return computeHeaderBottom() - toolbarHeight
    }

    /**
     * Snapping happens only when this is true: the screen is taller than 360dp or the folding
     * status is nonzero.
     */
    fun isTallScreen(): Boolean {
        return context.getResources().configuration.screenHeightDp > 360 ||
                MultiScreenUtil.mapFoldingStatus(largeTitleMode) != 0
    }

    /**
     * A RecyclerView gets an idle-state listener, a ListView gets this behavior as its
     * OnScrollListener, and any ViewGroup calls updateLayout on every scroll change.
     */
    fun attachScrollListeners() {
        scrollView?.setOnScrollChangeListener { _: View?, _: Int, _: Int, _: Int, _: Int ->
            this.updateLayout()
        }
        if (scrollListener == null) {
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    handleScrollState(recyclerView, newState)
                }
            }
        }
        val recyclerView = scrollView as? RecyclerView
        scrollListener?.let { listener ->
            recyclerView?.addOnScrollListener(listener)
        }
        val listView = scrollView as? ListView
        listView?.setOnScrollListener(this)

        if (springListener == null) {
            springListener = SpringListener()
        }
        spring.addListener(springListener!!)
    }

    /**
     * Only the idle state starts a snap; all other scroll states are ignored.
     */
    private fun handleScrollState(viewGroup: ViewGroup, i: Int) {
        if (viewGroup is RecyclerView && i == RecyclerView.SCROLL_STATE_IDLE) {
            animateScrollBack(viewGroup)
        }
        if (viewGroup is ListView && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            animateScrollBack(viewGroup)
        }
    }

    private fun updateSpringBase() {
        collapseLimit = computeCollapseLimit()
        springRange = computeTitleOffset()
    }

    /**
     * Example with springRange 48: offset 30 gives 0.625 > 0.5, so the spring ends at 18 and
     * scrolls 18px further to fully collapsed; offset 10 ends at -10 and scrolls back to expanded.
     * An offset of exactly 24 also goes back. Offsets below 0 (including -1) or above 48 start no
     * snap.
     */
    private fun animateScrollBack(viewGroup: ViewGroup) {
        val computeScrollOffset: Int = computeScrollOffset(viewGroup)
        if (isTallScreen() && computeScrollOffset >= 0 && computeScrollOffset <= springRange.toInt()) {
            scrollOffset = 0
            if ((computeScrollOffset / springRange) > 0.5f) {
                spring.setCurrentValue(0.0)
                spring.setEndValue(springRange.toDouble() - computeScrollOffset)
            } else {
                spring.setCurrentValue(0.0)
                spring.setEndValue(-computeScrollOffset.toDouble())
            }
        }
    }

    /**
     * With at most one child it returns -1, which skips the snap. Otherwise the first visible
     * child is used: collapseLimit 24 and a child at window y 4 give 20, and negative results are
     * clamped to 0.
     */
    private fun computeScrollOffset(mScrollView: ViewGroup): Int {
        if (mScrollView.childCount <= 1) {
            return -1
        }
        if (mScrollView.childCount > 0) {
            for (i in 0..<mScrollView.childCount) {
                if (mScrollView.getChildAt(i) != null && mScrollView.getChildAt(i).visibility == View.VISIBLE) {
                    mScrollView.getChildAt(i).getLocationInWindow(scrollLocation)
                    val offset = collapseLimit - scrollLocation[1]
                    return if (offset >= 0) offset else 0
                }
            }
        }
        // Reached only when no child is visible; child 0 is then measured instead.
        mScrollView.getChildAt(0).getLocationInWindow(scrollLocation)
        val offset = collapseLimit - scrollLocation[1]
        return if (offset >= 0) offset else 0
    }

    /**
     * A null toolbar adds nothing, leaving only statusBarHeight.
     */
    private fun computeHeaderBottom(): Int {
        return statusBarHeight + (toolbar?.height ?: 0)
    }

    override fun onScroll(view: AbsListView?, i: Int, i1: Int, i2: Int) {
        // 空实现，无需实现
    }

    /**
     * A null list view is ignored; any other view goes through the same idle check as a
     * RecyclerView.
     */
    override fun onScrollStateChanged(view: AbsListView?, i: Int) {
        view?.let {
            handleScrollState(it, i)
        }
    }

    /**
     * Example with end 18: current values 5 and then 11 cause scrollBy of 5 and then 6. Once
     * scrollOffset, truncated to an int, reaches the end value, the next update puts the spring at
     * rest instead of scrolling.
     */
    inner class SpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            if (scrollOffset != this@BaseTitleBehavior.spring.getEndValue()
                    .toInt()
            ) {
                scrollView?.scrollBy(0, (spring.getCurrentValue() - scrollOffset).toInt())
            } else {
                this@BaseTitleBehavior.spring.setAtRest()
            }
            scrollOffset = this@BaseTitleBehavior.spring.getCurrentValue().toInt()
        }
    }

    /**
     * scrollView is replaced on every attach and is null unless the target is a ViewGroup.
     * Views and layout values are looked up only on the first attach, while toolbar is null.
     */
    open fun onAttach(appBarLayout: AppBarLayout, target: View?) {
        scrollView = target as? ViewGroup
        if (toolbar == null) {
            largeTitleMode = MultiScreenUtil.detectScreenStatus(context)
            this.appBarLayout = appBarLayout
            toolbar = appBarLayout.findViewById(R.id.toolbar)
            titleView = appBarLayout.findViewById(R.id.toolbar_title)
            toolbarWidth = this.appBarLayout?.width ?: 0
            contentLayout = appBarLayout.findViewById(com.google.android.material.R.id.content)
            springRange = computeTitleOffset()
            headerView = appBarLayout.findViewById(R.id.app_bar)
            // Folding status 0 hides the divider and takes the snap base from the header alone;
            // other statuses use applyTitleLayout's offsets.
            if (MultiScreenUtil.mapFoldingStatus(largeTitleMode) == 0) {
                setDividerVisible(false)
                updateSpringBase()
            } else {
                applyTitleLayout()
            }
        }

        // Recomputed on every attach from titlePaint's font variation settings: it looks for "400"
        // above API 34 and "550" otherwise, and null settings give true.
        boldTitle = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            titlePaint.getFontVariationSettings()?.contains("400") ?: true
        } else {
            titlePaint.getFontVariationSettings()?.contains("550") ?: true
        }
    }

    /**
     * Tall screens get the expanded offset and margin, the collapse duration and the collapsed
     * title size; other screens get the opposite set. Unlike updateSpringBase, collapseLimit here
     * includes both offsets.
     */
    fun applyTitleLayout() {
        if (isTallScreen()) {
            currentTopOffset = expandedTopOffset
            extraOffset = expandedTextMargin
            currentDuration = collapseDuration
            currentTitleSize = collapsedTitleSize
        } else {
            currentTopOffset = collapsedTopOffset
            extraOffset = collapsedTextMargin
            currentDuration = expandDuration
            currentTitleSize = expandedTitleSize
        }
        collapseLimit = computeTitleTop
        springRange = computeTitleOffset()
    }

    companion object
}
