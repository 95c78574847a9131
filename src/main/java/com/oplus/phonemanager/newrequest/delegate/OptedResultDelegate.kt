/*
 * Runs the optimization result page inside MainPageFragment. It answers the scan and optimize
 * state callbacks, turns the view model's scan items into rows of the result fragment's preference
 * categories, and animates the result layout in and out. The usual order is: enterOptimizing
 * prepares the interstitial ad loader, optimizeFinished builds the rows while the layout stays
 * invisible, and enterOptedResult slides the bottom bar, attaches the scroll listener and fades
 * the layout in. back2IdleFromOpting, opted2Idle and back2IdleFromOptedResult take this state down
 * again. Clicks and removals of manual rows come back through onResultPreferenceClick and
 * onRemove, which send score changes to animationDelegate. updateManualPreference and
 * OverAuthorizationCallback rescan items off the main thread and then run the same click logic.
 */
package com.oplus.phonemanager.newrequest.delegate

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ProgressListener
import io.reactivex.rxjava3.functions.Predicate
import com.oplus.phonemanager.common.ad.InterstitialAdManager
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.AdOptedResultManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AdPlatformHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.Action
import io.reactivex.rxjava3.functions.Function
import com.avast.android.sdk.antivirus.partner.obfuscated.SlideDownAnimator
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.OptedResultStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.OnPreferenceRemoveListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ManualItemDoneNotifier
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import io.reactivex.rxjava3.core.Observable
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeResultRowFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.MainPageFragment
import com.oplus.phonemanager.OptimizedResultPreferenceFragment
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.ad.AdOptedResultPreference
import com.oplus.phonemanager.common.ad.MarketAdOptedResultPreference
import com.oplus.phonemanager.common.ad.entity.AdvertPlatform
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.examination.preference.ManualOptimizePreference
import com.oplus.phonemanager.examination.preference.RecommendPreference
import com.oplus.phonemanager.examination.preference.ResultPreference
import com.oplus.phonemanager.examination.scanmodule.overauthorization.AppOverAuthorizationScanModule
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The overridden callbacks are called by whoever owns this object; execute() does nothing.
 */
class OptedResultDelegate(
    container: MainPageFragment, private val animationDelegate: ScanAnimationViewDelegateNew?,
    internal val viewModel: ScanModuleViewModel, private val parentPage: String
) : Action, ScanPageStateListener, OptimizeStateListener, OnPreferenceRemoveListener {
    /**
     * The container's child fragment must already exist when this object is built: if
     * findFragmentById returns null or another type, the cast throws during construction.
     */
    private val resultFragment: OptimizedResultPreferenceFragment =
        container.childFragmentManager.findFragmentById(R.id.layout_opt_result_fragment) as OptimizedResultPreferenceFragment
    /**
     * Each read returns animationDelegate?.currentScore() instead of a stored value. With no
     * animationDelegate it is null, and updateTitleText then leaves the texts as they are.
     */
    private var scanProgress: Int? = null
        get() {
            return animationDelegate?.currentScore()
        }
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null

    private var mBottomLayout: View? = null
    private var mBottomBar: View? = null
    /**
     * This is taken once, at construction. If it is null, initView binds no views and the context
     * getter returns null, so titles, recommendations and ad checks are all skipped.
     */
    private val containerView = container.view
    private var mOptedResultItemPreference: MarketAdOptedResultPreference? = null

    private var topAdPreference: AdOptedResultPreference? = null
    private var mOptimizedResultLayout: ViewGroup? = null
    private var mScrollContentView: View? = null
    /**
     * This is a running sum of the vertical scroll deltas seen by ScrollListener. hideResultLayout
     * sets it back to 0 at the same moment it scrolls the list to the top, so the two stay in
     * step.
     */
    private var scrollOffset: Int = 0
    private var mManualPreferenceGroup: PreferenceCategory? = null
    private var mAutomaticPreferenceGroup: PreferenceCategory? = null
    private var mRecommendPreferenceGroup: PreferenceCategory? = null
    private var mTopAdPreferenceGroup: PreferenceCategory? = null
    private var mScrollListener = ScrollListener()
    private var scoreUpdater: ProgressListener? = null
    private var stateListener: OptedResultStateListener? = null
    private var layoutListener: ResultLayoutListener? = null
    /**
     * This is recorded by dismissOptimizedLayout only on its first run, guarded by firstShow.
     * hideResultLayout restores it on every dismissal.
     */
    private var originalY: Int = 0
    private var alphaAnimator: ValueAnimator? = null
    /**
     * It is set in initView and set again at each fillResultPreferences. It gates shouldShowAd and
     * the delayed showAd posted after the fade-in.
     */
    private var mAdAvailable = false
    private var firstShow: Boolean = true
    /**
     * It runs on the main looper and is null when there is no context, in which case the delayed
     * ad call is never posted.
     */
    private var handler: Handler? = null
    private var mAdResultHelper: AdOptedResultManager? = null
    private var mAdOptedResultItemPreference: AdOptedResultPreference? = null
    private var mMarketInstalled = false
    private var mAdLoader: InterstitialAdManager? = null
    private var context: Context? = null
        get() {
            return containerView?.context
        }

    /**
     * Recomputed on each read. For example, ScreenUtils.getBottomButtonHeight returning 144 plus a 48 px dimension gives 192f.
     * It is 0f when there is no context.
     */
    private val slideDistance: Float
        get() {
            var slideDistance: Float = 0.0f
            context?.let {
                val bottomButtonHeight = ScreenUtils.getBottomButtonHeight(it)
                val layoutMarginBottomTopons =
                    it.resources.getDimensionPixelOffset(2131165808)
                slideDistance = (bottomButtonHeight + layoutMarginBottomTopons).toFloat()
            }
            return slideDistance
        }
    /**
     * This reads animationDelegate.isScoreLow and is false without a delegate. updateTitleText
     * checks it only when the score is below 100.
     */
    private val isScanFinished: Boolean
        get() = animationDelegate?.isScoreLow ?: false

    /**
     * Views and categories are resolved once, here. Later callbacks use these fields and skip
     * their work wherever a field is null.
     */
    init {
        initView(container.isEmbedding())
    }

    /**
     * Picks one of three title/subtitle pairs. A score of 100 or more gives the first pair. Below
     * 100, isScanFinished false gives the second pair and true gives the third. For example, a
     * score of 85 with isScoreLow true shows the third pair. With no context or no score, nothing
     * changes.
     */
    fun updateTitleText() {
        context?.let {
            scanProgress?.let { progress ->
                if (progress >= 100) {
                    titleText?.text = it.getString(2131887374)
                    subtitleText?.text =
                        it.getString(2131887235)
                } else if (!isScanFinished) {
                    titleText?.text = it.getString(2131887375)
                    subtitleText?.text =
                        it.getString(2131887336)
                } else {
                    titleText?.text = it.getString(2131887373)
                    subtitleText?.text = it.getString(2131887330)
                }
            }
        }
    }

    /**
     * Binds the bottom and scroll views and finds the automatic, manual and top-ad categories by
     * key. The recommend category is handled in addRecommendPreferences.
     */
    private fun initView(embedding: Boolean) {
        PhoneManagerLog.debug(TAG, "initView : mContainerView = ${containerView != null}")
        containerView?.let {
            mOptimizedResultLayout = it.findViewById(R.id.layout_opt_result)
            mScrollContentView = it.findViewById(R.id.v_scroll_content)
            mBottomLayout = it.findViewById(R.id.layout_opt_result_bottom)
            titleText = it.findViewById(R.id.tv_opt_result_bottom_title)
            subtitleText = it.findViewById(R.id.tv_opt_result_bottom_subtitle)
            mBottomBar = it.findViewById(R.id.fl_bottom)
        }

        mAutomaticPreferenceGroup =
            resultFragment.findPreference<PreferenceCategory>("opt_result_category_automatic")
        mManualPreferenceGroup =
            resultFragment.findPreference<PreferenceCategory>("opt_result_category_manual")
        mTopAdPreferenceGroup =
            resultFragment.findPreference<PreferenceCategory>("opt_result_top_ad")
        handler = context?.let { Handler(it.mainLooper) }
        context?.let {
            mAdAvailable = AdUtils.isAdSupported(it)
            if (mAdAvailable) {
                // This is looked up only when ads are supported. Otherwise it stays false, and
                // fillResultPreferences cannot take its first ad branch.
                mMarketInstalled = AdUtils.isAdBlockedForPackage(it, "com.heytap.market")
            }
        }

        //Add Recommend Preferences
        addRecommendPreferences()
    }

    /**
     * Rows are added only when the device is neither foldable nor a tablet,
     * FeatureOption.isAllExpRegion is true and the category exists. Clear (status 1), system opt
     * (status 2, non-legacy devices only) and scan (status 3) are added in that order. Otherwise
     * the whole category is removed from the screen. A null context leaves the category present
     * but empty.
     */
    private fun addRecommendPreferences() {
        mRecommendPreferenceGroup =
            resultFragment.findPreference<PreferenceCategory>("opt_result_category_recommend")
        if (!FeatureOption.isFoldableOrTablet() && FeatureOption.isAllExpRegion() && mRecommendPreferenceGroup != null) {
            context?.let {
                val clear = RecommendPreference(
                    it,
                    2131232258,
                    2131886787,
                    2131887926,
                    "oplus.intent.action.CLEAR_MAIN_ACTIVITY",
                    "click_recommend_opt_main_to_clear"
                )
                clear.setParentPageName(parentPage)
                clear.setStatus(1)
                mRecommendPreferenceGroup?.addPreference(clear)
                if (!FeatureOption.isLegacyDeviceFlag()) {
                    val opt = RecommendPreference(
                        it,
                        2131232259,
                        2131886666,
                        2131887925,
                        "oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY",
                        "click_recommend_opt_main_to_system_opt"
                    )
                    opt.setParentPageName(parentPage)
                    opt.setStatus(2)
                    mRecommendPreferenceGroup?.addPreference(opt)
                }
                val scan = RecommendPreference(
                    it,
                    2131232260,
                    2131886789,
                    2131887927,
                    "oplus.intent.action.VIRUS_SCAN_MAIN",
                    "click_recommend_opt_main_to_vr"
                )
                scan.setParentPageName(parentPage)
                scan.setStatus(3)
                mRecommendPreferenceGroup?.addPreference(scan)
            }
        } else {
            mRecommendPreferenceGroup?.let {
                resultFragment.preferenceScreen.removePreference(it)
            }
        }
    }

    override fun execute() {}

    /**
     * fillResultPreferences passes this listener to every row it creates through setStatusHandler,
     * so it has to be set before optimizeFinished. release() clears it.
     */
    fun setScoreUpdater(scoreUpdater: ProgressListener?) {
        this.scoreUpdater = scoreUpdater
    }

    /**
     * set the lifecycle listener for the result layout
     */
    fun setStateListener(listener: OptedResultStateListener?) {
        this.stateListener = listener
    }

    /**
     * dismissOptimizedLayout calls this listener when it dismisses, even though no dismiss
     * animation runs.
     */
    fun setLayoutListener(listener: ResultLayoutListener?) {
        this.layoutListener = listener
    }

    /**
     * The result layout found by initView is required; without it the method logs and returns
     * without sliding or animating. The manual rows are reported after the fade-in starts, in
     * their current order.
     */
    override fun enterOptedResult() {
        PhoneManagerLog.debug(TAG, "enterOptedResult()")
        if (mOptimizedResultLayout == null) {
            PhoneManagerLog.error(TAG, "enterOptedResult() mOptimizedResultLayout is null!")
            return
        }
        mBottomBar?.let {
            SlideDownAnimator.slideTo(it, slideDistance)
        }
        val view = resultFragment.listView
        // This re-adds the listener that back2IdleFromOpting() and back2IdleFromOptedResult() remove through clearOnScrollListeners.
        view?.addOnScrollListener(mScrollListener)
        slideUpAnimation()
        reportManualPreferences()
    }

    /**
     * The ad loader is prepared here, early enough for slideUpAnimation to show it after the fade
     * ends.
     */
    override fun enterOptimizing() {
        prepareAdLoader()
    }

    /**
     * The rows are built while the layout is INVISIBLE. slideUpAnimation makes it VISIBLE either
     * at animation start or at once when animations are off.
     */
    override fun optimizeFinished() {
        fillResultPreferences(viewModel.getScanModuleResultList())
        mOptimizedResultLayout?.visibility = View.INVISIBLE
    }

    /**
     * Leaves during optimization. It empties the automatic, manual and top-ad categories, detaches
     * every scroll listener and stops any fling. It does not change the layout's visibility or
     * release the ad loader.
     */
    override fun back2IdleFromOpting() {
        clearPreferenceGroups()
        val view = resultFragment.listView
        view?.clearOnScrollListeners()
        val view1 = resultFragment.listView
        view1?.stopScroll()
    }

    /**
     * Hides the layout with GONE and no animation. It leaves the ad preferences, the ad loader and
     * the handler as they are.
     */
    override fun opted2Idle() {
        clearPreferenceGroups()
        mOptimizedResultLayout?.visibility = View.GONE
    }

    /**
     * This is the full teardown and needs the result layout. The bottom bar slides back to 0, and
     * the ad rows are released before dismissOptimizedLayout clears the categories through
     * hideResultLayout.
     */
    override fun back2IdleFromOptedResult() {
        PhoneManagerLog.debug(TAG, "back2IdleFromOptedResult()")
        mOptimizedResultLayout ?: return
        mBottomBar?.let {
            SlideDownAnimator.slideTo(it, 0f)
        }

        // Pending work is dropped first, so the delayed mAdLoader?.showAd() posted after slide-up
        // cannot run once the ad state below is released.
        handler?.removeCallbacksAndMessages(null)
        mAdOptedResultItemPreference?.release()
        mAdOptedResultItemPreference = null
        val view = resultFragment.listView
        view?.clearOnScrollListeners()
        val view1 = resultFragment.listView
        view1?.stopScroll()
        mAdLoader?.release()
        dismissOptimizedLayout()
        mOptedResultItemPreference?.reset()
        mOptedResultItemPreference = null
        topAdPreference?.release()
        topAdPreference = null
    }

    /**
     * Runs when a manual item reports it is done. With isRemoveNow, it removes the first
     * ManualOptimizePreference whose getOptedCount() equals priority. For example, rows with
     * counts 3 and 5 and priority 5 remove the second row. The break matters because the loop
     * bound was read before the removal, so later indices would run past the shrunk group.
     */
    override fun onRemove(priority: Int, isRemoveNow: Boolean) {
        val preferenceGroup = mManualPreferenceGroup ?: return
        if (isRemoveNow && preferenceGroup.preferenceCount > 0) {
            val count = preferenceGroup.preferenceCount
            for (i in 0 until count) {
                val preference = preferenceGroup.getPreference(i)
                if (preference is ManualOptimizePreference) {
                    if (priority == preference.getOptedCount()) {
                        preferenceGroup.removePreference(preference)
                        break
                    }
                }
            }
        }
        // After any removal, a lone ad row loses the title, and an empty group is hidden.
        clearSingleAdTitle(preferenceGroup)
        preferenceGroup.setVisible(preferenceGroup.preferenceCount > 0)
    }

    /**
     * Joins each manual row's getOptedCount() in order, each followed by a space; for example
     * counts 3 and 5 give "3 5 ". Ad rows add nothing. Nothing is reported when the manual group
     * is null.
     */
    private fun reportManualPreferences() {
        val opt = StringBuilder()
        mManualPreferenceGroup?.let { group ->
            val map = HashMap<String, String>()
            val count = group.preferenceCount
            for (i in 0 until count) {
                val preference = group.getPreference(i)
                if (preference is ManualOptimizePreference) {
                    opt.append(preference.getOptedCount()).append(" ")
                }
            }
            map["manual_preference_id"] = opt.toString()
            for ((k, v) in map) {
                PhoneManagerLog.debug(TAG, "manual Preference Items statistics =>$k:$v")
            }
            StatisticsReporter.reportKvMap(context, "manual_preference", map)
        }
    }

    /**
     * onDataChanged runs before the isOpted check. For example, an opted priority-7 item skips
     * getRiskLevel but still adds getAddScoreAndReset. An opted priority-18 item adds its risk
     * level and turns the risk colour off.
     */
    fun onResultPreferenceClick(resultPreference: ResultPreference) {
        resultPreference.onDataChanged()

        if (resultPreference.isOpted()) {
            // Items with getPriority() == 7 never add getRiskLevel(), even when opted.
            if (resultPreference.scanItem.getPriority() != 7) {
                animationDelegate?.applyScoreDiffAndRefresh(resultPreference.scanItem.getRiskLevel())
            }

            if (resultPreference.scanItem.getPriority() == 18) {
                // The risk is cleared, so the score ring no longer shows the risk colour.
                viewModel.setShowingColorRes(false)
            }
        }

        // These two checks run whether or not the item is opted, so types 19 and 7 add
        // getAddScoreAndReset() on every call.
        if (resultPreference.scanItem.getPriority() == 19) {
            animationDelegate?.applyScoreDiffAndRefresh(resultPreference.scanItem.getAddScoreAndReset())
        }
        if (resultPreference.scanItem.getPriority() == 7) {
            animationDelegate?.applyScoreDiffAndRefresh(resultPreference.scanItem.getAddScoreAndReset())
        }
    }

    /**
     * The filter and map run on an io thread and onNext runs on the main thread. onError and
     * onComplete only log, so an error ends processing of the remaining items. The subscription is
     * not stored.
     */
    fun updateManualPreference() {
        PhoneManagerLog.debug(TAG, "updateManualPreference")
        val opt = resultFragment

        Observable.fromIterable(viewModel.getScanModuleResultList()).filter(object : Predicate<ItemModel> {
            @Throws(Exception::class)
            override fun test(t: ItemModel): Boolean {
                // An item passes only if a preference keyed by its getPriority() exists and its
                // getScanType() is 5 or 6.
                val resultPreference = opt.preferenceManager
                    .findPreference<Preference>("${t.getPriority()}")

                if (resultPreference == null) {
                    return false
                }
                return t.getScanType() == 6 || t.getScanType() == 5
            }
        }).map(object : Function<ItemModel, ResultPreference> {
            @Throws(Exception::class)
            override fun apply(t: ItemModel): ResultPreference {
                // Priority-16 items are not scanned here. onNext scans them after attaching
                // OverAuthorizationCallback, and that callback runs isSameWithLastResult when
                // loading finishes.
                if (t.getPriority() != 16) {
                    t.scan(BaseApplication.appContext)
                    viewModel.isSameWithLastResult(t)
                }
                // The filter already found a preference under this key. If it is not a
                // ResultPreference, the !! throws inside map, and the stream ends in onError.
                return (resultFragment.preferenceManager
                    .findPreference<Preference>("${t.getPriority()}") as? ResultPreference)!!
            }

        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultPreference> {
                override fun onComplete() {
                    PhoneManagerLog.debug(TAG, "onComplete: ")
                }

                override fun onError(e: Throwable) {
                    PhoneManagerLog.debug(TAG, "onError: $e")
                }

                override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {
                    PhoneManagerLog.debug(TAG, "onSubscribe: ")
                }

                override fun onNext(t: ResultPreference) {
                    if (t.scanItem.getPriority() != 16){
                        onResultPreferenceClick(t)
                    }else{
                        val scanItem = t.scanItem
                        // A priority-16 row whose item is not an OverAuthorizationItem is ignored.
                        if (scanItem is AppOverAuthorizationScanModule.OverAuthorizationItem) {
                            // The callback is set before scan() is called, so it is already
                            // registered when loading starts.
                            scanItem.callBack = (OverAuthorizationCallback(this@OptedResultDelegate, scanItem, t))
                            scanItem.scan(BaseApplication.appContext)
                        }
                    }
                }

            })
    }

    /**
     * INVISIBLE keeps the view's space in the layout. Alpha is forced to 1 on show, so a faded
     * view becomes fully visible.
     */
    fun setBackToTopVisible(visible: Boolean) {
        mScrollContentView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visible) mScrollContentView?.alpha = 1.0F
    }

    /**
     * Detaches only this delegate's scroll listener, drops pending handler work and destroys the
     * ad loader for resultFragment. The preference rows are not cleared here.
     */
    fun release() {
        val view = resultFragment.listView
        view?.removeOnScrollListener(mScrollListener)
        scoreUpdater = null
        handler?.removeCallbacksAndMessages(null)
        mAdLoader?.onDestroy(resultFragment)
    }

    /**
     * When the category's only child is either ad row type, its title becomes empty. With zero
     * children or two or more, nothing changes. The title is not restored later.
     */
    private fun clearSingleAdTitle(group: PreferenceCategory?) {
        group?.let { preferenceGroup ->
            if (preferenceGroup.preferenceCount == 1) {
                val preferenceChild = preferenceGroup.getPreference(0)
                if (preferenceChild is AdOptedResultPreference || preferenceChild is MarketAdOptedResultPreference) {
                    preferenceGroup.setTitle("")
                }
            }
        }
    }

    /**
     * Ad support must have been found true by initView or fillResultPreferences, the region flag
     * must be on, and the device must be neither a foldable with remap nor a tablet.
     */
    private fun shouldShowAd(): Boolean {
        return mAdAvailable
                && AdUtils.isAllExpRegionEnabled()
                && !FeatureOption.isFoldableWithRemap()
                && !FeatureOption.isTablet()
    }

    /**
     * A running fade-in is cancelled first. Both listeners are then told the result was dismissed,
     * although no dismiss animation runs. Zeroing the alphas means the next slide-up starts from
     * transparent.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun dismissOptimizedLayout() {
        PhoneManagerLog.debug(TAG, "optimizedLayoutDismiss")
        alphaAnimator?.cancel()
        if (firstShow) {
            originalY = mOptimizedResultLayout?.y?.toInt() ?: 0
            firstShow = false
        }

        hideResultLayout()
        stateListener?.onResultDismissed()
        layoutListener?.onResultDismissAnimationEnd()
        mOptimizedResultLayout?.alpha = 0F
        mBottomLayout?.alpha = 0F
    }

    /**
     * The recommend category is not touched, so its rows stay across rounds.
     */
    private fun clearPreferenceGroups() {
        mManualPreferenceGroup?.removeAll()
        mAutomaticPreferenceGroup?.removeAll()
        mTopAdPreferenceGroup?.removeAll()
    }

    /**
     * The loader is created and bound once and then reused, and each call prepares, refreshes and
     * resumes it. When shouldShowAd is false, nothing happens, and any loader from an earlier
     * round is left as it is.
     */
    private fun prepareAdLoader() {
        if (!shouldShowAd()) {
            return
        }
        if (mAdLoader == null) {
            mAdLoader = InterstitialAdManager(resultFragment.activity, null, null).apply {
                bindFragment(resultFragment)
            }
        }
        mAdLoader?.apply {
            prepare()
            refresh()
            resume()
        }
    }

    /**
     * show result layout with slide up and alpha anim
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun slideUpAnimation() {
        // Three animations run together: the layout fades in over 750 ms; the list slides up over
        // 650 ms and fades in over 300 ms; the bottom layout fades in over 750 ms after a 200 ms
        // delay.
        PhoneManagerLog.debug(TAG, "optimizedLayoutSlideUpAnim")
        mBottomLayout?.alpha = 0F
        // When the system animator duration scale is zero, the final state is applied directly.
        // The listener still receives onResultShowStart() then onResultShown(), in the same order as
        // the animated path.
        if (AnimUtils.isAnimatorDurationZero(context)) {
            PhoneManagerLog.debug(TAG, "optimizedLayoutSlideUpAnim isSystemAnimationDisabled")
            stateListener?.onResultShowStart()
            mOptimizedResultLayout?.visibility = View.VISIBLE
            mOptimizedResultLayout?.alpha = 1F
            updateTitleText()
            mBottomLayout?.alpha = 1F
            stateListener?.onResultShown()
            return
        }

        alphaAnimator =
            ObjectAnimator.ofFloat(mOptimizedResultLayout, "alpha", 0F, 1F).apply {
                duration = 750L
                interpolator = AnimUtils.alphaInterpolator
                addListener(object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        PhoneManagerLog.debug(TAG, "optimizedLayoutSlideUpAnim end")
                        updateTitleText()
                        stateListener?.onResultShown()
                        if (mAdAvailable) {
                            // The ad call is posted 1000 ms after the 750 ms fade ends. back2IdleFromOptedResult()
                            // removes it if it has not run yet.
                            handler?.postDelayed({ mAdLoader?.showAd() }, 1000)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        PhoneManagerLog.debug(TAG, "optimizedLayoutSlideUpAnim cancel")
                        updateTitleText()
                    }

                    override fun onAnimationStart(animation: Animator) {
                        PhoneManagerLog.debug(TAG, "optimizedLayoutSlideUpAnim start")
                        mOptimizedResultLayout?.visibility = View.VISIBLE
                        stateListener?.onResultShowStart()
                        updateTitleText()
                    }

                })
            }

        alphaAnimator?.start()

        val view = resultFragment.listView
        if (view != null) {
            val screenSize = ScreenUtils.getRealScreenSize(view.context)
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)
            // The list starts one third of the way from its top edge to the screen bottom. For
            // example, a real screen height of 2400 with the list top at 600 gives (2400 - 600) /
            // 3 = 600 px of offset, in integer division.
            val transYStart = (screenSize[1] - loc[1]) / 3
            PhoneManagerLog.debug(TAG, "optimizedLayoutSlideUpAnim transYStart=$transYStart")
            ObjectAnimator.ofFloat(view, "translationY", transYStart.toFloat(), 0F).apply {
                duration = 650L
                interpolator = AnimUtils.translateInterpolator
            }.start()

            ObjectAnimator.ofFloat(view, "alpha", 0F, 1F).apply {
                duration = 300L
                interpolator = AnimUtils.alphaInterpolator
            }.start()
        }

        mBottomLayout?.let {
            ObjectAnimator.ofFloat(it, "alpha", 0F, 1F).apply {
                duration = 750L
                startDelay = 200L
                interpolator = AnimUtils.alphaInterpolator
            }.start()
        }

    }

    /**
     * The position, visibility, scroll position and scrollOffset are reset together, so the
     * back-to-top threshold in ScrollListener starts from the top again.
     */
    private fun hideResultLayout() {
        mOptimizedResultLayout?.y = originalY.toFloat()
        mOptimizedResultLayout?.visibility = View.GONE
        resultFragment.listView?.scrollToPosition(0)
        scrollOffset = 0
        clearPreferenceGroups()
    }

    /**
     * Preloads only when no loader exists yet, shouldShowAd is true, AdHelper allows interstitial
     * preloading and AdPlatformHelper.platform is not AdvertPlatform.MAX. Unlike prepareAdLoader,
     * it calls loadAd instead of refresh, and prepareAdLoader later reuses this instance.
     */
    fun loadAd() {
        if (mAdLoader == null && shouldShowAd() && AdHelper.isPreloadInterstitialAd(context) && AdPlatformHelper.platform != AdvertPlatform.MAX) {
            mAdLoader = InterstitialAdManager(resultFragment.activity, null, null).apply {
                bindFragment(resultFragment)
                prepare()
                loadAd()
                resume()
            }
        }
    }

    /**
     * fill Preference in optimizing list
     *
     * @param results
     */
    private fun fillResultPreferences(results: CopyOnWriteArrayList<ItemModel>) {
        PhoneManagerLog.debug(
            TAG,
            "fillResult2Preferences : results.size = ${results.size}"
        )
        // Ad rows are inserted into results before the loop, so they get rows like any other item.
        // The first branch always inserts clean-scan rows and adds ad-scan rows on devices that
        // AdUtils.isRealmeDevice accepts. Otherwise the native-ad branch inserts ad-scan rows with
        // the extra true argument.
        mAdAvailable = AdUtils.isAdSupported(context)
        if (mAdAvailable
            && mMarketInstalled
            && AdUtils.isAllExpRegionEnabled()
        ) {
            if (mAdResultHelper == null) {
                mAdResultHelper = AdOptedResultManager()
            }
            if (AdUtils.isRealmeDevice()) {
                mAdResultHelper?.insertAdScanResult(results)
            }
            mAdResultHelper?.insertCleanScanResult(results)
        } else if (AdHelper.isNativeAdEnabled()) {
            if (mAdResultHelper == null) {
                mAdResultHelper = AdOptedResultManager()
            }

            mAdResultHelper?.insertAdScanResult(results, true)
        }

        for (item in results) {
            // Items whose isEnabled() is false, or for which OptimizeResultRowFactory.create returns null, get no preference and
            // skip item.onShown().
            if (!item.isEnabled()) {
                continue
            }
            val preference = context?.let { OptimizeResultRowFactory.create(it, item) } ?: continue
            preference.resetState()
            preference.setStatusHandler(scoreUpdater)
            // Routing by view type: 1 goes to the automatic group; 2 goes to the manual group; 4
            // with scan type 13 goes to the top-ad group. Rows of other types are created but
            // never added, yet their item still gets onShown().
            if (preference.getViewType() == 1) {
                mAutomaticPreferenceGroup?.addPreference(preference)
                PhoneManagerLog.debug(
                    TAG,
                    "fillResult2Preferences auto = ${item.getTitle()}"
                )
            } else if (preference.getViewType() == 2) {
                // Ad rows are kept in fields so the teardown can release or reset them. A plain
                // manual row registers this delegate for optimize and remove callbacks, and with
                // the ManualItemDoneNotifier singleton.
                if (preference is AdOptedResultPreference) {
                    mAdOptedResultItemPreference = preference
                    mAdOptedResultItemPreference?.setCategory(mManualPreferenceGroup)
                } else if (preference is MarketAdOptedResultPreference) {
                    mOptedResultItemPreference = preference
                    mOptedResultItemPreference?.setCategory(mManualPreferenceGroup)
                } else {
                    (preference as ManualOptimizePreference).let {
                        it.setOptimizeCallback(this)
                        it.setRemoveListener(this)
                        ManualItemDoneNotifier.getInstance().setRemoveListener(this)
                    }
                }

                preference.setSelectable(false)
                PhoneManagerLog.debug(
                    TAG,
                    "fillResult2Preferences mual = ${item.getTitle()}"
                )
                mManualPreferenceGroup?.addPreference(preference)
            } else if (preference.getViewType() == 4
                && item.getScanType() == 13
            ) {
                // A top row that is not an AdOptedResultPreference leaves topAdPreference null but
                // is still added to the group.
                topAdPreference =
                    if (preference is AdOptedResultPreference) preference else null
                topAdPreference?.setCategory(mTopAdPreferenceGroup)
                mTopAdPreferenceGroup?.addPreference(preference)
            }
            item.onShown()
        }
        // Each category is shown only when it has rows. Only the manual group also gets the
        // lone-ad title check.
        mAutomaticPreferenceGroup?.let {
            it.setVisible(it.preferenceCount > 0)
        }
        mManualPreferenceGroup?.let {
            clearSingleAdTitle(it)
            it.setVisible(it.preferenceCount > 0)
        }
        mTopAdPreferenceGroup?.let {
            it.setVisible(it.preferenceCount > 0)
        }

        PhoneManagerLog.debug(TAG, "fillResult2Preferences end")
    }

    interface ResultLayoutListener {
        fun onResultDismissAnimationEnd()
    }

    /**
     * For example, scrolls of +20 and then +15 give 35, which is above 30, so the view shows.
     * Scrolling back by 10 gives 25, which hides it again as INVISIBLE.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollOffset += dy
            val scrollPos = scrollOffset > 30
            setBackToTopVisible(scrollPos)
        }
    }

    companion object {
        private const val TAG = "OptedResultDelegate"
    }
}
