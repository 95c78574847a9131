/*
 * Shows live CPU and GPU usage as two gauges, each a DashBoard with a normal layer and a high
 * layer (background, animation view, percent text) that cross-fade when usage reaches 80. onStart
 * looks up and tints the views and resets both gauges. refreshDataAndUI reads both usages in
 * parallel off the main thread, then, on the main thread, updates a shared list of animation views
 * still waiting for their composition. Once both reads finish, it animates each gauge from its
 * last value to the new one. A negative GPU usage, -1 initially, hides the GPU gauge, and every
 * DashBoard field is lateinit, so onStart must run before a refresh or a configuration change.
 */
package com.oplus.phonemanager.idleoptimize.landing.delegate

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieComposition
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.EmphasizedInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SuperComputingEntryBase
import com.oplus.anim.EffectiveAnimationView
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity
import com.oplus.phonemanager.idleoptimize.landing.viewmodel.SuperComputingForVViewModel
import kotlin.math.roundToInt
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Uses the viewModel held by SuperComputingEntryBase for usage readings and load reporting, under
 * the entry key "realtime_status".
 */
class RealtimeStatusCard(viewModel: SuperComputingForVViewModel) :
    SuperComputingEntryBase(viewModel) {
    companion object {
        private const val TAG = "RealtimeStatusCard"

        /**
         * Animation lengths in milliseconds for ValueAnimator.duration; the longer one is chosen
         * when the end usage is 80 or more.
         */
        private const val HIGH_ANIM_DURATION: Long = 1200
        private const val NORMAL_ANIM_DURATION: Long = 800
    }

    /**
     * 以水表的样式统一展示Cpu和Gpu使用数据
     */
    class DashBoard {
        /**
         * Container of one gauge; for the GPU gauge its visibility is set by refreshDataAndUI and
         * its start margin by onConfigurationChanged.
         */
        lateinit var rootLayout: ConstraintLayout
        /**
         * Normal-layer background, opaque below 80 and faded out at 80 or more; each normal view
         * has an ...Anim counterpart whose alpha moves the opposite way.
         */
        lateinit var ivPercentBackground: ImageView

        // 超过80%之后才显示的数字背景
        lateinit var ivPercentBackgroundAnim: ImageView
        /**
         * Normal-layer animation whose progress is usage divided by 100, e.g. 45 gives 0.45.
         */
        lateinit var eavPercent: EffectiveAnimationView

        // 超过80%才显示的水波动画
        lateinit var eavPercentAnim: EffectiveAnimationView
        lateinit var tvPercent: TextView

        // 超过80%才显示的使用百分比
        lateinit var tvPercentAnim: TextView
        /**
         * Latest usage animator and cross-fade set, kept so cancelAnimators can reach them before
         * a new run or a reset.
         */
        private var animator: ValueAnimator? = null
        private var animatorSet: AnimatorSet? = null

        /**
         * Cancels running animators first so a pending frame cannot overwrite the reset values,
         * then shows the normal layer at progress 0 with text 0 and hides the high layer.
         */
        fun resetViews() {
            cancelAnimators()
            tvPercent.alpha = 1f
            tvPercentAnim.alpha = 0f
            ivPercentBackground.alpha = 1f
            ivPercentBackgroundAnim.alpha = 0f
            eavPercent.alpha = 1f
            eavPercent.progress = 0f
            eavPercentAnim.alpha = 0f
            eavPercentAnim.progress = 0f
            tvPercent.setPercentText(0)
        }

        /**
         * Animates a float from startUsage to endUsage; each frame sets the normal progress to
         * value/100 and the rounded value as text, and the high layer follows the same values only
         * while the rounded value is at least 80.
         */
        fun animateUsage(startUsage: Int, endUsage: Int) {
            val animator = ValueAnimator.ofFloat(startUsage.toFloat(), endUsage.toFloat()).apply {
                interpolator = EmphasizedInterpolator()
                duration = if (endUsage >= 80) {
                    HIGH_ANIM_DURATION
                } else NORMAL_ANIM_DURATION
            }

            // These flags make each cross-fade start at most once per call, although the listener
            // runs on every frame.
            var alphaSwitchAnimHighStarted = false
            var alphaSwitchAnimNormalStarted = false
            val listener = ValueAnimator.AnimatorUpdateListener {
                val percent = it.animatedValue as Float

                val percentInt = percent.roundToInt()
                val progress = percent / 100
                eavPercent.progress = progress
                tvPercent.setPercentText(percentInt)
                // Example: from 50 to 90 the value rounds to 80 partway, so the high layer fades
                // in once; from 90 to 40 the normal layer fades back once it rounds below 80; from
                // 85 to 95 both ends are high and no cross-fade runs.
                if (percentInt >= 80) {
                    eavPercentAnim.progress = progress
                    tvPercentAnim.setPercentText(percent.roundToInt())
                    if (!alphaSwitchAnimHighStarted &&
                        startUsage < 80
                    ) {
                        // Each normal view and its high counterpart get opposite animateAlpha
                        // flags so the two layers swap together; the set replaces the stored
                        // animatorSet so cancelAnimators can stop it.
                        animatorSet = AnimatorSet().apply {
                            playTogether(
                                ivPercentBackground.animateAlpha(false),
                                ivPercentBackgroundAnim.animateAlpha(true),
                                eavPercent.animateAlpha(false),
                                eavPercentAnim.animateAlpha(true),
                                tvPercent.animateAlpha(false),
                                tvPercentAnim.animateAlpha(true)
                            )
                            start()
                        }
                        alphaSwitchAnimHighStarted = true
                    }
                } else if (!alphaSwitchAnimNormalStarted &&
                    startUsage >= 80
                ) {
                    animatorSet = AnimatorSet().apply {
                        playTogether(
                            ivPercentBackground.animateAlpha(true),
                            ivPercentBackgroundAnim.animateAlpha(false),
                            eavPercent.animateAlpha(true),
                            eavPercentAnim.animateAlpha(false),
                            tvPercent.animateAlpha(true),
                            tvPercentAnim.animateAlpha(false)
                        )
                        start()
                    }
                    alphaSwitchAnimNormalStarted = true
                }
            }
            animator.addUpdateListener(listener)
            // Stored before start so a later cancelAnimators call can cancel it mid-run.
            this.animator = animator
            animator.start()
        }

        /**
         * 调用定时器之前，先取消定时器
         */
        private fun cancelAnimators() {
            // Only running animators are cancelled; finished ones stay referenced until the next
            // animateUsage replaces them.
            val oldAnimator = animator
            if (oldAnimator != null && oldAnimator.isRunning) {
                oldAnimator.cancel()
            }
            val oldAnimatorSet = animatorSet
            if (oldAnimatorSet != null && oldAnimatorSet.isRunning) {
                oldAnimatorSet.cancel()
            }
        }

        /**
         * Unlike resetViews, leaves alpha, progress and text as they were when the animators
         * stopped.
         */
        fun stopAnimations() {
            cancelAnimators()
        }
    }

    /**
     * The previous refresh; a new refresh cancels it if it is still active.
     */
    private var refreshJob: Deferred<Unit>? = null
    /**
     * Animation views whose composition has loaded, keyed by view; filled by the load callbacks
     * and cleared on configuration change.
     */
    private val animationLoadedMap by lazy {
        HashMap<EffectiveAnimationView, Boolean>()
    }
    private lateinit var cardView: View

    private val colorCpuNormal by lazy {
        BaseApplication.appContext.getColor(R.color.color_land_cpu_normal)
    }
    private val colorCpuHigh by lazy {
        BaseApplication.appContext.getColor(R.color.color_land_cpu_high)
    }
    private val colorGpuNormal by lazy {
        BaseApplication.appContext.getColor(R.color.color_land_gpu_normal)
    }
    private val colorGpuHigh by lazy {
        BaseApplication.appContext.getColor(R.color.color_land_gpu_high)
    }
    /**
     * Evaluated once on first use, so the night-mode state at that moment fixes the tint alpha:
     * 0.25 at night, 0.05 otherwise.
     */
    private val dashBackgroundAlpha: Float by lazy {
        if (DarkModeUtils.isNightMode(BaseApplication.appContext)) {
            0.25f
        } else {
            0.05f
        }
    }
    /**
     * The Last values are the start points of the next animation; the GPU values start at -1,
     * meaning no reading.
     */
    private var cpuUsage = 0
    private var cpuLastUsage = 0
    private var gpuUsage = -1
    private var gpuLastUsage = -1
    private var lastUpdateTime = 0L
    private lateinit var cpuDashBoard: DashBoard
    private lateinit var gpuDashBoard: DashBoard
    override fun getEntryKey(): String = "realtime_status"

    /**
     * Reports this card as loaded right away; onPause reports it again.
     */
    override fun onCreate(activity: SuperComputingFromVActivity) {
        viewModel.onSingleCardLoadFinish(this)
    }

    /**
     * Creates and binds fresh DashBoards on every start and resets the last usages, so the next
     * refresh animates CPU from 0 and GPU from -1 clamped to 0.
     */
    override fun onStart(activity: SuperComputingFromVActivity) {
        cardView = activity.findViewById(R.id.realtime_status_card)
        cpuDashBoard = DashBoard()
        gpuDashBoard = DashBoard()
        lastUpdateTime = System.currentTimeMillis()
        cpuLastUsage = 0
        gpuLastUsage = -1
        bindCpuDashBoard(activity)
        bindGpuDashBoard(activity)
    }

    override fun onResume(activity: SuperComputingFromVActivity) {
        PhoneManagerLog.info(TAG, "refreshCardUI use timer")
    }

    override fun onPause(activity: SuperComputingFromVActivity) {
        PhoneManagerLog.info(TAG, "refreshData use timer")
        viewModel.onSingleCardLoadFinish(this)
    }

    override fun onDestroy(activity: SuperComputingFromVActivity) {
        PhoneManagerLog.info(TAG, "startLoadingUI use timer")
    }

    /**
     * Re-reads the start margin from the new configuration's resources and applies it to the GPU
     * gauge; needs onStart to have bound gpuDashBoard first.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val rootLayout = gpuDashBoard.rootLayout
        val startSpace = rootLayout.context.resources.getDimensionPixelSize(
            R.dimen.landing_dashboard_space
        )
        val layoutParams = gpuDashBoard.rootLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginStart = startSpace
        rootLayout.layoutParams = layoutParams
        animationLoadedMap.clear()
    }

    /**
     * 默认cpu总是支持的
     */
    private fun updateCpuAnimationList(toLoadList: ArrayList<EffectiveAnimationView>) {
        // Edits the shared list in place: a negative usage clears every entry in it; otherwise
        // eavPercent is added once and eavPercentAnim is kept only at 80 or more. E.g. usage 85
        // leaves both CPU views and usage 40 leaves only eavPercent; the contains checks prevent
        // duplicates.
        if (cpuUsage < 0) {
            // CPU使用情况没有获取到
            toLoadList.clear()
        } else {
            if (!toLoadList.contains(cpuDashBoard.eavPercent)) {
                toLoadList.add(cpuDashBoard.eavPercent)
            }
            if (cpuUsage >= 80) {
                // 可以添加两个
                if (!toLoadList.contains(cpuDashBoard.eavPercentAnim)) {
                    toLoadList.add(cpuDashBoard.eavPercentAnim)
                }
            } else {
                // 只需要添加一个
                if (toLoadList.contains(cpuDashBoard.eavPercentAnim)) {
                    toLoadList.remove(cpuDashBoard.eavPercentAnim)
                }
            }
        }
    }

    private fun updateGpuAnimationList(toLoadList: ArrayList<EffectiveAnimationView>) {
        // Same rules as the CPU version, applied to the GPU views and gpuUsage.
        if (gpuUsage < 0) {
            // GPU使用情况没有获取到
            toLoadList.clear()
        } else {
            if (!toLoadList.contains(gpuDashBoard.eavPercent)) {
                toLoadList.add(gpuDashBoard.eavPercent)
            }
            if (gpuUsage >= 80) {
                if (!toLoadList.contains(gpuDashBoard.eavPercentAnim)) {
                    toLoadList.add(gpuDashBoard.eavPercentAnim)
                }
            } else {
                if (toLoadList.contains(gpuDashBoard.eavPercentAnim)) {
                    toLoadList.remove(gpuDashBoard.eavPercentAnim)
                }
            }
        }
    }

    /**
     * Runs through onAnimationLoaded whenever a loader finds the list empty, so it can log more
     * than once per refresh.
     */
    private fun checkLoadFinish(toLoadList: List<EffectiveAnimationView>) {
        if (toLoadList.isEmpty()) {
            PhoneManagerLog.info(TAG, "checkLoadFinish animation end")
        }
    }

    /**
     * Looks up the CPU views, colors the text and tints the backgrounds of each layer, registers a
     * callback that marks the loaded map, sets the normal raw animation, then resets the gauge;
     * the high animation is set only later, by loadCpuData.
     */
    private fun bindCpuDashBoard(activity: SuperComputingFromVActivity) {
        with(cpuDashBoard) {
            rootLayout = activity.findViewById(R.id.cpu_status_layout)
            ivPercentBackground = activity.findViewById(R.id.cpu_animation_background)
            ivPercentBackgroundAnim = activity.findViewById(R.id.cpu_animation_background_anim)
            eavPercent = activity.findViewById(R.id.cpu_animation_view)
            eavPercentAnim = activity.findViewById(R.id.cpu_animation_view_anim)
            tvPercent = activity.findViewById(R.id.cpu_usage_percent)
            tvPercentAnim = activity.findViewById(R.id.cpu_usage_percent_anim)
            tvPercent.setTextColor(colorCpuNormal)
            tvPercentAnim.setTextColor(colorCpuHigh)
            ivPercentBackground.setImageTint(dashBackgroundAlpha, colorCpuNormal)
            ivPercentBackgroundAnim.setImageTint(dashBackgroundAlpha, colorCpuHigh)
            eavPercent.x()
            eavPercent.h {
                markCpuAnimationLoaded(this, it)
            }
            eavPercent.setAnimation(com.oplus.phonemanager.idleoptimize.R.raw.land_cpu_normal)
            resetViews()
        }
    }

    /**
     * Ignores the composition and records the dashboard's normal view as loaded.
     */
    private fun markCpuAnimationLoaded(
        dashboard: DashBoard,
        composition: LottieComposition
    ) {
        animationLoadedMap[dashboard.eavPercent] = true
    }

    /**
     * Same steps as bindCpuDashBoard with the GPU views, colors and raw animation.
     */
    private fun bindGpuDashBoard(activity: SuperComputingFromVActivity) {
        with(gpuDashBoard) {
            rootLayout = activity.findViewById(R.id.gpu_status_layout)
            ivPercentBackground = activity.findViewById(R.id.gpu_animation_background)
            ivPercentBackgroundAnim = activity.findViewById(R.id.gpu_animation_background_anim)
            eavPercent = activity.findViewById(R.id.gpu_animation_view)
            eavPercentAnim = activity.findViewById(R.id.gpu_animation_view_anim)
            tvPercent = activity.findViewById(R.id.gpu_usage_percent)
            tvPercentAnim = activity.findViewById(R.id.gpu_usage_percent_anim)
            tvPercent.setTextColor(colorGpuNormal)
            tvPercentAnim.setTextColor(colorGpuHigh)
            ivPercentBackground.setImageTint(dashBackgroundAlpha, colorGpuNormal)
            ivPercentBackgroundAnim.setImageTint(dashBackgroundAlpha, colorGpuHigh)
            eavPercent.x()
            eavPercent.h {
                markGpuAnimationLoaded(this, it)
            }
            eavPercent.setAnimation(R.raw.land_gpu_normal)
            resetViews()
        }
    }

    private fun markGpuAnimationLoaded(
        dashboard: DashBoard,
        composition: LottieComposition
    ) {
        animationLoadedMap[dashboard.eavPercent] = true
    }

    /**
     * Runs dashBoard.x(), then startLoad, then registers onCompositionLoaded through dashBoard.h
     * with the composition that callback receives.
     */
    private fun listenCompositionLoaded(
        dashBoard: EffectiveAnimationView,
        startLoad: () -> Unit,
        onLoaded: () -> Unit
    ) {
        dashBoard.x()
        startLoad.invoke()
        dashBoard.h { onCompositionLoaded(dashBoard, onLoaded, it) }
    }

    /**
     * Marks the view as loaded before onLoaded runs; onLoaded removes the view from the loader's
     * list.
     */
    private fun onCompositionLoaded(
        dashBoard: EffectiveAnimationView,
        onLoaded: () -> Unit,
        composition: LottieComposition
    ) {
        animationLoadedMap[dashBoard] = true
        onLoaded.invoke()
    }

    /**
     * 加载Cpu数据
     */
    private suspend fun loadCpuData(
        toLoadList: ArrayList<EffectiveAnimationView>,
        onAnimationLoaded: () -> Unit
    ) {
        // Read inside refreshDataAndUI's IO coroutine; the list edit and callback setup then move
        // to the main thread, so both loaders change the shared list and the views on one thread.
        val percentage = viewModel.getCpuLoading()
        PhoneManagerLog.info(TAG, "loadCpuData cpu percentage:$percentage")
        withContext(Dispatchers.Main) {
            // Rounded and raised to at least 1, e.g. 0.3 gives 1, so after a read
            // refreshDataAndUI's cpuUsage > 0 test passes.
            cpuUsage = percentage.roundToInt().coerceAtLeast(1)
            updateCpuAnimationList(toLoadList)
            // With an empty list completion is reported at once; otherwise each listed view
            // reports after its composition loads, and the removal that empties the list calls
            // onAnimationLoaded.
            if (toLoadList.isEmpty()) {
                onAnimationLoaded()
            } else {
                if (toLoadList.contains(cpuDashBoard.eavPercent)) {
                    listenCompositionLoaded(
                        cpuDashBoard.eavPercent,
                        {
                            // null and no action
                        }
                    ) {
                        toLoadList.remove(cpuDashBoard.eavPercent)
                        if (toLoadList.isEmpty()) {
                            onAnimationLoaded()
                        }
                    }
                    if (toLoadList.contains(cpuDashBoard.eavPercentAnim)) {
                        listenCompositionLoaded(
                            cpuDashBoard.eavPercentAnim,
                            {
                                // Runs as startLoad, between x() and the callback registration.
                                cpuDashBoard.eavPercentAnim.setAnimation(
                                    R.raw.land_cpu_high
                                )
                            }
                        ) {
                            toLoadList.remove(cpuDashBoard.eavPercentAnim)
                            if (toLoadList.isEmpty()) {
                                onAnimationLoaded()
                            }
                        }
                    }
                }
            }
        }
    }

    private suspend fun loadGpuData(
        toLoadList: ArrayList<EffectiveAnimationView>,
        onAnimationLoaded: () -> Unit
    ) {
        val percentage = viewModel.getGpuBusyPercentage()
        PhoneManagerLog.info(TAG, "loadGpuData gpu percentage:$percentage")
        withContext(Dispatchers.Main) {
            // Not clamped, so a negative reading stays negative and the GPU gauge is treated as
            // unsupported.
            gpuUsage = percentage.roundToInt()
            updateGpuAnimationList(toLoadList)
            if (toLoadList.isEmpty()) {
                onAnimationLoaded()
            } else {
                if (toLoadList.contains(gpuDashBoard.eavPercent)) {
                    listenCompositionLoaded(
                        gpuDashBoard.eavPercent,
                        {
                            // null and no action
                        }
                    ) {
                        toLoadList.remove(gpuDashBoard.eavPercent)
                        if (toLoadList.isEmpty()) {
                            onAnimationLoaded()
                        }
                    }
                }
                if (toLoadList.contains(gpuDashBoard.eavPercentAnim)) {
                    listenCompositionLoaded(
                        gpuDashBoard.eavPercentAnim,
                        {
                            gpuDashBoard.eavPercentAnim.setAnimation(
                                R.raw.land_gpu_high
                            )
                        }
                    ) {
                        toLoadList.remove(gpuDashBoard.eavPercentAnim)
                        if (toLoadList.isEmpty()) {
                            onAnimationLoaded()
                        }
                    }
                }
            }
        }
    }

    fun refreshDataAndUI() {
        // Both normal views start in the list; the onAnimationLoaded lambda closes over this
        // refresh's own list.
        val refreshTaskList = arrayOf(
            cpuDashBoard.eavPercent,
            gpuDashBoard.eavPercent
        )
        val toLoadList = ArrayList<EffectiveAnimationView>(refreshTaskList.asList())
        val onAnimationLoaded = { checkLoadFinish(toLoadList) }
        val oldJob = refreshJob
        // The old job is cancelled from inside the new coroutine, after refreshJob already points
        // at the new one; both loaders run in parallel as child tasks and are awaited in order.
        refreshJob = viewModel.viewModelScope.async(Dispatchers.IO) {
            oldJob?.apply {
                if (isActive) {
                    cancel()
                }
            }
            val loadCpuTask = async {
                loadCpuData(toLoadList, onAnimationLoaded)
            }
            val loadGpuTask = async {
                loadGpuData(toLoadList, onAnimationLoaded)
            }
            try {
                loadCpuTask.await()
                loadGpuTask.await()
                // Example: cpuUsage 72 after a last value of 30 animates 30 to 72 over 800 ms,
                // while a gpuUsage of -1 hides the GPU gauge and skips its animation, leaving
                // gpuLastUsage unchanged.
                withContext(Dispatchers.Main) {
                    val gpuSupported = gpuUsage >= 0
                    val cpuSupported = cpuUsage > 0
                    // 只需要在这里终止旧的CPU动画
                    cpuDashBoard.stopAnimations()
                    gpuDashBoard.rootLayout.visibility = if (gpuSupported) {
                        View.VISIBLE
                    } else View.GONE
                    if (gpuSupported) {
                        gpuDashBoard.stopAnimations()
                    }
                    if (cpuSupported) {
                        cpuDashBoard.animateUsage(cpuLastUsage, cpuUsage)
                        cpuLastUsage = cpuUsage
                    }
                    if (gpuSupported) {
                        // On the first refresh gpuLastUsage is -1 and is clamped to 0, e.g. 0 to
                        // 85 over 1200 ms with a cross-fade once the value reaches 80.
                        gpuDashBoard.animateUsage(gpuLastUsage.coerceAtLeast(0), gpuUsage)
                        gpuLastUsage = gpuUsage
                    }
                }
            } catch (e: Throwable) {
                // Any throwable, cancellation included, is logged here and not rethrown from the
                // coroutine body.
                PhoneManagerLog.error(TAG, "refreshData onFailure:$e")
            }
        }
    }
}
