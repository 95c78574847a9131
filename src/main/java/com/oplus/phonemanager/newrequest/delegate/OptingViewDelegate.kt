/*
 * Shows the per-group progress list and the status tip while a one-key optimization runs, and
 * steps each group's row through its list of description strings. enterOptimizing resets the views
 * and starts a fade-and-slide-in animation. Once both that animation has ended and
 * refreshResultFinished has arrived, onDismissAnimationEnd starts applyOptingAnimation at group 0.
 * animateItem and animateItemStep then post each string on the main handler, mark the group
 * finished, may add to the score, and move on to the next group. On later runs, groups are driven
 * by the view model's LiveData instead, and hideViews fades everything out when the page leaves
 * optimizing.
 */
package com.oplus.phonemanager.newrequest.delegate

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AnimationEndListener
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.EmphasizedInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceItem
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.MainPageFragment
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel

/**
 * container supplies resources and the views looked up while fields are initialised, so if its
 * view is null at construction, context, appBarLayout and scrollRecyclerView stay null.
 */
class OptingViewDelegate(
    container: MainPageFragment,
    private val owner: LifecycleOwner,
    private val bodyView: View,
    private val scanViewModel: ScanModuleViewModel
) : ScanPageStateListener, OptimizeStateListener, OptedResultDelegate.ResultLayoutListener {
    /**
     * Gap in milliseconds between successive description strings of a group, and the delay before
     * a LiveData update is applied to a row.
     */
    private val TIP_ANIMATION_DELAY: Long = 200
    /**
     * How far, in pixels, below its final position the show animation starts the list and tip.
     */
    private var translationDistance: Int =
        container.resources.getDimensionPixelSize(com.oplus.phonemanager.R.dimen.one_key_opt_opting_item_animation_list_translate_distance)
    private var handler: Handler? = Handler(Looper.getMainLooper())
    private val context = container.view?.context
    /**
     * Its background alpha is set to 0 in resetScroll.
     */
    private var appBarLayout: AppBarLayout? = container.view?.findViewById(2131296409)
    private var adapter: OptingAdapter? = OptingAdapter()
    /**
     * Position within the current group's description list; applyOptingAnimation resets it to 0
     * and animateItemStep advances it.
     */
    private var itemIndex = 0
    /**
     * Set by abortAnimations and cleared by enterOptimizing; while set, animateItem stops chaining
     * further steps.
     */
    private var abortAnimation = false

    /**
     * Margin params of the scroll list captured in init; setBottomMargin only writes them when
     * they are CoordinatorLayout params.
     */
    private var contentLayoutParams: ViewGroup.MarginLayoutParams? = null
    private val optimizeStateLazy = lazy { OptimizeState() }
    private val optimizeState: OptimizeState by optimizeStateLazy
    /**
     * Cleared after the first step-through; from then on a call not coming from animateItem
     * registers LiveData observers instead.
     */
    private var firstRun = true
    /**
     * Snapshot of the first scan's results, filled once in scanFinished and read by
     * addAutoScanScore by group index.
     */
    private val firstScanResultLazy = lazy { arrayListOf<ItemModel>() }
    private val firstScanResultList: ArrayList<ItemModel> by firstScanResultLazy
    private var showAnimation: AnimationSet
    private var scrollRecyclerView: COUIRecyclerView? = container.view?.findViewById(R.id.cloud_scan_recycler_view)
    private var optingRecyclerView: RecyclerView? = bodyView.findViewById(R.id.opting_recyclerView)
    private var tipView: TextView? = bodyView.findViewById(R.id.status_tip)
    /**
     * Time of the last score update, or a moment 50 ms ahead when an update was deferred.
     */
    private var lastScoreTime = 0L

    init {
        contentLayoutParams = scrollRecyclerView?.layoutParams as? ViewGroup.MarginLayoutParams
        optingRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(container.view?.context, RecyclerView.VERTICAL, false)
            (it.itemAnimator as? DefaultItemAnimator)?.let { animator -> animator.supportsChangeAnimations = false }
            DarkModeUtils.setForceDark(it, false)
            it.addItemDecoration(COUIRecyclerView.b(it.context))
            it.adapter = adapter
        }
        showAnimation = createShowAnimation()
        // Clears the observer marker so the first applyOptingAnimation is not stopped by the
        // isMarked check.
        scanViewModel.setMarked(false)
    }

    /**
     * startOptimizing sets isAnimating and isRefreshingResult; the show animation's end clears the
     * first and refreshResultFinished clears the second, and markApplied then blocks any further
     * start until the next startOptimizing.
     */
    data class OptimizeState(var isAnimating: Boolean = false, var isRefreshingResult: Boolean = false, var isApplied: Boolean = false) {
        fun markApplied() {
            isApplied = true
        }

        fun canApplyOptingAnimation(): Boolean {
            val can = !isAnimating && !isRefreshingResult && !isApplied
            PhoneManagerLog.debugLazy(TAG) { "canApplyOptingAnimation $isAnimating, $isRefreshingResult, $isApplied" }
            return can
        }

        fun startOptimizing() {
            isAnimating = true
            isRefreshingResult = true
            isApplied = false
        }
    }

    /**
     * AnimationSet(false) lets each child keep its own interpolator; both last 450 ms, so the end
     * listener on the translate alone marks the end of the whole show.
     */
    private fun createShowAnimation(): AnimationSet {
        val animationSet = AnimationSet(false)
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 450L
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            fillBefore = true
            fillAfter = true
        }

        val translateAnimation = TranslateAnimation(0.0f, 0.0f, translationDistance.toFloat(), 0.0f).apply {
            duration = 450L
            interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
            fillBefore = true
            fillAfter = true
            setAnimationListener(object : AnimationEndListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    optimizeState.isAnimating = false
                    onDismissAnimationEnd()
                }
            })
        }

        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(translateAnimation)

        return animationSet
    }

    /**
     * The early return means the fade-out animation is only built when animations actually run.
     */
    private fun hideViews() {
        contentLayoutParams?.bottomMargin = 0
        // Cancels everything posted through handler (pending steps, row updates and the completion
        // callback) so no row changes after the views are hidden.
        handler?.removeCallbacksAndMessages(null)
        // With animator duration scale at zero, no animation would play, so the views are hidden
        // at once.
        if (AnimUtils.isAnimatorDurationZero(context)) {
            optingRecyclerView?.apply {
                this.alpha = 0.0f
                this.visibility = View.GONE
            }
            tipView?.apply {
                this.alpha = 0.0f
                this.visibility = View.GONE
            }
            return
        }

        // One set is started on both views, and its end listener hides both of them.
        val fadeOutAnimations = AnimationSet(false).apply {
            addAnimation(AlphaAnimation(1.0f, 0f).apply {
                duration = 200L
                interpolator = EmphasizedInterpolator()
                fillBefore = true
                fillAfter = true
                setAnimationListener(object : AnimationEndListener() {
                    override fun onAnimationEnd(animation: Animation?) {
                        optingRecyclerView?.visibility = View.GONE
                        tipView?.visibility = View.GONE
                    }
                })
            })
        }

        optingRecyclerView?.startAnimation(fadeOutAnimations)
        tipView?.startAnimation(fadeOutAnimations)
    }

    private fun applyOptingAnimation(viewIndex: Int, isStart: Boolean = false) {
        // In state 4 the first-run and observer logic is skipped, and stepping always starts.
        if (scanViewModel.getState() != 4) {
            // Marked means observers were already registered by an earlier call; returning
            // prevents registering them twice.
            if (scanViewModel.isMarked()) {
                PhoneManagerLog.debug(TAG, "applyOptingAnimation: hasObserver!")
                return
            }

            if (!firstRun && !isStart) {
                // The entry index is used as the adapter position, so the map's iteration order
                // must match adapter.results; empty strings and updates arriving in state 4 are
                // ignored.
                scanViewModel.getScanResultGroup().entries.forEachIndexed { index, (item, liveData) ->
                    liveData.observe(owner) {
                        if (it.isEmpty()) {
                            return@observe
                        }
                        if (scanViewModel.getState() == 4) {
                            return@observe
                        }

                        postItemUpdate(index,
                            it,
                            item.isCompleted)
                    }
                }

                scanViewModel.setMarked(true)
                PhoneManagerLog.debug(TAG, "applyOptingAnimation: start observe!")
                return
            }

            firstRun = false
        }

        itemIndex = 0

        // A viewIndex at or past the group count means every group has been stepped through.
        val groupCount = adapter?.results?.size
        if (viewIndex >= groupCount!!) {
            // After 300 ms, the state moves to 6 only if it is still 4 or 5 at that moment.
            handler?.postDelayed({
                if (scanViewModel.getState() == 4
                    || scanViewModel.getState() == 5
                ) {
                    scanViewModel.setState(6)
                }
            }, 0, 300L)
            PhoneManagerLog.debug(TAG, "applyOptingAnimation: complete!")
            return
        }

        val mResultInfo = adapter?.results?.get(viewIndex)
        val scanResult = mResultInfo?.scanResult
        // Drops group items and items with no description. The distinctBy below keeps only the
        // first item of each description.
        val groupFilter = { item: ItemModel ->
            val contentDescription = item.description
            !(item is PreferenceItem
                    || contentDescription.isNullOrEmpty())
        }
        // Example: items with descriptions "A", "A", null, plus a PreferenceItem, leave a single
        // "A".
        val childItems = scanViewModel.getScanModuleResultList()
            .filter { groupFilter(it) }
            .distinctBy { it.description }
            .toMutableList()
        // The size argument is read before add runs, so for 3 category descriptions the appended
        // string is formatted with 3 and the list ends with 4 entries.
        val descriptionsByCategory = scanResult?.getDescriptionsByCategory(
            childItems,
            scanResult.category
        )?.apply {
            add(
                context?.getString(
                    R.string.one_key_opt_item_background_screenshot,
                    size
                )
            )
        }

        PhoneManagerLog.debug(
            TAG,
            "applyOptingAnimation: viewIndex=$viewIndex, childItems.size=${descriptionsByCategory?.size}"
        )
        animateItem(viewIndex, descriptionsByCategory)
    }

    /**
     * Posting on the main-looper handler means the row update runs on the UI thread, after
     * TIP_ANIMATION_DELAY.
     */
    private fun postItemUpdate(itemPosition: Int, it: String, finished: Boolean) {
        handler?.postDelayed(
            { updateItem(it, this, itemPosition, finished) },
            TIP_ANIMATION_DELAY
        )
    }

    /**
     * Scores a group at most once per 24 hours, per index, with the key built from the index
     * (index 2 gives "vd_last_add_scan_time2"). The timestamp is written whenever the window has
     * passed, even if no score was added. A score is added only when the first-scan item is not
     * enabled and the group's score-added flag is true; it uses the group's riskLevel, or 0 when
     * that is missing.
     */
    private fun addAutoScanScore(index: Int) {
        val spKey = "vd_last_add_scan_time$index"
        val lastTime = SharedPreferencesUtil.getValue(context, spKey, 0L)
        val now = System.currentTimeMillis()
        val interval = now - lastTime!!
        // 24 * 60 * 60 * 1000 is 86,400,000 ms.
        if (interval > 24 * 60 * 60 * 1000) {
            if (index < firstScanResultList.size) {
                //未触发扫描提分，之前已经扫描并处理过风险，算提分
                if (!firstScanResultList[index].isEnabled && index < scanViewModel.getGroupScoreAddedList().size) {
                    val refreshed = scanViewModel.getGroupScoreAddedList()[index]
                    //需要统计该组是否真正有扫描过
                    if (refreshed) {
                        //统计修复风险项提分
                        val riskLevel = adapter?.results?.get(index)?.scanResult?.riskLevel ?: 0
                        PhoneManagerLog.debug(TAG, "[OneKeyOptScore] addAutoScanScore index=$index, changeScore=$riskLevel")
                        // Spaces score updates at least 50 ms apart. Example: lastScoreTime 1000
                        // and now 1030 gives a deferred update and lastScoreTime 1080; a call at
                        // 1140 then updates directly, since 1140 - 1080 = 60.
                        if(System.currentTimeMillis() - lastScoreTime >= 50) {
                            scanViewModel.updateScore(riskLevel, TAG)
                            lastScoreTime = System.currentTimeMillis()
                        } else {
                            optingRecyclerView?.postDelayed({
                                reportScore(riskLevel)
                            }, 50L)
                            lastScoreTime = System.currentTimeMillis() + 50L
                        }
                        firstScanResultList[index].selected = true
                    }
                }
            }
            SharedPreferencesUtil.put(context, spKey, System.currentTimeMillis())
        }
    }

    private fun reportScore(riskLevel: Int) {
        scanViewModel.updateScore(riskLevel, TAG)
    }

    /**
     * Chains itself through handler posts: the first string is shown at once, and later ones 200
     * ms apart. When the strings run out, it marks the group finished, scores it, rebinds the row
     * and starts the next group with isStart true, so the observer branch is skipped.
     */
    private fun animateItem(viewIndex: Int, items: List<String>?) {
        // A negative index or an abort ends the chain, and only a log line is written.
        if (viewIndex >= 0 && !abortAnimation) {
            if (itemIndex < items!!.size) {
                handler?.postDelayed({ animateItemStep(items, this, viewIndex) },
                    if (itemIndex == 0) 0L else TIP_ANIMATION_DELAY)
            } else {
                val mResultInfo = adapter?.results?.get(viewIndex)
                mResultInfo?.finished = true
                addAutoScanScore(viewIndex)
                adapter?.notifyItemChanged(viewIndex)
                //开启下一个优化扫描动画
                applyOptingAnimation(viewIndex + 1, true)
            }
            return
        }

        PhoneManagerLog.debug(
            TAG,
            "doItemOptAnim: viewIndex = $viewIndex, mAbortAnimation=$abortAnimation"
        )
    }

    /**
     * Only the first result list is kept as the snapshot; the adapter always gets the latest one.
     * The views stay hidden until enterOptimizing shows them.
     */
    override fun scanFinished() {
        PhoneManagerLog.debug(TAG, "scanFinished setScanResult")
        if (firstScanResultList.isEmpty()) {
            firstScanResultList.addAll(scanViewModel.getScanModuleResultList())
        }
        adapter?.setScanResult(scanViewModel.getScanModuleResultList())
        optingRecyclerView?.visibility = View.GONE
        tipView?.visibility = View.GONE
    }

    /**
     * Called both when the show animation ends and from refreshResultFinished. Whichever comes last
     * starts the animation, and markApplied keeps it from starting twice.
     */
    fun onDismissAnimationEnd() {
        // Called both from the show animation's end and from refreshResultFinished; only the call
        // that finds both flags cleared starts group 0.
        if (optimizeState.canApplyOptingAnimation()) {
            optimizeState.markApplied()
            //开启优化扫描动画
            applyOptingAnimation(0)
        }
    }

    /**
     * A step already posted still runs once, and the following animateItem call then stops.
     */
    fun abortAnimations() {
        abortAnimation = true
    }

    override fun onResultDismissAnimationEnd() {
        scrollRecyclerView?.let {
            setBottomMargin(0)
            resetScroll()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun enterScanAndOptimizing() {
        enterOptimizing()
        adapter?.resetScanState()
        adapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun enterOptimizing() {
        PhoneManagerLog.debug(TAG, "enterOptimizing")
        // From here the step-through waits for both the show animation's end and
        // refreshResultFinished.
        optimizeState.startOptimizing()
        abortAnimation = false
        // Outside states 4, 5 and 6, the views are set to gone, but the show animation is still
        // started on them.
        val visibility = if (intArrayOf(4, 5, 6).contains(scanViewModel.getState())) View.VISIBLE else View.GONE
        optingRecyclerView?.let {
            it.visibility = visibility
            it.alpha = 1.0f
            it.translationY = 0.0f
        } ?: run {
            PhoneManagerLog.debug(TAG, "enterOptimizing optingRecyclerView is null!")
        }
        tipView?.let {
            it.visibility = visibility
            it.alpha = 1.0f
            it.translationY = 0.0f
        }
        // With zero animator duration, the show animation's end is handled here at once, since its
        // listener would not be relied on.
        if (AnimUtils.isAnimatorDurationZero(context)) {
            optimizeState.isAnimating = false
            onDismissAnimationEnd()
        } else {
            optingRecyclerView?.startAnimation(showAnimation)
            tipView?.startAnimation(showAnimation)
        }
        context?.apply {
            // Bottom margin is the small spacing dimension plus the bottom button height.
            setBottomMargin(resources.getDimensionPixelOffset(R.dimen.one_key_opt_spacing_margins_s) + ScreenUtils.getBottomButtonHeight(this))
        }
        resetScroll()
        adapter?.resetScanState()
        adapter?.notifyDataSetChanged()
    }

    private fun setBottomMargin(marginBottom: Int) {
        (contentLayoutParams as? CoordinatorLayout.LayoutParams)?.bottomMargin = marginBottom
    }

    private fun resetScroll() {
        scrollRecyclerView?.let {
            if (it.scrollY > 0) {
                it.scrollTo(0, 0)
            }
        }
        // Sets the layout top directly, so bodyView sits at 0 until its next layout pass.
        bodyView.top = 0
        appBarLayout?.background?.alpha = 0
    }

    override fun optimizeFinished() {
        super.optimizeFinished()
        PhoneManagerLog.debug(TAG, "optimizeFinished: ")
        // Fades the list and tip out after the shared optimize-finished handling.
        hideViews()
    }

    override fun back2IdleFromOpting() {
        PhoneManagerLog.debug(TAG, "back2IdleFromOpting: ")
        super.back2IdleFromOpting()
        // Stops the show animation before the margin, scroll and views are reset.
        showAnimation.cancel()
        scrollRecyclerView?.let {
            setBottomMargin(0)
            resetScroll()
        }
        hideViews()
    }

    override fun opted2Idle() {
        PhoneManagerLog.debug(TAG, "opted2Idle: ")
        hideViews()
    }

    override fun refreshResultFinished() {
        // Clears the refresh flag; the step-through starts here if the show animation has already
        // ended.
        optimizeState.isRefreshingResult = false
        onDismissAnimationEnd()
    }

    companion object {
        private const val TAG = "OptingViewDelegate"

        /**
         * Shows the current string in the group's row and marks the row unfinished. It then
         * advances itemIndex and re-enters animateItem for the next string.
         */
        private fun animateItemStep(items: List<String>, delegate: OptingViewDelegate, viewIndex: Int) {
            PhoneManagerLog.debug(TAG, "doItemOptAnim: ${items[delegate.itemIndex]}")
            delegate.adapter?.results?.get(viewIndex)?.scanItem = items[delegate.itemIndex]
            delegate.adapter?.results?.get(viewIndex)?.finished = false
            delegate.adapter?.notifyItemChanged(viewIndex)
            delegate.itemIndex++
            delegate.animateItem(viewIndex, items)
        }

        /**
         * getOrNull makes an out-of-range position a no-op for the row data. Scoring only happens
         * when the update reports the group finished.
         */
        private fun updateItem(it: String, delegate: OptingViewDelegate, itemPosition: Int, finished: Boolean) {
            PhoneManagerLog.debug(TAG, "updateItem: it = $it")
            delegate.adapter?.results?.getOrNull(itemPosition)?.apply {
                scanItem = it
                this.finished = finished
            }
            if (finished) {
                delegate.addAutoScanScore(itemPosition)
            }
            delegate.adapter?.notifyItemChanged(itemPosition)
        }
    }
}
