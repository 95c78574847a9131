/*
 * Drives a RecyclerView header of exactly one item that shows scan progress in a scan circle. Once
 * the view model's progressCount is 0, it shrinks the scan container onto the divider view's
 * bounds and swaps the numeric texts for a center icon and a result area. One data-binding object
 * is kept and handed to every holder, and bindViews copies its child views into nullable fields
 * that all other methods read. For that reason setBinding or onCreateViewHolder must run before
 * initView, updateView or any animation can reach a view. State lives in the view model:
 * progressCount selects the layout, isScanPending selects red or non-red colors, and
 * isScanCancelled, raised for the length of playBigToSmallAnimation, makes updateView and
 * onBindViewHolder leave the views alone.
 */
package com.oplus.phonemanager.virusdetect.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.BindingKeys
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanFragmentBinding
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.common.view.ScanCircleView
import com.oplus.phonemanager.common.view.ScanCircleWaveView
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel
import java.lang.ref.WeakReference

/**
 * 头部 item
 */
class HeaderItemAdapter(
    private val viewModel: VirusScanViewModel,
    lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onCreateViewHolder reuses innerBinding, so several holders created here can wrap the same
     * root view.
     */
    class HeaderViewHolder(itemView: ViewDataBinding) : RecyclerView.ViewHolder(itemView.root), COUIRecyclerView.c {
        // 不绘制分割线
        override fun drawDivider(): Boolean {
            return false
        }
    }

    /**
     * Single binding for the header, set by setBinding or by the first onCreateViewHolder; the
     * view fields below are copied from it by bindViews.
     */
    private var innerBinding: ViewDataBinding? = null

    /**
     * A weak reference does not keep the owner reachable; onBindViewHolder reads it once, and a
     * cleared reference leaves the binding without a lifecycle owner.
     */
    private val lifecycleOwnerRef = WeakReference<LifecycleOwner>(lifecycleOwner)

    private var bottomOffset = 0

    /**
     * Current big-to-small set; playBigToSmallAnimation strips the previous set's listeners before
     * replacing it, so a stale set cannot lower the cancelled flag or call an old onEnd.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * The view fields are filled only by bindViews from a VirusScanFragmentBinding; while null,
     * every ?. call on them does nothing.
     */
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var scanContainer: View? = null
    private var scanCircle: ScanCircleView? = null
    private var scanWave: ScanCircleWaveView? = null
    private var detailText: TextView? = null
    private var statusText: TextView? = null
    private var summaryText: TextView? = null
    private var actionIcon: ImageView? = null
    private var resultContainer: View? = null
    private var divider: View? = null

    /**
     * Listener added to scanContainer by initView; clearLayoutListener removes it and drops the
     * reference.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    init {
        // Stable ids pair with getItemId returning 1 for the single row, so each rebind refers to
        // the same item.
        setHasStableIds(true)
    }

    /**
     * 回复正式的视图尺寸
     */
    private fun resetBigViewSize() {
        PhoneManagerLog.info("HeaderItemAdapter", "setBigViewSize")
        // Undoes the scale and translation set by applySmallViewSize or by the scale animators,
        // returning the container to its laid-out size and position.
        scanContainer?.run {
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
            translationY = 0f
        }
    }

    /**
     * Removes the listener registered in initView; a second call finds the field null and does
     * nothing.
     */
    fun clearLayoutListener() {
        layoutChangeListener?.let {
            scanContainer?.removeOnLayoutChangeListener(it)
        }
        layoutChangeListener = null
    }

    /**
     * 设置底部边距，并同步到 item 上
     */
    private fun updateMarginBottom(onConfigChange: Boolean = false) {
        PhoneManagerLog.info(
            "HeaderItemAdapter",
            "setMarginBottom onConfigChange=${onConfigChange}"
        )

        // Without a binding, or with layout params that carry no margins, there is nothing to
        // adjust.
        val root = innerBinding?.root ?: return
        val layoutParams =
            root.layoutParams as? ViewGroup.MarginLayoutParams ?: return

        // The margin is bottomOffset, plus the header margin dimension only in status 0; for
        // example, with bottomOffset 0 and a 24 px dimension, status 0 gives 24 and any other
        // status gives 0.
        var bottomMargin = bottomOffset
        if (viewModel.progressCount == 0) {
            bottomMargin += root.context.resources.getDimensionPixelSize(
                headerMarginRes()
            )
        }

        layoutParams.bottomMargin = bottomMargin
        // Assigning the params back makes the view request a new layout with the changed margin.
        root.layoutParams = layoutParams
        if (onConfigChange) {
            // Only a configuration change rebinds the whole list; every call shown here passes
            // false.
            notifyDataSetChanged()
        }
    }

    /**
     * 更新扫描结果
     */
    private fun setResultTitle(virusCount: Int) {
        // A positive count shows the plural warning subtitle; zero or a negative count takes the
        // non-red branch.
        if (virusCount > 0) {
            subtitleText?.setTextColor(
                BaseApplication.appContext.getColor(R.color.vd_black_percent_90)
            )
            try {
                // The plural form is picked by virusCount and formatted with the count and a color
                // string, then parsed as HTML so markup in the resource can style part of the
                // text.
                val content =
                    BaseApplication.appContext.resources.getQuantityString(
                        R.plurals.vd_to_handle_count_colorful_text, virusCount,
                        virusCount, "#FF5C00"
                    )
                subtitleText?.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                titleText?.setText(R.string.vd_rist_detected_sub_title)
            } catch (e: Throwable) {
                PhoneManagerLog.error(TAG, "setResultTitle err", e)
            }
        } else {
            subtitleText?.setTextColor(
                BaseApplication.appContext.getColor(R.color.vd_result_title_safe_color)
            )
            subtitleText?.text =
                BaseApplication.appContext.getString(R.string.vd_view_progress_safe)
            titleText?.setText(R.string.vd_oplus_cloud_scan_subtitle)
        }

        // The title color is applied in both branches.
        titleText?.setTextColor(
            BaseApplication.appContext.getColor(R.color.vd_black_percent_54)
        )
    }

    /**
     * 缩小视图
     */
    private fun setSmallViewSize(onConfigChange: Boolean = false) {
        PhoneManagerLog.info("HeaderItemAdapter", "setSmallViewSize")
        // Shrinking needs both the divider, whose bounds are the target, and the scan container.
        val holderView = divider ?: return
        val nowLayout = scanContainer ?: return
        PhoneManagerLog.info(TAG, "setSmallViewSize holderView ${holderView.width} x ${holderView.height}")

        // Zero sizes mean layout has not run yet. When sizes are missing, or applySmallViewSize
        // returns false, a global-layout listener is added that retries on each layout pass and
        // removes itself once applySmallViewSize returns true.
        if (holderView.width > 0
            && nowLayout.height > 0
        ) {
            if (applySmallViewSize(this, holderView, nowLayout)) {
                return
            }
        }

        // not ready yet, wait for a moment
        holderView.viewTreeObserver.addOnGlobalLayoutListener(
            SmallViewLayoutListener(holderView, this, nowLayout)
        )
    }

    /**
     * 对尺寸进行缩放移动的动画
     */
    private fun addScaleAndTranslateAnimations(builder: AnimatorSet.Builder): AnimatorSet.Builder {
        // With a missing view or unready sizes the builder comes back unchanged, and the set then
        // plays only the fades and the margin change.
        val holderView = divider ?: return builder
        val nowLayout = scanContainer ?: return builder
        val transitionArgs = calcTransitionArgs(
            holderView,
            nowLayout
        ) ?: return builder

        // All four animators run for 600 ms with the translate interpolator, from the container's
        // current values to those from calcTransitionArgs. The offsets are negated because
        // calcTransitionArgs returns the current center minus the target center.
        return builder
            .with(ObjectAnimator.ofFloat(nowLayout, "scaleX", nowLayout.scaleX, transitionArgs[0])
                .apply {
                    duration = 600
                    interpolator = AnimUtils.translateInterpolator
                })
            .with(ObjectAnimator.ofFloat(nowLayout, "scaleY", nowLayout.scaleY, transitionArgs[1])
                .apply {
                    duration = 600
                    interpolator = AnimUtils.translateInterpolator
                })
            .with(
                ObjectAnimator.ofFloat(
                    nowLayout,
                    "translationX",
                    nowLayout.translationX,
                    -transitionArgs[2]
                ).apply {
                    duration = 600
                    interpolator = AnimUtils.translateInterpolator
                })
            .with(
                ObjectAnimator.ofFloat(
                    nowLayout,
                    "translationY",
                    nowLayout.translationY,
                    -transitionArgs[3]
                ).apply {
                    duration = 600
                    interpolator = AnimUtils.translateInterpolator
                })
    }

    /**
     * 设置背景颜色
     */
    private fun refreshColor(animate: Boolean) {
        // Only forwards to setViewColor; setColor calls it after updating isScanPending.
        setViewColor(animate)
    }

    /**
     * 根据是否有风险设置中心图标、波纹和圆环的颜色
     */
    private fun setViewColor(animate: Boolean) {

        // isScanPending selects the danger or non-red center icon and the red state of the wave
        // and circle, so it must be written before this runs. Only the circle receives animate;
        // the icon and wave switch at once.
        if (viewModel.isScanPending) {
            actionIcon?.setImageResource(R.drawable.vd_circle_center_danger)
        } else {
            actionIcon?.setImageResource(R.drawable.vd_circle_center_safe)
        }
        scanWave?.setColorRed(viewModel.isScanPending)
        PhoneManagerLog.info(
            "HeaderItemAdapter",
            "setViewColor colorRed=${viewModel.isScanPending}, " +
                "inAnimating=${viewModel.isScanCancelled}"
        )
        scanCircle?.setRedState(viewModel.isScanPending, animate, 700, 0)
    }

    /**
     * 视图配置
     */
    private fun updateView() {
        // Before a binding exists there are no views to configure.
        if (innerBinding == null) {
            return
        }
        PhoneManagerLog.info(
            TAG, "updateView headerStatus=${viewModel.progressCount}" +
                ", color=${viewModel.isScanPending}, inAnimating=${viewModel.isScanCancelled}"
        )

        // The flag is raised in playBigToSmallAnimation's start callback and lowered on its end or
        // cancel.
        if (viewModel.isScanCancelled) {
            // 动画中，不允许修改状态
            return
        }

        // Status 0 pins the circle at 100, hides the numeric texts, shows the icon and result
        // area, and shrinks the container onto the divider.
        if (viewModel.progressCount == FEATURE_OPTION_HEADER_STATUS_0_FINISH_SAFE) {
            // safe 居中
            setSmallViewSize(false)
            scanCircle?.setScore(100, false)

            detailText?.visibility = View.GONE
            statusText?.visibility = View.GONE
            summaryText?.visibility = View.GONE
            actionIcon?.visibility = View.VISIBLE
            resultContainer?.visibility = View.VISIBLE
            setViewColor(false)
            updateMarginBottom(false)
        } else {
            // Any other status restores the full size, the numeric texts and the percent label.
            resetBigViewSize()
            val state = viewModel.scanState.value
            val inScoreAnimating = scanCircle?.isScoreAnimating
            PhoneManagerLog.info(TAG, "updateView state= $state, inScoreAnimating=$inScoreAnimating")
            // 分数动画中或状态为 4 时不覆盖分数
            if (scanCircle?.isScoreAnimating != true && viewModel.scanState.value != 4) {
                // A null progress value shows 0.
                scanCircle?.setScore(viewModel.progressLive.value ?: 0, false)
            }
            detailText?.visibility = View.VISIBLE
            statusText?.visibility = View.VISIBLE
            statusText?.text = NumberFormatUtils.getPercentSign(BaseApplication.appContext)
            summaryText?.visibility = View.VISIBLE
            actionIcon?.visibility = View.GONE
            resultContainer?.visibility = View.GONE
            setViewColor(false)
            updateMarginBottom(false)
        }
    }

    /**
     * 计算缩放移动的参数：[scaleX, scaleY, 中心点 x 偏移, 中心点 y 偏移]
     */
    private fun calcTransitionArgs(targetPlaceView: View, nowLayout: View): FloatArray? {
        PhoneManagerLog.info(
            TAG,
            "calcTransitionArgs targetPlaceView:${targetPlaceView.width}x${targetPlaceView.height}" +
                ", nowLayout:${nowLayout.width}x${nowLayout.height}"
        )

        // A zero width on either view means layout has not run; null tells callers to wait or
        // skip.
        if (nowLayout.width == 0 || targetPlaceView.width == 0) {
            return null
        }

        // 缩放比例
        val scaleX = targetPlaceView.width.toFloat() / nowLayout.width
        val scaleY = targetPlaceView.height.toFloat() / nowLayout.height

        // 当前中心点
        val nowLayoutCenterX = (nowLayout.left + nowLayout.right) / 2
        val nowLayoutCenterY = (nowLayout.top + nowLayout.bottom) / 2

        // 目标位置
        val targetCenterX = targetPlaceView.width / 2 + targetPlaceView.left
        val targetCenterY = targetPlaceView.height / 2 + targetPlaceView.top

        // Example: a container with left 0, right 400, top 0 and bottom 400, and a divider 100 x
        // 100 at left 150, top 600, give scales 0.25, center (200, 200), target center (200, 650),
        // and offsets 0 and -450. Callers negate these into translationY 450, which lands the
        // center on the target when the pivot is the default center. Centers use integer division,
        // so odd sums lose half a pixel.
        val toX = (nowLayoutCenterX - targetCenterX).toFloat()
        val toY = (nowLayoutCenterY - targetCenterY).toFloat()

        val scaleResult = floatArrayOf(scaleX, scaleY, toX, toY)

        return scaleResult
    }

    /**
     * 透明度
     */
    private fun addFadeAnimations(set: AnimatorSet): AnimatorSet.Builder? {
        // All five views are required. If any is missing, no fade is built, and the null result
        // also makes playBigToSmallAnimation skip the scale and margin animators.
        val curDetailView = detailText ?: return null
        val curStatusView = statusText ?: return null
        val curCenterView = actionIcon ?: return null
        val curSummaryView = summaryText ?: return null
        val curResultContainerView = resultContainer ?: return null

        // This detail-text fade-out anchors the set: everything added through the returned builder
        // starts together with it.
        val animator = ObjectAnimator.ofFloat(
            curDetailView, "alpha",
            curDetailView.alpha,
            0f
        )
            .apply {
                duration = 200
                interpolator = AnimUtils.alphaInterpolator
                // FadeOutListener pins alpha at 0 when this fade ends.
                addListener(FadeOutListener(curDetailView))
            }
        val builder =
            set.play(animator).with(
                ObjectAnimator.ofFloat(
                    curStatusView, "alpha",
                    curStatusView.alpha,
                    0f
                )
                    .apply {
                        duration = 200
                        interpolator = AnimUtils.alphaInterpolator
                        addListener(FadeOutListener(curStatusView))
                    }
            )

        return builder
            .with(
                ObjectAnimator.ofFloat(curCenterView, "alpha", 0f, 1f).apply {
                    duration = 600
                    interpolator = AnimUtils.alphaInterpolator
                    @Suppress("MagicNumber")
                    startDelay = 200
                    addListener(FadeInListener(curCenterView))
                }
            )
            .with(
                ObjectAnimator.ofFloat(
                    curSummaryView, "alpha",
                    curSummaryView.alpha,
                    0f
                )
                    .apply {
                        duration = 200
                        interpolator = AnimUtils.alphaInterpolator
                        addListener(FadeOutListener(curSummaryView))
                    }
            )
            .with(
                ObjectAnimator.ofFloat(
                    curResultContainerView,
                    "alpha",
                    0f,
                    1f
                ).apply {
                    duration = 200
                    interpolator = AnimUtils.alphaInterpolator
                    @Suppress("MagicNumber")
                    startDelay = 200
                    addListener(FadeInListener(curResultContainerView))
                }
            )
    }

    /**
     * 底边距离变化
     */
    private fun addBottomMarginAnimation(
        builder: AnimatorSet.Builder
    ): AnimatorSet.Builder {

        val root = innerBinding?.root ?: return builder
        val layoutParams =
            root.layoutParams as? ViewGroup.MarginLayoutParams
                ?: return builder
        // The margin animates from its current value to the header margin dimension, writing the
        // params back on each frame so layout follows. Unlike updateMarginBottom, bottomOffset is
        // not added.
        ValueAnimator.ofFloat(
            layoutParams.bottomMargin.toFloat(),
            root.context.resources.getDimensionPixelSize(
                headerMarginRes()
            ).toFloat()
        ).apply {
            duration = 600
            interpolator = AnimUtils.translateInterpolator
            addUpdateListener {
                layoutParams.bottomMargin =
                    (it.animatedValue as Float)
                        .toInt()
                root.layoutParams = layoutParams
            }
        }.let {
            builder.with(it)
        }

        return builder
    }

    private fun isScanningState(): Boolean {
        // A null scanState counts as not scanning; only the values 3, 7, 8 and 4 count as
        // scanning.
        val state = viewModel.scanState.value ?: return false
        return state in intArrayOf(3, 7, 8, 4)
    }

    private fun headerMarginRes(): Int {
        // The same dimension is used by updateMarginBottom and addBottomMarginAnimation, so both
        // end at the same margin.
        return R.dimen.vd_header_layout_margin
    }

    fun bindVirusCount(virusCount: Int) {

        // Texts are set first, then an immediate color change that is red when the count is
        // positive; in the scanning states setColor drops this non-animated call.
        setResultTitle(virusCount)
        setColor(virusCount > 0, false)
    }

    override fun getItemCount(): Int {
        // One item, with view type 0 and id 1, is the whole header.
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder argument is unused; views come from innerBinding, and nothing happens before
        // a binding exists.
        innerBinding?.let {
            bindViews()
            // The owner and binding variables are assigned once, the first time a bind finds no
            // owner.
            if (it.lifecycleOwner == null) {
                it.lifecycleOwner = lifecycleOwnerRef.get()
                it.setVariable(BindingKeys.viewModel, viewModel)
                it.setVariable(BindingKeys.isChinaRegion, FeatureOption.isChinaRegion())
            }

            PhoneManagerLog.info(TAG, "onBindViewHolder, scale=${scanContainer?.scaleX}, ${viewModel.isScanCancelled}")
            // While the big-to-small animation runs, rebinding does not reset the status being
            // animated.
            if (!viewModel.isScanCancelled) {
                setHeaderStatus(viewModel.progressCount)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reuses the existing binding, so later creates hand out the same root instead of
        // inflating a second header.
        var inner = innerBinding
        if (inner != null) {
            bindViews()
            return HeaderViewHolder(inner)
        }

        val inflater = LayoutInflater.from(parent.context)
        // Inflated with attachToParent false; RecyclerView attaches the root itself.
        inner = DataBindingUtil.inflate(
            inflater,
            R.layout.vd_list_header_scan,
            parent,
            false
        )
        innerBinding = inner
        bindViews()

        return HeaderViewHolder(inner!!)
    }

    override fun getItemId(position: Int): Long {
        return 1
    }

    fun currentScore(): Int {
        // Score the circle shows now, or 0 when the circle is missing.
        return scanCircle?.curShowingScore ?: 0
    }

    fun initView() {
        PhoneManagerLog.info(
            "HeaderItemAdapter",
            "initView headStatus=${viewModel.progressCount}, score=${viewModel.progressLive.value}"
        )
        // Each score change on the circle is written into detailText as a plain integer.
        scanCircle?.onScoreChangeListener = {
            detailText?.text = String.format("%d", it)
        }
        // The summary is set only when progressLive is non-null; otherwise it keeps its text.
        viewModel.progressLive.value?.let {
            summaryText?.text = "$it"
        }
        // The view is set up for the current status before the layout listener is registered.
        setHeaderStatus(viewModel.progressCount)
        // On each layout of scanContainer while in status 0, the shrink and margin are reapplied,
        // so later size changes keep the container over the divider.
        layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (viewModel.progressCount ==
                FEATURE_OPTION_HEADER_STATUS_0_FINISH_SAFE
            ) {
                // safe 状态居中
                PhoneManagerLog.info(TAG, "[initView] [addOnLayoutChangeListener] layoutChange")
                setSmallViewSize(false)
                updateMarginBottom(false)
            }
        }
        scanContainer?.addOnLayoutChangeListener(
            layoutChangeListener
        )
    }

    /**
     * 设置绑定对象并同步视图
     */
    fun setBinding(binding: ViewDataBinding) {
        // Replaces the binding and refreshes the view fields; the lifecycle owner and view model
        // are attached in onBindViewHolder.
        innerBinding = binding
        bindViews()
    }

    fun setHeaderStatus(status: Int) {
        // The status is stored in the view model first because updateView reads it from there;
        // updateView still returns early while the cancelled flag is up.
        viewModel.setProgressCount(status)
        updateView()
    }

    /**
     * 所有病毒都处理了
     */
    fun showAllVirusCleared() {
        // Only the title changes; subtitle and colors keep their values.
        titleText?.setText(R.string.vd_text_all_virus_cleared)
    }

    private fun bindViews() {
        (innerBinding as? VirusScanFragmentBinding)?.let {
            titleText = it.titleText
            subtitleText = it.subtitleText
            scanContainer = it.scanContainer
            scanCircle = it.scanCircle
            scanWave = it.scanWave
            detailText = it.detailText
            statusText = it.statusText
            summaryText = it.summaryText
            actionIcon = it.actionIcon
            resultContainer = it.resultContainer
            divider = it.divider
        }
    }

    /**
     * 开启大到小的动画
     * 扫描控件由大到小缩放移动，文字淡出，中心图标和结果区域淡入
     */
    fun playBigToSmallAnimation(
        isRed: Boolean,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ): AnimatorSet {
        // Strips listeners from the previous set and its children so its callbacks no longer reach
        // this adapter or the view model.
        animatorSet?.let { oldAnimSet ->
            oldAnimSet.childAnimations.forEach {
                it.removeAllListeners()
                if (it is ValueAnimator) {
                    it.removeAllUpdateListeners()
                }
            }
            oldAnimSet.removeAllListeners()
        }
        animatorSet = AnimatorSet()
        animatorSet?.run {
            // The chain runs only when the fades could be built. The scale, translate and margin
            // animators join the same builder, so all of them start together with the detail fade.
            addFadeAnimations(this)?.let {
                addBottomMarginAnimation(
                    addScaleAndTranslateAnimations(
                        it
                    )
                )
            }
            addListener(object : Animator.AnimatorListener {
                // Per-listener flag: a cancelled animator reports cancel and then end, and this
                // lets only the first of them run the end work.
                private var finished = false

                override fun onAnimationStart(animation: Animator) {
                    PhoneManagerLog.info("HeaderItemAdapter", "playBigToSmallAnimation onStart")

                    // Raising the flag first blocks updateView and rebinding from changing the
                    // views during the animation.
                    viewModel.setScanCancelledFlag(true)

                    // An animated color change is not dropped by setColor's scanning-state check.
                    setColor(isRed, true)
                    onStart.invoke()
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (finished) return
                    finished = true
                    // Resets the detail number to 0 and lowers the flag before onEnd, so the
                    // caller can change the status right away.
                    detailText?.text = java.lang.String.format("%d", 0)
                    viewModel.setScanCancelledFlag(false)
                    PhoneManagerLog.info(
                        "HeaderItemAdapter",
                        "playBigToSmallAnimation onEnd"
                    )
                    onEnd.invoke()
                }

                // Cancel takes the same path as end, so the flag is always cleared and the
                // caller's onEnd still runs, once.
                override fun onAnimationCancel(animation: Animator) {
                    if (finished) return
                    finished = true
                    detailText?.text = java.lang.String.format("%d", 0)
                    viewModel.setScanCancelledFlag(false)
                    PhoneManagerLog.info(
                        "HeaderItemAdapter",
                        "playBigToSmallAnimation onCancel"
                    )
                    onEnd.invoke()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animatorSet?.start()
        // Returned so the caller can hold or cancel it; a cancel still runs onEnd once.
        return animatorSet!!
    }

    /**
     * 设置扫描中隐藏 显示动画
     */
    fun playScanningAnimation(needAnimation: Boolean) {
        // A null progress value starts from 0.
        val curScore = viewModel.progressLive.value ?: 0
        PhoneManagerLog.info(
            "HeaderItemAdapter",
            "playScanningAnimation $needAnimation, curScore=$curScore"
        )
        detailText?.text = java.lang.String.format("%d", curScore)
        scanCircle?.setScore(curScore, false)
        // Switching to status 1 restores the full size and numeric texts and lets
        // updateScoreAnimation act.
        setHeaderStatus(FEATURE_OPTION_HEADER_STATUS_1_ONGOING)
        // Non-animated reset to non-red, which setColor skips in scanning states 3, 7, 8 and 4.
        setColor(false, false)
        // needAnimation turns the wave loop and circle rotation on or off together.
        scanWave?.setWaveLooping(needAnimation)
        scanCircle?.setSelfRotating(needAnimation)
    }

    /**
     * @param isRed 是否表示红色状态，
     * @param animate 是否开启渐变动画
     */
    fun setColor(isRed: Boolean, animate: Boolean) {
        PhoneManagerLog.info(
            TAG,
            "setColor isRed=$isRed, now=${viewModel.isScanPending}, " +
                "animate=$animate, ${viewModel.scanState.value}"
        )

        // With animator durations at zero, the scanning-state skip below is bypassed and the color
        // is applied at once.
        if (AnimUtils.isAnimatorDurationZero(BaseApplication.appContext)) {
            // 兼容无动画模式，
            viewModel.setScanPending(isRed)
            refreshColor(animate)
            viewModel.colorRedLive.postValue(isRed)
            return
        }

        if (!animate && isScanningState()) {
            // 扫描中无动画的调用跳过，颜色由动画结束时设置
            PhoneManagerLog.info(
                TAG,
                "setColor call with no animation skipped in scanning state, " +
                    "this color will be set by animation end"
            )
            return
        }

        // isScanPending is written before refreshColor reads it. colorRedLive is posted so
        // observers get the same value, delivered later on the main thread.
        viewModel.setScanPending(isRed)
        refreshColor(animate)
        viewModel.colorRedLive.postValue(isRed)
    }

    fun stopWaves() {
        // Only the wave loop stops; circle rotation is left as it is.
        scanWave?.setWaveLooping(false)
    }

    /**
     * update animated score, only in header status 1.
     * @param score the final score. the progress may be in the middle of animating.
     * @param stopScoreNumber when true, the score number will be stopped. default value
     * is false.
     */
    fun updateScoreAnimation(score: Int, duration: Long? = null, stopScoreNumber: Boolean = false) {
        // Outside status 1 the call is ignored; a null duration is passed on to the circle
        // unchanged.
        if (viewModel.progressCount ==
            FEATURE_OPTION_HEADER_STATUS_1_ONGOING
        ) {
            scanCircle?.run {
                setScore(score, true, duration, stopScoreNumber)
            }
        }
    }

    /**
     * Registered by setSmallViewSize when sizes are not ready; it runs on each global layout until
     * applySmallViewSize returns true.
     */
    private class SmallViewLayoutListener(
        private val holderView: View,
        private val adapter: HeaderItemAdapter,
        private val nowLayout: View
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (applySmallViewSize(adapter, holderView, nowLayout)) {
                holderView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    companion object {
        private const val TAG = "HeaderItemAdapter"

        /**
         * Values of viewModel.progressCount that this class compares against.
         */
        private const val FEATURE_OPTION_HEADER_STATUS_0_FINISH_SAFE = 0
        private const val FEATURE_OPTION_HEADER_STATUS_1_ONGOING = 1

        /**
         * 非状态 0 时直接返回 true；否则按计算的参数缩小并移动视图，参数未就绪时返回 false
         */
        private fun applySmallViewSize(adapter: HeaderItemAdapter, view: View,
            view1: View): Boolean {
            // Returning true outside status 0 lets a pending global-layout listener remove itself
            // without shrinking.
            if (adapter.viewModel.progressCount != FEATURE_OPTION_HEADER_STATUS_0_FINISH_SAFE) {
                return true
            }
            val transitionArgs = adapter.calcTransitionArgs(view, view1)

            if (transitionArgs == null) {
                PhoneManagerLog.info(TAG, "setSmallViewSize null args")
                return false
            }

            transitionArgs.contentToString()
                .let { PhoneManagerLog.info(TAG, "setSmallViewSize changeToSmallSize $it") }

            view1.run {
                // Unlike the animated path, the scale and translation are set directly.
                scaleX = transitionArgs[0]
                scaleY = transitionArgs[1]

                translationX = -transitionArgs[2]
                translationY = -transitionArgs[3]

                requestLayout()
            }

            // The bottom button is enabled after a successful shrink.
            adapter.viewModel.setBottomButtonCanPerformClick(true)
            PhoneManagerLog.info(TAG, "bottomButtonCanPerformClick true")
            return true
        }

        /**
         * 透明度变为 0
         */
        private class FadeOutListener(private val curView: View) :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Pins alpha at 0 when the fade ends, also after a cancel, since cancel is
                // followed by end.
                curView.alpha = 0f
            }
        }

        /**
         * 透明度变为 1
         */
        private class FadeInListener(private val curView: View) :
            AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Sets alpha to 1 when the fade-in reports its start.
                curView.alpha = 1f
            }
        }
    }

}
