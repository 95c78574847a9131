/*
 * Shows or hides a bottom tip block (tip layout, spacer and tip icon) according to the scan view
 * model's state. In embedding mode it also sizes the spacer so the tip is pushed toward the bottom
 * of the window. bind looks up the views, registers a layout listener on the scan animation
 * container and fades the tip in. That listener, the optimize-state callbacks, refresh and bind
 * all lead to updateMargin. After unbind the view model is null, so updateVisibility returns early
 * until the next bind.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Rect
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.phonemanager.MainPageFragment
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.toptipscard.TopTipsCardViewHolder
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel
import java.lang.ref.WeakReference

class BottomTipDelegate : OptimizeStateListener {
    private companion object

    /**
     * Gates updateMargin: the spacer is resized only while this is true; bind and every
     * updateVisibility call set it.
     */
    private var isEmbedding: Boolean = false
    private var bodyView: View? = null
    private var alignedView: View? = null
    private var textView: View? = null
    private var secondaryView: View? = null
    private var viewModel: ScanModuleViewModel? = null
    private var mainView: View? = null
    private var tipView: View? = null
    private var scanAnimationView: View? = null
    private var spaceView: View? = null
    private var pageView: View? = null
    private var windowManager: WindowManager? = null
    /**
     * Held weakly; once the activity is collected, updateMargin skips subtracting the top tips
     * card.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Kept so the exact listener instance can be removed from the scan animation view by bind and
     * unbind.
     */
    private var scanLayoutListener: View.OnLayoutChangeListener? = null

    /**
     * Usable height is the bounds height minus the top and bottom insets of navigation bars and
     * display cutout, counted even when hidden. Example: bounds 2400, top inset 80 and bottom
     * inset 120 give 2200.
     */
    private fun getWindowHeight(windowManager: WindowManager): Int {
        val windowMetrics = windowManager.currentWindowMetrics
        val windowInsets = windowMetrics.windowInsets
        val insets = windowInsets.getInsetsIgnoringVisibility(
            WindowInsets.Type.navigationBars()
                    or WindowInsets.Type.displayCutout()
        )
        val insetsWidth = insets.right + insets.left
        val insetsHeight = insets.top + insets.bottom
        val bounds = windowMetrics.bounds
        val size = Size(bounds.width() - insetsWidth, bounds.height() - insetsHeight)
        return size.height
    }

    private fun hideTips() {
        PhoneManagerLog.debug("BottomTipDelegate", "hide")
        tipView?.visibility = View.GONE
        spaceView?.visibility = View.GONE
        secondaryView?.visibility = View.GONE
    }

    private fun onScanLayoutChanged(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Skips passes where the container's bounds did not move, so layout requests from
        // updateMargin itself do not set off another recomputation.
        if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) return
        updateMargin(windowManager)
    }

    /**
     * Shifts alignedView by half the blank space beside the first line of text and adds half the
     * gap between line height and its own width to its top padding; without a TextView layout it
     * does nothing.
     */
    private fun alignTipText() {
        val tv = textView
        if (tv !is TextView) return
        val rect = Rect()
        tv.getLineBounds(0, rect)
        val lineHeight = rect.height()
        val layout = tv.layout
        if (layout != null) {
            val lineWidth = layout.getLineWidth(0)
            // Example: line bounds 600 wide and text 400 wide give a gap of 100, so the view
            // shifts 100 px right.
            val gap = (rect.width() - lineWidth) / 2.0f
            val alignedView = alignedView
            if (alignedView != null) {
                alignedView.translationX = gap
                // Example: line height 60 and view width 40 give an offset of 10, added to the
                // existing top padding.
                val offset = (lineHeight - alignedView.width) / 2f
                alignedView.setPadding(
                    alignedView.paddingLeft,
                    (alignedView.paddingTop + offset).toInt(),
                    alignedView.paddingRight,
                    alignedView.paddingBottom,
                )
            }
        }
    }

    private fun showTips() {
        PhoneManagerLog.debug("BottomTipDelegate", "show")

        spaceView?.visibility = View.VISIBLE
        tipView?.visibility = View.VISIBLE
        secondaryView?.visibility = View.VISIBLE
    }

    /**
     * Sets the spacer height to the window height left after the tip block, the scan animation
     * container and a visible top tips card. Returns unchanged when not embedding or when a needed
     * view or the window manager is missing.
     */
    private fun updateMargin(windowManager: WindowManager?) {
        if (!isEmbedding) return
        if (windowManager == null) return
        val scanAnimationView = scanAnimationView ?: return
        var parent = tipView ?: return
        val layoutParams = parent.layoutParams ?: return
        // The params are only type-checked: the tip view must sit in a ConstraintLayout, otherwise
        // the spacer is never resized.
        if (layoutParams !is ConstraintLayout.LayoutParams) return
        // Measured heights are 0 before the first measure pass; the scan container's layout
        // listener calls this again when its bounds change.
        val scanAnimationHeight = scanAnimationView.measuredHeight
        PhoneManagerLog.debug("BottomTipDelegate", "updateMargin scanAnimationHeight=$scanAnimationHeight")
        val windowHeight = getWindowHeight(windowManager)
        val parentHeight = parent.measuredHeight
        PhoneManagerLog.debug("BottomTipDelegate", "updateMargin windowHeight=$windowHeight measuredHeight=$parentHeight")
        // No free space: the spacer keeps whatever height it had before.
        if (parentHeight + scanAnimationHeight >= windowHeight) {
            PhoneManagerLog.debug(
                "BottomTipDelegate",
                "updateMargin parentHeight >= windowHeight windowHeight=$windowHeight parentHeight=${parentHeight + scanAnimationHeight}"
            )
            return
        }
        // Example: window 2200, tip block 400 and scan container 1000 leave a top margin of 800.
        var topMargin = windowHeight - (parentHeight + scanAnimationHeight)
        PhoneManagerLog.debug(
            "BottomTipDelegate",
            "updateMargin topMargin=$topMargin windowHeight=$windowHeight parentHeight=${parentHeight + scanAnimationHeight}"
        )


        val activity = activityRef?.get()
        if (activity != null) {
            val container = TopTipsCardViewHolder.findContainer(activity)
            val tipsHeight = container?.height ?: 0
            // The card counts only while visible with nonzero height, bottom margin included, e.g.
            // 800 - (200 + 24) = 576.
            if (container != null && container.visibility == View.VISIBLE && tipsHeight > 0) {
                val lp = container.layoutParams as? ViewGroup.MarginLayoutParams
                topMargin -= (tipsHeight + (lp?.bottomMargin ?: 0))
            }
            PhoneManagerLog.debug("BottomTipDelegate", "updateMargin tips is show topMargin=$topMargin")
        }

        val spaceLayoutParams = spaceView?.layoutParams
        spaceLayoutParams?.height = topMargin
        spaceView?.requestLayout()
        parent.parent?.requestLayout()
    }

    /**
     * Each optimize-state callback re-evaluates with the current embedding flag.
     */
    override fun enterScanAndOptimizing() {
        super.enterScanAndOptimizing()
        PhoneManagerLog.debug("BottomTipDelegate", "enterScanAndOptimizing")
        updateVisibility(isEmbedding)
    }

    override fun back2IdleFromOptedResult() {
        super.back2IdleFromOptedResult()
        PhoneManagerLog.debug("BottomTipDelegate", "back2IdleFromOptedResult")
        updateVisibility(isEmbedding)
    }

    fun bind(
        bodyView: View,
        embedding: Boolean,
        viewModel: ScanModuleViewModel,
        mainPageFragment: MainPageFragment,
        activity: WeakReference<Activity>,
    ) {
        this.bodyView = bodyView
        this.isEmbedding = embedding
        this.viewModel = viewModel
        mainView = bodyView.findViewById(R.id.cl_main)
        alignedView = bodyView.findViewById(R.id.cl_tip_main)
        textView = bodyView.findViewById(R.id.tv_tips)
        secondaryView = bodyView.findViewById(R.id.iv_tip_icon)
        tipView = bodyView.findViewById(R.id.layoutTip)
        // Detaches the listener from the previously bound container before the field is
        // reassigned, so repeated bind calls leave one listener attached.
        scanLayoutListener?.let { scanAnimationView?.removeOnLayoutChangeListener(it) }
        scanAnimationView = bodyView.findViewById(R.id.scan_animation_view_container)
        this.activityRef = activity
        spaceView = bodyView.findViewById(R.id.space_view)
        pageView = mainPageFragment.view?.findViewById(R.id.optimize_view_pager)
        PhoneManagerLog.debug("BottomTipDelegate", "init space=${spaceView != null}")
        // Null when the fragment has no activity; updateMargin then returns without resizing.
        windowManager = mainPageFragment.activity?.getWindowManager()
        scanAnimationView?.addOnLayoutChangeListener(View.OnLayoutChangeListener { v, left,
                                                       top,
                                                       right,
                                                       bottom,
                                                       oldLeft,
                                                       oldTop,
                                                       oldRight,
                                                       oldBottom ->
            onScanLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }.also { scanLayoutListener = it })

        // Posted so alignment runs after the current layout work, when the TextView can already
        // have a layout.
        textView?.post({ alignTipText() })
        updateVisibility(embedding)

        tipView?.let { tip ->
            ObjectAnimator.ofFloat(tip, "alpha", tip.alpha, 1f).apply {
                duration = 200L
                interpolator = AnimUtils.alphaInterpolator
            }.also { it.start() }
        }
    }

    fun refresh() {
        updateVisibility(isEmbedding)
    }

    /**
     * With viewModel null after this, updateVisibility returns before touching margins or
     * visibility.
     */
    fun unbind() {
        scanLayoutListener?.let { scanAnimationView?.removeOnLayoutChangeListener(it) }
        scanLayoutListener = null
        bodyView = null
        viewModel = null
        alignedView = null
        textView = null
        secondaryView = null
    }

    fun updateVisibility(isEmbedding: Boolean) {
        PhoneManagerLog.debug("BottomTipDelegate", "update embedding=$isEmbedding, ${viewModel?.getState()}")
        this.isEmbedding = isEmbedding
        // Returns when no view model is bound or it reports no state; the embedding flag is still
        // stored first.
        val scanState = viewModel?.getState() ?: return
        updateMargin(windowManager)
        // Scan states in which the bottom tip is shown
        val scanIdleState =
            intArrayOf(-1, 1, 2, 3, 10, 11, 9, 8)
        // Any state outside the array hides the tip, spacer and icon together.
        if (scanState in scanIdleState) {
            showTips()
        } else {
            hideTips()
        }
    }

    override fun enterOptimizing() {
        super.enterOptimizing()
        PhoneManagerLog.debug("BottomTipDelegate", "enterOptimizing")
        updateVisibility(isEmbedding)
    }

    override fun back2IdleFromOpting() {
        super.back2IdleFromOpting()
        PhoneManagerLog.debug("BottomTipDelegate", "back2IdleFromOpting")
        updateVisibility(isEmbedding)
    }

    override fun opted2Idle() {
        super.opted2Idle()
        PhoneManagerLog.debug("BottomTipDelegate", "opted2Idle")
        updateVisibility(isEmbedding)
    }
}
