/*
 * Drives the single header item of a RecyclerView. It inflates one header view, looks up its child
 * views, and switches them between a large scanning layout and a compact result layout according
 * to vm.sortType, where 0 means compact and any other value means large. In the compact layout the
 * scan view is scaled and moved over the bounds of the btn_action_copy view. This happens at once,
 * after layout has measured both views, or inside playBigToSmallAnimation, which also fades texts
 * out, fades the status icon and action button in, and animates the bottom margin.
 * vm.scanCompleted is shared state: that animation sets it while it runs, and refreshView does
 * nothing meanwhile. The view fields stay null until inflateHeaderView or onCreateViewHolder
 * creates the header and bindViews runs.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.common.view.ScanCircleView
import com.oplus.phonemanager.common.view.ScanCircleWaveView
import com.oplus.phonemanager.opt.R
import com.oplus.phonemanager.opt.model.SystemOptViewModel
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 清理大师 - 头部分数布局
 */
class ScanHeaderAdapter(private val context: Context, private val vm: SystemOptViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The last set started by playBigToSmallAnimation, kept so the next call can strip its
     * listeners.
     */
    private var mAnimatorSet: AnimatorSet? = null
    private var mDetailTextView: TextView? = null
    private var mTitleTextView: TextView? = null
    /**
     * The scan view (scan_view) that is scaled and translated between the two layouts;
     * setBigViewSize resets it and applySmallSize shrinks it.
     */
    private var mView: View? = null
    private var mHeaderView: View? = null
    /**
     * Stored by addLayoutListener so removeLayoutListener can detach that same instance from
     * mView.
     */
    private var mLayoutChangeListener: View.OnLayoutChangeListener? = null
    private var mScanCircleView: ScanCircleView? = null
    private var mScanScaleView: ScanCircleWaveView? = null
    private var mScoreNumber: TextView? = null
    private var mSpaceUnitTv: TextView? = null

    /**
     * 头布局缩小后的标题展示部分
     */
    private var mStatusName: TextView? = null

    /**
     * 头布局缩小后的图标部分
     */
    private var mStatusIcon: ImageView? = null

    /**
     * 头布局显示的立即清理按钮
     */
    private var mStatusPanel: View? = null

    /**
     * 头布局开始转场的目标View控件
     */
    private var mStatusPanelCopy: View? = null

    init {
        // Stable ids pair with getItemId returning the constant 1, so RecyclerView treats the one
        // header as the same item across notifyDataSetChanged.
        setHasStableIds(true)
    }

    private fun bindViews() {
        // Does nothing while the header view is null; onCreateViewHolder repeats these lookups on
        // every call, so the fields point into the current mHeaderView.
        mHeaderView?.let { headerView ->
            mDetailTextView = headerView.findViewById(R.id.score_des)
            mTitleTextView = headerView.findViewById(R.id.score_title)
            mView = headerView.findViewById(R.id.scan_view)
            mScanCircleView = headerView.findViewById(R.id.score_layout)
            mScanScaleView = headerView.findViewById(R.id.scan_view_wave_view)
            mScoreNumber = headerView.findViewById(R.id.score_number)
            mSpaceUnitTv = headerView.findViewById(R.id.space_unit)
            mStatusName = headerView.findViewById(R.id.score_status_txt)
            mStatusIcon = headerView.findViewById(R.id.score_status_icon)
            mStatusPanel = headerView.findViewById(R.id.btn_action)
            mStatusPanelCopy = headerView.findViewById(R.id.btn_action_copy)
        }
    }

    /**
     * 恢复扫描视图的原始大小
     */
    private fun setBigViewSize() {
        PhoneManagerLog.debug("HeaderViewAdapter", "setBigViewSize")
        // Identity scale and zero translation undo whatever applySmallSize or
        // addSmallSizeAnimators set.
        mView?.scaleX = 1.0f
        mView?.scaleY = 1.0f
        mView?.translationX = 0f
        mView?.translationY = 0f
    }

    private fun setMarginBottom(onConfigChange: Boolean = false) {
        PhoneManagerLog.debug(
            "HeaderViewAdapter",
            "setMarginBottom onConfigChange=$onConfigChange, mHeaderView=$mHeaderView",
        )
        // Only a header whose layout params carry margins is changed; the compact layout (sortType
        // 0) uses the container_margin_bottom dimension, any other status uses 0.
        val headerView = mHeaderView ?: return
        val params = headerView.layoutParams as? ViewGroup.MarginLayoutParams
        if (null != params) {
            val margin = if (vm.sortType == 0) {
                headerView.context.resources.getDimensionPixelSize(marginDimenId)
            } else {
                0
            }
            params.bottomMargin = margin
            // Reassigning the params is what makes the view request a new layout with the new
            // margin.
            headerView.layoutParams = params
            PhoneManagerLog.debug(
                "HeaderViewAdapter",
                "setMarginBottom changeMargin ${params.bottomMargin}, root=(${headerView.width} x ${headerView.height})",
            )

            // On a configuration change the adapter also reports a data change, so RecyclerView
            // rebinds and remeasures the header.
            if (onConfigChange) {
                notifyDataSetChanged()
            }
        }
    }

    private fun updateTexts(text: String, isGood: Boolean) {
        val title: String
        val detail: String
        // With a good result the passed text is ignored; otherwise it is formatted into the detail
        // string.
        if (isGood) {
            title = context.applicationContext.resources.getString((R.string.system_optimize_result_great))
            detail = context.applicationContext.resources.getString((R.string.system_optimize_no_trash))
        } else {
            title = context.applicationContext.resources.getString((R.string.system_optimize_bad_status))
            detail =
                context.applicationContext.resources.getString((R.string.system_optimize_status_detail_clean), text)
        }

        mTitleTextView?.text = title
        mDetailTextView?.text = detail
    }

    private fun setSmallViewSize(onConfigChange: Boolean = false) {
        PhoneManagerLog.debug("HeaderViewAdapter", "setSmallViewSize")
        // Has no effect until both the target copy view and the scan view are bound.
        val holderView = mStatusPanelCopy ?: return
        val view = mView ?: return

        PhoneManagerLog.debug("HeaderViewAdapter", "setSmallViewSize holderView ${holderView.width} x ${holderView.height}")

        // Tries at once only when both sizes are known; if applySmallSize reports failure, control
        // falls through to waiting for layout.
        if (holderView.width > 0 && view.height > 0) {
            if (applySmallSize(holderView, view)) {
                return
            }
        }

        // Each call that reaches this point adds another listener; each listener removes itself
        // once applySmallSize succeeds.
        val viewTreeObserver = holderView.viewTreeObserver

        // 尺寸尚未就绪时，等待布局完成后再设置
        viewTreeObserver.addOnGlobalLayoutListener(SmallViewLayoutListener(holderView, this, view))
    }

    /**
     * Set scanner view change to small size.
     */
    private fun applySmallSize(holderView: View, view: View): Boolean {
        // In the large layout there is nothing to shrink; true tells SmallViewLayoutListener it
        // can stop listening.
        if (vm.sortType != 0) {
            return true
        }

        val args = calcTransitionArgs(holderView, view)
        // Null means a view still has zero width; returning false keeps a pending layout listener
        // registered.
        if (args == null) {
            PhoneManagerLog.debug("HeaderViewAdapter", "setSmallViewSize null args")
            return false
        }

        PhoneManagerLog.debug("HeaderViewAdapter", "setSmallViewSize changeToSmallSize ${args.contentToString()}")

        view.scaleX = args[0]
        view.scaleY = args[1]
        // calcTransitionArgs returns the offset from the target's center to the scan view's
        // center, so moving by its negative puts the scaled view's center on the target's center.
        view.translationX = -args[2]
        view.translationY = -args[3]
        view.requestLayout()
        return true
    }

    /**
     * 根据当前状态设置头部颜色（红色和绿色状态）
     *
     */
    private fun setViewColor(animate: Boolean) {
        // The red icon is chosen when the view model reports something to recommend, and the green
        // one otherwise; the same flag goes to both scan views.
        mStatusIcon?.setImageResource(
            if (vm.isShowRecommend()) {
                com.oplus.phonemanager.opt.R.drawable.ic_header_status_red
            } else {
                com.oplus.phonemanager.opt.R.drawable.opt_ic_header_status_green
            },
        )
        mScanScaleView?.setColorRed(vm.isShowRecommend())
        PhoneManagerLog.debug(
            "HeaderViewAdapter",
            "setViewColor colorRed=${vm.isShowRecommend()}, inAnimating=${vm.scanCompleted}"
        )
        // animate is passed through unchanged; refreshView passes false, so its color changes on
        // the circle are not animated.
        mScanCircleView?.setRedState(vm.isShowRecommend(), animate, 700, 0)
    }

    private fun addSmallSizeAnimators(
        builder: AnimatorSet.Builder,
    ): AnimatorSet.Builder {
        // Returns the builder untouched when a view is missing or calcTransitionArgs finds a zero
        // width, so the caller's set then has no shrink.
        val statusPanel = mStatusPanelCopy ?: return builder
        val view = mView ?: return builder

        val args = calcTransitionArgs(statusPanel, view) ?: return builder
        // Each animator starts from the view's current value, so a shrink already applied animates
        // from there; all four join the builder's anchor through with(), share its start and run
        // 600 ms.
        builder
            .with(
                ObjectAnimator.ofFloat(view, "scaleX", view.scaleX, args[0]).apply {
                    duration = 600
                    interpolator = AnimUtils.translateInterpolator
                },
            )
            .with(
                ObjectAnimator.ofFloat(view, "scaleY", view.scaleY, args[1]).apply {
                    duration = 600
                    interpolator = AnimUtils.translateInterpolator
                },
            )
            .with(
                ObjectAnimator.ofFloat(view, "translationX", view.translationX, -args[2]).apply {
                    duration = 600
                    interpolator = AnimUtils.translateInterpolator
                },
            )
            .with(
                ObjectAnimator.ofFloat(view, "translationY", view.translationY, -args[3]).apply {
                    duration = 600
                    interpolator = AnimUtils.translateInterpolator
                },
            )

        return builder
    }

    /**
     * 数字动画
     */
    private fun animateScore(clearSize: Long, isReverse: Boolean) {
        runCatching {
            // Counts up from 0 to clearSize, or down from clearSize to 0 when isReverse is set.
            var numberStart = 0L
            var numberEnd = clearSize
            if (isReverse) {
                numberStart = clearSize
                numberEnd = 0L
            }
            // BigDecimalEvaluator interpolates the values; e.g. counting down from clearSize 1000,
            // a fraction of 0.25 gives 1000 + (0 - 1000) × 0.25 = 750.
            ValueAnimator.ofObject(
                BigDecimalEvaluator(),
                BigDecimal(numberStart), BigDecimal(numberEnd)
            ).apply {
                duration = 1000L
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    val currentValue = animation.animatedValue as BigDecimal
                    // Each frame is rounded to a whole number half up, e.g. 333.5 becomes 334,
                    // before it is formatted.
                    val value = currentValue.setScale(0, RoundingMode.HALF_UP).toLong()
                    showClearSize(value)
                }

                addListener(object : AnimatorListenerAdapter() {
                    // Showing numberEnd here makes the text settle on the exact target even if the
                    // last frame stopped short of it.
                    override fun onAnimationEnd(animation: Animator) {
                        // 动画结束后再显示一次最终值
                        showClearSize(numberEnd)
                    }
                })
                start()
            }
        }.onFailure {
            PhoneManagerLog.error(
                "HeaderViewAdapter",
                "startProgressText animation fail $it and numberEnd = $clearSize and isReverse=$isReverse"
            )
            // If building or starting the animator throws, the size is shown at once without
            // animation.
            showClearSize(clearSize)
        }
    }

    private fun showClearSize(clearSize: Long) {
        // The formatted size is split into number text and unit text for the two text views.
        val unitValue = getUnitValue(clearSize)
        mScoreNumber?.text = unitValue.first
        mSpaceUnitTv?.text = unitValue.second
    }

    private fun refreshView() {
        // Nothing to refresh before the header is inflated.
        if (null == mHeaderView) {
            return
        }
        //动画执行中，不能在扫描动画结束流程之间执行以下逻辑
        if (vm.scanCompleted) {
            // playBigToSmallAnimation sets vm.scanCompleted while its set runs, so this return
            // keeps a refresh from resetting the views it is animating.
            return
        }
        PhoneManagerLog.debug(
            "HeaderViewAdapter",
            "updateView headerStatus=${vm.sortType}, color=${vm.isShowRecommend()}"
        )
        // Compact layout: scan view shrunk onto the target copy view and circle score at 100; the
        // number, unit and status text are hidden, and the status icon and action button are
        // shown.
        if (vm.sortType == 0) {
            setSmallViewSize()
            mScanCircleView?.setScore(100, false)
            mScoreNumber?.visibility = View.GONE
            mSpaceUnitTv?.visibility = View.GONE
            mStatusName?.visibility = View.GONE
            mStatusIcon?.visibility = View.VISIBLE
            mStatusPanel?.visibility = View.VISIBLE

            setViewColor(false)
            setMarginBottom()
        } else {
            // Large layout: the reverse, with the scan view at full size and the circle score at
            // 0.
            setBigViewSize()
            mScanCircleView?.setScore(0, false)
            mScoreNumber?.visibility = View.VISIBLE
            mSpaceUnitTv?.visibility = View.VISIBLE
            mStatusName?.visibility = View.VISIBLE
            mStatusIcon?.visibility = View.GONE
            mStatusPanel?.visibility = View.GONE

            setViewColor(false)
            setMarginBottom()
        }
    }

    /**
     * 数字、单位和状态文案渐出，状态图标和立即清理按钮渐显的动画
     */
    private fun addFadeAnimators(animatorSet: AnimatorSet): AnimatorSet.Builder? {
        // If any of these views is missing the method returns null, and playBigToSmallAnimation
        // then adds no animators at all.
        val scoreNumber = mScoreNumber ?: return null
        val spaceUnit = mSpaceUnitTv ?: return null
        val statusIcon = mStatusIcon ?: return null
        val statusName = mStatusName ?: return null
        val statusPanel = mStatusPanel ?: return null

        // The score number fade-out is the anchor the set plays, and the others join it through
        // with(), so start delays count from the anchor's start. The fade-outs take 200 ms; the
        // icon fades in over 600 ms and the button over 200 ms, both after a 200 ms delay, that
        // is, once the fade-outs end.
        return animatorSet.play(ObjectAnimator.ofFloat(scoreNumber, "alpha", scoreNumber.alpha, 0f).apply {
            duration = 200
            interpolator = AnimUtils.alphaInterpolator
            addListener(NumberFadeOutListener(scoreNumber))
        }) // 消失
            .with(ObjectAnimator.ofFloat(spaceUnit, "alpha", spaceUnit.alpha, 0f).apply {
                duration = 200
                interpolator = AnimUtils.alphaInterpolator
                addListener(UnitFadeOutListener(spaceUnit))
            }) // 消失
            .with(ObjectAnimator.ofFloat(statusIcon, "alpha", 0f, 1f).apply {
                duration = 600
                interpolator = AnimUtils.alphaInterpolator
                startDelay = 200
                addListener(IconFadeInListener(statusIcon))
            }) // 显示
            .with(ObjectAnimator.ofFloat(statusName, "alpha", statusName.alpha, 0f).apply {
                duration = 200
                interpolator = AnimUtils.alphaInterpolator
                addListener(StatusFadeOutListener(statusName))
            }) // 消失
            .with(ObjectAnimator.ofFloat(statusPanel, "alpha", 0f, 1f).apply {
                duration = 200
                interpolator = AnimUtils.alphaInterpolator
                startDelay = 200
                addListener(ExtraFadeInListener(statusPanel))
            }) // 显示
    }

    /**
     * 计算转场的参数
     *
     * @param targetPlaceView  放置的目标View
     * @param nowLayout        当前正在显示View
     * @return 转场动画的参数
     */
    private fun calcTransitionArgs(targetPlaceView: View, nowLayout: View): FloatArray? {
        PhoneManagerLog.debug(
            "HeaderViewAdapter",
            "calcTransitionArgs targetPlaceView:${targetPlaceView.width}x${targetPlaceView.height}, " +
                    "nowLayout:${nowLayout.width}x${nowLayout.height}"
        )
        // A zero width on either view means layout has not measured it yet; null tells callers to
        // wait or skip.
        if (nowLayout.width == 0 || targetPlaceView.width == 0) {
            return null
        }
        // The ratios scale the current view to the target size; e.g. a 400 × 400 scan view over a
        // 100 × 100 target gives 0.25 for both.
        val widthRatio = targetPlaceView.width.toFloat() / nowLayout.width
        val heightRatio = targetPlaceView.height.toFloat() / nowLayout.height

        // The centers use integer division on the view's frame within its parent.
        val centerX = (nowLayout.left + nowLayout.right) / 2
        val centerY = (nowLayout.top + nowLayout.bottom) / 2

        // nowLayout的平移量
        val viewHWidth = targetPlaceView.width / 2
        val viewHHeight = targetPlaceView.height / 2
        // Example: a scan view at left 100, top 0, right 500, bottom 400 has center (300, 200); a
        // 100 × 100 target at left 20, top 50 gives translateX 300 - 50 - 20 = 230 and translateY
        // 200 - 50 - 50 = 100. With the default center pivot, the negated values move the center
        // to (70, 100), the target's center, provided both views share one parent frame.
        val translateX = (centerX - viewHWidth - targetPlaceView.left).toFloat()
        val translateY = (centerY - viewHHeight - targetPlaceView.top).toFloat()

        // The array order is fixed as scaleX, scaleY, translateX, translateY, and both
        // applySmallSize and addSmallSizeAnimators index it that way.
        return floatArrayOf(widthRatio, heightRatio, translateX, translateY)
    }

    private fun getUnitValue(size: Long): Pair<String, String> {
        // Returned when formatting yields null, when parsing yields null, or when anything throws.
        val fallback = Pair("0", "B")
        return runCatching {
            val ramStr =
                FileSizeFormatter.formatSize(context.applicationContext, size)
            // The parsed triple's second part holds the number text, and its third part holds the
            // unit when present.
            val triple = ramStr?.let { formatted -> FileSizeFormatter.parseFormatted(formatted) }
            if (triple != null) {
                var value = triple.second
                var unit = "B"
                // Example: a second part of "12.5 MB" with no unit gives value "12.5" and unit
                // "MB"; text without a space is kept whole, and the unit stays "B".
                if (triple.third == null) {
                    // 未解析出单位时，按空格拆分数值和单位
                    val spaceSplit = value.split(" ")
                    value = if (spaceSplit.isNotEmpty()) {
                        spaceSplit[0]
                    } else value

                    if (spaceSplit.size > 1) {
                        unit = spaceSplit[1]
                    }
                } else {
                    triple.third?.let { unit = it }
                }

                // Only the number is trimmed; the unit is used as parsed.
                val ramValue = value.trim()
                val ramUnits = unit
                PhoneManagerLog.debug(
                    "HeaderViewAdapter",
                    "getUnitValue ramValue=$ramValue and unit=$ramUnits"
                )
                Pair(ramValue, ramUnits)

            } else {
                fallback
            }

        }.getOrElse {
            PhoneManagerLog.debug("HeaderViewAdapter", "getUnitValue error $it")
            fallback
        }

    }

    private fun addMarginAnimator(builder: AnimatorSet.Builder): AnimatorSet.Builder {
        val headerView = mHeaderView ?: return builder
        // Only margin-capable layout params are animated; otherwise the builder is returned
        // unchanged.
        val params = headerView.layoutParams as? ViewGroup.MarginLayoutParams ?: return builder
        val margin =
            headerView.context.resources.getDimensionPixelSize(marginDimenId)

        // Moves the bottom margin from its current value to the dimension over 600 ms alongside
        // the anchor; each frame truncates the float to whole pixels and reassigns the params to
        // trigger layout.
        builder.with(
            ValueAnimator.ofFloat(params.bottomMargin.toFloat(), margin.toFloat()).apply {
                duration = 600
                interpolator = AnimUtils.translateInterpolator
                addUpdateListener {
                    params.bottomMargin = (it.animatedValue as Float).toInt()
                    headerView.layoutParams = params
                }
            }
        )

        return builder
    }

    /**
     * Resolves to one dimension resource that setMarginBottom and addMarginAnimator share.
     */
    private val marginDimenId: Int
        get() = R.dimen.container_margin_bottom

    /**
     * 大图变小
     */
    fun playBigToSmallAnimation(isRed: Boolean, onStart: () -> kotlin.Unit, onEnd: () -> kotlin.Unit): AnimatorSet {
        Log.d("HeaderViewAdapter", "playBigToSmallAnimation: ")
        // The previous set is not cancelled, only stripped of listeners, so its callbacks no
        // longer fire and it cannot touch vm.scanCompleted after the new set takes over.
        mAnimatorSet?.apply {
            childAnimations.forEach {
                it.removeAllListeners()
                if (it is ValueAnimator) {
                    it.removeAllUpdateListeners()
                }
            }
            removeAllListeners()
        }
        return AnimatorSet().apply {
            // The fade animators supply the anchor; if they return null, the shrink and margin
            // animators are skipped too and the set starts empty.
            var builder: AnimatorSet.Builder? = addFadeAnimators(this)
            builder = builder?.let { addSmallSizeAnimators(it) }
            builder?.let {
                addMarginAnimator(it)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Clearing the flag before onEnd lets refreshView work again for anything the
                    // callback triggers.
                    vm.scanCompleted = false
                    onEnd()
                }

                override fun onAnimationStart(animation: Animator) {
                    PhoneManagerLog.debug("HeaderViewAdapter", "playBigToSmallAnimation onStart")
                    // The flag is set before onStart, so a refresh the callback triggers is
                    // skipped while the set runs.
                    vm.scanCompleted = true
                    onStart()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            mAnimatorSet = this
        }.also {
            // The set is started before it is returned, so the caller receives a running set.
            it.start()
        }
    }

    private class BigDecimalEvaluator : TypeEvaluator<Any> {
        /**
         * Both values must be BigDecimal or the casts throw; the result is start + (end - start) ×
         * fraction, so large Long sizes are not forced through float arithmetic.
         */
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
            val start = startValue as BigDecimal
            val end = endValue as BigDecimal
            return end.subtract(start).multiply(BigDecimal(fraction.toDouble())).add(start)
        }
    }

    fun startScan(needAnimation: Boolean) {
        // Switches to the large layout first (through refreshView, unless the header is missing or
        // the big-to-small set is running), then turns wave looping and circle rotation on or off
        // together.
        setHeaderStatus(1)
        mScanScaleView?.setWaveLooping(needAnimation)
        mScanCircleView?.setSelfRotating(needAnimation)
        mScanCircleView?.setScore(0, false)
    }

    fun stopAnimations() {
        mScanScaleView?.stopAll()
        mScanCircleView?.release()
    }

    fun removeLayoutListener() {
        // Detaches only the instance stored by the most recent addLayoutListener call.
        mLayoutChangeListener?.let {
            mView?.removeOnLayoutChangeListener(it)
        }
        mLayoutChangeListener = null
    }

    fun inflateHeaderView(parentView: ViewGroup) {
        // Inflated without attaching to the parent; onCreateViewHolder later hands this same view
        // to RecyclerView.
        mHeaderView =
            LayoutInflater.from(parentView.context).inflate(R.layout.system_opt_item_header, parentView, false)

        bindViews()
    }

    fun updateClearSize(clearSize: Long, hasAnimation: Boolean, isReverse: Boolean) {
        // hasAnimation picks the counting animation; otherwise the final value is shown at once
        // and isReverse is ignored.
        if (hasAnimation) {
            animateScore(clearSize, isReverse)
        } else {
            showClearSize(clearSize)
        }
    }

    fun addLayoutListener() {
        // Runs on every layout change of the scan view; in the compact layout it reapplies the
        // shrink and the margin, because a new size or position changes the computed arguments.
        val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (vm.sortType == 0) {
                PhoneManagerLog.debug(
                    "HeaderViewAdapter",
                    "[setScanAnimationViewListener] [addOnLayoutChangeListener] layoutChange"
                )
                setSmallViewSize()
                setMarginBottom()
            }
        }
        mLayoutChangeListener = listener
        // If the header is not inflated yet, nothing is attached, but the listener is still
        // stored.
        mView?.addOnLayoutChangeListener(listener)
    }

    fun setHeaderStatus(status: Int) {
        // The status is written to the view model before refreshing, so every method here that
        // reads vm.sortType sees it.
        vm.sortType = status
        refreshView()
    }

    fun stopWaveLooping() {
        mScanScaleView?.setWaveLooping(false)
    }

    fun setResultText(text: String, isGood: Boolean) {
        updateTexts(text, isGood)
    }

    fun startScoreAnimation(score: Int, duration: Long? = null, stopScoreNumber: Boolean = false) {
        // Animated score; duration and stopScoreNumber are passed to the circle view unchanged.
        mScanCircleView?.setScore(score, true, duration, stopScoreNumber)
    }

    fun setScore(score: Int) {
        mScanCircleView?.setScore(score, false)
    }

    /**
     * @return the number of items in this adapter.
     */
    override fun getItemCount(): Int = 1

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        override fun drawDivider(): Boolean = false
    }

    /**
     * A constant id for the single item, matching setHasStableIds(true).
     */
    override fun getItemId(position: Int): Long = 1L

    override fun getItemViewType(position: Int): Int = 0

    /**
     * 头部视图无需绑定数据。
     *
     * @param holder   The ViewHolder of the header.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * Creates the [HeaderViewHolder], inflating the header view if it does not exist yet.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to an
     * adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds the header view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reuses a header already created by inflateHeaderView, so state set on it before the list
        // asked for a holder is kept.
        if (null == mHeaderView) {
            mHeaderView =
                LayoutInflater.from(parent.context).inflate(R.layout.system_opt_item_header, parent, false)
        }
        bindViews()
        // Non-null here because the branch above fills it when empty.
        return HeaderViewHolder(mHeaderView!!)
    }

    fun onConfigChange() {
        PhoneManagerLog.debug("HeaderViewAdapter", "onConfigChange")
        // Only the compact layout depends on measured sizes; the large layout needs no change on a
        // configuration change.
        if (vm.sortType == 0) {
            setSmallViewSize(true)
            setMarginBottom(true)
        }
    }

    /** Shrinks the scanner view once the layout has given both views their size. */
    private class SmallViewLayoutListener(
        private val holderView: View,
        private val adapter: ScanHeaderAdapter,
        private val view: View
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener stays registered and retries on each global layout until applySmallSize
            // returns true.
            if (adapter.applySmallSize(holderView, view)) {
                holderView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    /** The faded-out view stays hidden at the end. */
    private open class FadeOutListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Alpha is pinned to 0 at the end; visibility is left unchanged.
            view.alpha = 0f
        }
    }

    /** The faded-in view is fully shown from its start. */
    private open class FadeInListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            // Alpha is set to 1 when the animator reports its start.
            view.alpha = 1f
        }
    }

    /**
     * These subclasses add no behavior and differ only by name.
     */
    private class NumberFadeOutListener(view: View) : FadeOutListener(view)
    private class UnitFadeOutListener(view: View) : FadeOutListener(view)
    private class StatusFadeOutListener(view: View) : FadeOutListener(view)
    private class IconFadeInListener(view: View) : FadeInListener(view)
    private class ExtraFadeInListener(view: View) : FadeInListener(view)
}
