package com.oplus.phonemanager.virusdetect

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.EaseInOutInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.navigation.fragment.NavHostFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.AdLoadListener
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusListItemAnimator
import com.avast.android.sdk.antivirus.partner.obfuscated.CurrentFunction
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.EngineCountCache
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppStoreRecommend
import com.avast.android.sdk.antivirus.partner.obfuscated.BindingKeys
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanLayoutBinding
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import com.garberex.appcompat.button.COUIButton
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.ad.AdHost
import com.oplus.phonemanager.common.booting.BaseBootingPopupActivity
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.common.utils.recyclerViewShowBottomDivider
import com.oplus.phonemanager.common.view.ScanCircleView
import com.oplus.phonemanager.common.view.ScanCircleWaveView
import com.oplus.phonemanager.common.widget.ImmersiveToolbarBehavior
import com.oplus.phonemanager.virusdetect.adapter.VirusConcatAdapterWrapper
import com.oplus.phonemanager.virusdetect.config.RandomEngineUtil
import com.oplus.phonemanager.virusdetect.service.RemoteVirusScanManager
import com.oplus.phonemanager.virusdetect.view.FooterLayoutManager
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The lateinit view fields are assigned only in initView and its bind helpers, so any path
 * reaching them before onCreateView has run would throw UninitializedPropertyAccessException. Scan
 * state is kept in the view model rather than here, which lets a recreated view pick up a scan
 * that is still in progress.
 */
class ScanResultFragment : Fragment() {
    companion object {
        private const val TAG = "ScanResultFragment"
        private const val WIDGET_ANIMATOR_DURATION = 400L // 小部件的动画执行时间
    }

    /**
     * Stays true until either the auto-scan branch of onCreateView or showVirusInfoDirectly clears
     * it. Because isVirusLoaded ANDs its answer with this flag, the "virus_loaded" shortcut in
     * onResume can be taken at most once per fragment instance.
     */
    private var firstLoad: Boolean = true

    /** 异步任务对应的 Job 记录，清理动画时统一取消。*/
    private var jobMap: HashMap<Any, Job> =
        HashMap()

    /**
     * Bound to the main looper, so posted finish actions run on the UI thread. finishScan posts
     * them with TAG as the token, which lets removeCallbacksAndMessages(TAG) in finishScan and
     * onDestroyView drop exactly those pending runnables.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Built once as a field initializer from this fragment and handed to VirusConcatAdapterWrapper
     * in initView; the fragment itself never launches anything through it.
     */
    private val autoClearedBinding: ActivityResultLauncher<DialogLaunchData> = DialogLauncherFactory.create(this)

    private val animatorMap: HashMap<View, Animator> = HashMap()
    private var lastVisiblePosition = 0
    private var itemCount = 0

    /**
     * activityViewModels shares one instance with the host activity and its other fragments, so
     * the scan state, counts and LiveData here outlive this fragment's view and are still present
     * when a new view is created.
     */
    private val viewModel by activityViewModels<VirusScanViewModel>()
    private val scanViewModel: VirusScanViewModel
        get() = viewModel
    private lateinit var adapterWrapper: VirusConcatAdapterWrapper
    private lateinit var headView: View
    private lateinit var scanResultRootViewGroup: View
    private lateinit var mRecyclerView: COUIRecyclerView
    private lateinit var mRecommendOptTitle: TextView
    private lateinit var mRecommendOptCard: View
    private lateinit var mRecommendCard: View
    private lateinit var mAppStoreIconImageView: ImageView
    private lateinit var mRecommendClearCard: View
    private lateinit var mRecommendClearIcon: ImageView
    private lateinit var mRecommendSystemOptCard: View
    private lateinit var mRecommendSystemOptIcon: ImageView
    private lateinit var mDeclareText: TextView
    private lateinit var mAdResultContainer: RelativeLayout
    private lateinit var topTipsViewStub: ViewStub
    private val loadingSet by lazy { HashSet<Any>() }
    private val preparedMap by lazy { HashMap<Any, Any>() }
    private var recommendBinding: ViewDataBinding? = null // 优化推荐布局binding
    private var headerBinding: ViewDataBinding? = null // Header布局binding
    private var declareTextJob: Job? = null // 底部随机获取声明信息
    private var isFolded: Boolean = false
    /**
     * Written by prepareScanUi when a scan starts and read by reportScanEvent and onDestroy as the
     * start of the reported duration; it holds 0 if no scan started in this instance.
     */
    private var scanStartTime: Long = 0
    private var scanCircleView: ScanCircleView? = null
    private var scanCircleWaveView: ScanCircleWaveView? = null
    /**
     * Created once per fragment in initView and reused if the view is rebuilt; onDestroyView sets
     * it to null and detaches the layout manager callback.
     */
    private var layoutCompletedProxy: LayoutCompletedProxy? = null
    /**
     * Holds the header's big-to-small animation set from startWaveToShieldAnim. clearAnimators
     * removes the listeners of the set and of each of its children, then drops the reference.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Holds the list fade-in from playListEnterAnim, so clearAnimators can remove its listeners
     * too.
     */
    private var animator: Animator? = null
    /**
     * Holds the result of AnimUtils.isAnimatorDurationZero. The two scan-entry methods overwrite
     * it; onDataUpdated, animateFinishScanning and animateCancelScanning OR in a fresh check, so
     * once it is true it stays true until the next scan entry resets it.
     */
    private var useAnimation: Boolean = false

    /**
     * Inflates and binds the layout, builds the list through initView, optionally jumps straight
     * into the scanning UI, and only then registers the LiveData observers. initView has to come
     * first because the observers and the auto-scan branch both touch views and adapters it
     * creates.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PhoneManagerLog.debug(TAG, "onCreateView state= ${scanViewModel.scanState.value?.let { VirusScanViewModel.stateToString(it) }}")
        val root =
            inflater.inflate(R.layout.vd_fragment_scan, container, false)
        // The binding may be null; in that case the view-model variable and lifecycle owner are
        // simply not set and the rest of the setup continues unchanged.
        val binding = DataBindingUtil.bind<VirusScanLayoutBinding>(root)
        binding?.let {
            it.setVariable(BindingKeys.viewModel, scanViewModel)
            // Using the view lifecycle, not the fragment, makes bound expressions stop observing
            // when the view is destroyed even though the fragment instance lives on.
            it.lifecycleOwner = viewLifecycleOwner
        }

        initView(root)
        // Re-enabled every time a view is created. finishScan disables the bottom button, and the
        // wave-to-shield onFinished callback in animateFinishScanning turns it back on.
        scanViewModel.setBottomButtonCanPerformClick(true)
        PhoneManagerLog.debug(TAG, "bottomButtonCanPerformClick true")
        scanViewModel.setViewDestroyed(false)
        // 进入时带有自动扫描标记，直接进入扫描中状态
        if (scanViewModel.isAutoScan && scanViewModel.isAutoScanEnabled) {
            // LiveData hands its latest value to an observer when it registers, so clearing this
            // first means observeDataUpdate below sees false and does not run onDataUpdated with
            // counts left over from an earlier pass.
            scanViewModel.dataUpdatedLive.setValue(false)
            PhoneManagerLog.debug(TAG, "onCreateView mDataUpdated false")
            // Clearing the flag here makes isVirusLoaded return false later, so onResume cannot
            // also take the show-results-directly path after an auto scan has started.
            firstLoad = false
            scanViewModel.setScanState(2)
            enterScanningWithoutAnimation()
        }
        updateResponsiveUi()
        observeDataUpdate()
        observeScanState()
        observeScanProgress()
        observeRemovingItem()
        observeAppBar()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseBootingPopupActivity)?.onFragmentViewCreated()
    }

    /**
     * The adapter wrapper must be assigned before bindHeadView runs, because bindHeadView ends in
     * resetHeaderState, which reaches adapterWrapper.headerAdapter. The footer must also be bound
     * before any call that uses mDeclareText.
     */
    private fun initView(view: View) {
        isFolded = isFoldScreen()
        // 初始化扫描结果列表
        mRecyclerView = view.findViewById(R.id.vd_main_list)
        // The layout manager gets the application context rather than the fragment's. Its
        // layout-completed callback is the proxy's lambda, which calls updateToolbarBehavior only
        // while the fragment is still reachable through the weak reference, so the manager does
        // not keep the fragment alive.
        val layoutManager = FooterLayoutManager(BaseApplication.getAppContext()).apply {
            orientation = RecyclerView.VERTICAL
            if (layoutCompletedProxy == null) {
                layoutCompletedProxy = LayoutCompletedProxy(this@ScanResultFragment)
            }
            setLayoutCompletedCallback(layoutCompletedProxy?.onLayoutCompleted())
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addItemDecoration(COUIRecyclerView.b(mRecyclerView.context))
        // The header and recommendation layouts get the list as their parent so their layout
        // params resolve, but are not attached; the adapters configured below take ownership of
        // the inflated views.
        recommendBinding = DataBindingUtil.inflate(
            LayoutInflater.from(mRecyclerView.context),
            R.layout.vd_list_item_recommend_optimization,
            mRecyclerView,
            false
        )
        headerBinding = DataBindingUtil.inflate(
            LayoutInflater.from(mRecyclerView.context),
            R.layout.vd_list_header_scan,
            mRecyclerView,
            false
        )
        val wrapper = VirusConcatAdapterWrapper(BaseApplication.getAppContext(), scanViewModel, viewLifecycleOwner, autoClearedBinding).apply {
            // 设置 Header
            headerAdapter.setBinding(headerBinding!!)
            headerAdapter.initView()
            virusItemAdapter.setListener(VirusScanViewModel.ItemCallback(scanViewModel))
            extraAdapter.setRecommendData(scanViewModel.recommendApps)
            extraAdapter.setBinding(recommendBinding)

            //广告
            mAdResultContainer =
                layoutInflater.inflate(R.layout.vd_ad_before_scan, mRecyclerView, false) as RelativeLayout
            beforeAdAdapter.setSlotContainer(mAdResultContainer)
        }
        adapterWrapper = wrapper

        // Local flag shared by the two animator callbacks below. Each removal sets it, and the
        // all-finished callback requests one layout and clears it. Three removals finishing before
        // the all-finished callback set it three times but still yield a single requestLayout.
        var needRequestLayout = false

        val itemAnimator = VirusListItemAnimator().apply {
            setOnRemoveFinished {
                needRequestLayout = true
            }
            setOnAllFinished {
                if (needRequestLayout) {
                    needRequestLayout = false
                    requestListLayout()
                }
            }
        }
        mRecyclerView.apply {
            this.itemAnimator = itemAnimator
            setItemViewCacheSize(15)
            adapter = adapterWrapper.concatAdapter
        }
        // Both bind calls return at once on a null root, which would leave the lateinit fields
        // they assign unset for onResume, observeAppBar and onConfigurationChanged.
        bindHeadView(headerBinding?.root)
        bindRecommendCard(recommendBinding?.root)
        // Footer
        val footer =
            LayoutInflater.from(mRecyclerView.context)
                .inflate(R.layout.vd_list_footer_engine, mRecyclerView, false)
        bindDeclareText(footer)

        adapterWrapper.footerAdapter.setFooterView(footer)
        mRecyclerView.setPressHideDivider(false)
        // At this point item 0 is usually not laid out yet, so passing true makes scrollListToTop
        // retry once after the list's next post.
        scrollListToTop(true)
        val btnDividerLine: View = view.findViewById(R.id.divider_line_bottom_btn)
        recyclerViewShowBottomDivider(mRecyclerView, btnDividerLine)
    }

    /**
     * Scrolls only when needed. When item 0 is laid out, it smooth-scrolls to 0 only if the item's
     * top is above the window, e.g. a top at y = -120 scrolls while y = 80 leaves the list alone.
     * When item 0 is not laid out, true posts one retry with false, and false scrolls
     * unconditionally, so the recursion is bounded to a single post.
     */
    private fun scrollListToTop(postOnChildNull: Boolean = false) {
        val firstChild = mRecyclerView.layoutManager?.findViewByPosition(0)
        if (firstChild == null) {
            // 第一项尚未布局时，可延后到下一帧再处理
            if (postOnChildNull) {
                mRecyclerView.post { scrollListToTop(false) }
            } else {
                // Any nested scroll still running is stopped before the smooth scroll starts, so
                // the two do not act on the list at the same time.
                mRecyclerView.stopNestedScroll()
                mRecyclerView.smoothScrollToPosition(0)
            }
        } else {
            val location = IntArray(2)
            firstChild.getLocationInWindow(location)
            if (location[1] < 0) {
                mRecyclerView.stopNestedScroll()
                mRecyclerView.smoothScrollToPosition(0)
            }
        }
    }

    private fun requestListLayout() {
        mRecyclerView.requestLayout()
    }

    /**
     * Stores the header root and wires the scan circle view to its background, backup background
     * and wave view; the wiring is skipped when the header layout lacks the circle view. It then
     * resets the header status through the adapter.
     */
    private fun bindHeadView(headView: View?) {
        headView ?: return
        this.headView = headView
        topTipsViewStub = headView.findViewById(R.id.virus_top_tips_card_view_stub)
        scanResultRootViewGroup = headView.findViewById(R.id.vd_scan_result_root)
        scanCircleWaveView = headView.findViewById(R.id.scan_animation_wave_iv)
        val circleView: ScanCircleView? = headView.findViewById(R.id.scan_animation_circle_iv)
        scanCircleView = circleView
        if (circleView != null) {
            circleView.bgView = headView.findViewById(R.id.scan_animation_circle_bg_iv)
            circleView.bgBackupView =
                headView.findViewById(R.id.scan_animation_circle_bg_backup_iv)
            circleView.waveView = scanCircleWaveView
        }
        resetHeaderState()
    }

    /**
     * Stricter than the check in onCreateView because it also requires RemoteVirusScanManager to
     * report the service as available. When the service is down, onCreateView may still enter the
     * scanning UI while onResume takes the normal initEngine path.
     */
    private fun shouldAutoScan(): Boolean {
        return scanViewModel.isAutoScan && RemoteVirusScanManager.obtain().isServiceAvailable && scanViewModel.isAutoScanEnabled
    }

    /**
     * Binds the clear and system-optimisation cards. Each card and its button lead to the same
     * click behaviour, and the system card is hidden when FeatureOption disables it.
     */
    private fun bindRecommendCard(recommendCard: View?) {
        recommendCard ?: return
        mRecommendOptTitle = recommendCard.findViewById(R.id.recommend_opt_title)
        mRecommendOptCard = recommendCard.findViewById(R.id.recommend_opt_content)
        mRecommendCard = recommendCard.findViewById(R.id.vd_app_recommend_card)
        mAppStoreIconImageView = recommendCard.findViewById(R.id.vd_app_store_icon)
        // 一键清理布局
        mRecommendClearCard = recommendCard.findViewById(R.id.recommend_opt_clear)
        mRecommendClearIcon = recommendCard.findViewById(R.id.iv_clear)
        mRecommendClearIcon.setImageResource(com.oplus.phonemanager.common.R.drawable.recommend_clear_icon)
        (recommendCard.findViewById(R.id.go_clear) as COUIButton)
            .setOnClickListener { onClearClick(it) }
        mRecommendClearCard.setOnClickListener { onClearCardClick(it) }

        // 系统优化布局
        mRecommendSystemOptCard = recommendCard.findViewById(R.id.recommend_opt_system_opt)
        mRecommendSystemOptCard.visibility =
            if (!FeatureOption.isSystemOptDisabled()) View.VISIBLE else View.GONE
        mRecommendSystemOptIcon = recommendCard.findViewById(R.id.iv_system_opt)
        mRecommendSystemOptIcon.setImageResource(com.oplus.phonemanager.common.R.drawable.recommend_systemopt_icon)
        (recommendCard.findViewById(R.id.go_system_opt) as COUIButton)
            .setOnClickListener { onSystemOptClick(it) }
        mRecommendSystemOptCard.setOnClickListener { onSystemOptCardClick(it) }
        // Without the app store recommend feature, the store icon is made square at the list icon
        // size by copying the height into the width.
        if (!FeatureOption.isAppStoreRecommendFeature()) {
            val params = mAppStoreIconImageView.layoutParams
            params.height = with(mAppStoreIconImageView.context) {
                resources.getDimensionPixelSize(com.oplus.phonemanager.common.R.dimen.app_icon_size_in_list)
            }
            params.width = params.height
            mAppStoreIconImageView.layoutParams = params
        }
    }

    /**
     * Status 0 is the same header status that animateFinishScanning sets once the finish animation
     * is done.
     */
    private fun resetHeaderState() {
        adapterWrapper.headerAdapter.setHeaderStatus(0)
    }

    //一键清理按钮
    @Suppress("UNUSED_PARAMETER")
    private fun onClearClick(view: View?) {
        val intent = Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY")
        intent.setPackage("com.oplus.phonemanager")
        intent.putExtra("enter_from", "recommend_opt")
        startActivity(intent)
        val context: Context? = context
        StatisticsReporter.reportClick(
            context?.applicationContext, "click_recommend_opt_vr_to_clear"
        )
    }

    //一键清理整个卡片，同上
    @Suppress("UNUSED_PARAMETER")
    private fun onClearCardClick(view: View?) {
        val intent = Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY")
        intent.setPackage("com.oplus.phonemanager")
        intent.putExtra("enter_from", "recommend_opt")
        startActivity(intent)
        val context: Context? = context
        StatisticsReporter.reportClick(
            context?.applicationContext, "click_recommend_opt_vr_to_clear"
        )
    }

    //系统优化按钮
    @Suppress("UNUSED_PARAMETER")
    private fun onSystemOptClick(view: View?) {
        val intent = Intent("oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY")
        intent.setPackage("com.oplus.phonemanager")
        intent.putExtra("enter_from", "recommend_opt")
        startActivity(intent)
        val context: Context? = context
        StatisticsReporter.reportClick(
            context?.applicationContext, "click_recommend_vr_to_system_opt"
        )
    }

    //系统优化整个卡片，同上
    @Suppress("UNUSED_PARAMETER")
    private fun onSystemOptCardClick(view: View?) {
        val intent = Intent("oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY")
        intent.setPackage("com.oplus.phonemanager")
        intent.putExtra("enter_from", "recommend_opt")
        startActivity(intent)
        val context: Context? = context
        StatisticsReporter.reportClick(
            context?.applicationContext, "click_recommend_vr_to_system_opt"
        )
    }

    /**
     * Runs when scanState becomes 2. It hides the recommendation cards and the declaration and
     * switches the adapters to the scanning layout. When preState is also 2, for example a view
     * rebuilt while a scan is running, it takes the path without entry animation, which neither
     * clears animators nor scrolls.
     */
    private fun prepareScanUi() {
        // The start time is later passed to StatisticsReporter.reportFunctionComplete both by reportScanEvent and by onDestroy.
        scanStartTime = System.currentTimeMillis()
        mRecommendCard.visibility = View.GONE
        mRecommendOptCard.visibility = View.GONE//扫描中卡片隐藏
        handleVisibility(false)
        mDeclareText.visibility = View.GONE
        val manager = mRecyclerView.layoutManager as? FooterLayoutManager
        if (manager != null) {
            lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition()
            itemCount = adapterWrapper.concatAdapter.itemCount
        }
        adapterWrapper.showScanningState()
        if (scanViewModel.preState == 2) {
            enterScanningWithoutAnimation()
        } else {
            animateEnterScanning()
        }
    }

    /**
     * Leftover listeners from a previous finish animation are stripped first, so callbacks from
     * the old scan do not reach the new one, and the list is scrolled up so the header is in view.
     */
    private fun animateEnterScanning() {
        PhoneManagerLog.debug(TAG, "animateEnterScanning")
        clearAnimators()
        scrollListToTop()
        // When animator durations are not zero (false), the header plays its scanning animation;
        // otherwise it shows the static shield. Either way the before-scan ad is requested next.
        useAnimation = AnimUtils.isAnimatorDurationZero(BaseApplication.getAppContext())
        if (!useAnimation) {
            playScanningVirusAnim()
        } else {
            showScanningShieldNoAnim()
        }
        showFirstAd()
    }

    /**
     * Used both on auto scan from onCreateView and when preState is already 2. It repeats the
     * animation choice and ad request of animateEnterScanning but skips clearing animators and
     * scrolling.
     */
    private fun enterScanningWithoutAnimation() {
        PhoneManagerLog.debug(TAG, "enterScanningWithNoAnimation")
        useAnimation = AnimUtils.isAnimatorDurationZero(BaseApplication.getAppContext())
        if (!useAnimation) {
            playScanningVirusAnim()
        } else {
            showScanningShieldNoAnim()
        }
        mDeclareText.visibility = View.GONE
        showFirstAd()
    }

    /**
     * Progress is ignored unless the view model reports a scan in progress, so values arriving
     * after a scan ends do not move the header score.
     */
    private fun updateCircleProgress(score: Int) {
        if (scanViewModel.isScanning) {
            PhoneManagerLog.debug(TAG, "updateCircleProgress $score")
            adapterWrapper.headerAdapter.updateScoreAnimation(score)
        }
    }

    /**
     * Runs when scanState becomes 8. Without a context it logs and returns, leaving the UI
     * untouched. It then shows the declaration, shows the app store card only when the feature is
     * on, the ad container measured 0 or less, the store is available and the card is enabled,
     * fades content in and refreshes the count. Finally it routes the counts through
     * onDataUpdated; with state 8 rather than 3 that goes through updateDataUi, before the
     * after-scan and custom ads.
     */
    private fun onWaveAnimEnd() {
        PhoneManagerLog.debug(TAG, "waveAnimEndObserved")
        val context: Context = context ?: run {
            PhoneManagerLog.debug(TAG, "waveAnimEndObserved context null!")
            return
        }
        mDeclareText.visibility = View.VISIBLE
        if (FeatureOption.isAppStoreRecommendFeature()) {
            if (mAdResultContainer.measuredHeight <= 0 && AppStoreRecommend.isAppStoreRecommendAvailable2(context) && scanViewModel.isRecommendCardEnabled) {
                mRecommendCard.visibility = View.VISIBLE
                PathUtils2.reportDownloadShow()
            }
        }
        adapterWrapper.showContentWithAlpha()
        updateVirusCount(scanViewModel.virusCount)
        onDataUpdated(
            scanViewModel.virusCount,
            scanViewModel.recordCount,
            scanViewModel.riskCount
        )
        showSecondAd()
        showCustomAdIfNoRisk()
    }

    // 无病毒且无风险应用时展示自定义广告
    private fun showCustomAdIfNoRisk() {
        // The custom ad flag is set only when the risk list adapter is also empty, but
        // attachAdView runs whenever both counts are zero and the host activity implements AdHost.
        if (scanViewModel.virusCount == 0 && scanViewModel.riskCount == 0) {
            if (adapterWrapper.riskListAdapter.itemCount == 0) {
                adapterWrapper.customAdAdapter.setShowCustomAd(true)
            }
            (activity as? AdHost)?.attachAdView(1021, adapterWrapper.customAdAdapter.adInfo)
        }
    }

    /**
     * Public so LayoutCompletedProxy can call it after each completed list layout. It acts only
     * when the activity's app bar uses ImmersiveToolbarBehavior, resets the scroll offset to 0 and
     * rebinds the behaviour to the list.
     */
    fun updateToolbarBehavior() {
        val activity = activity ?: return
        val appbarLayout = activity.findViewById<AppBarLayout>(com.oplus.phonemanager.common.R.id.appBarLayout)
        appbarLayout?.let {
            val layoutParams = it.layoutParams
            val behavior =
                if (layoutParams is CoordinatorLayout.LayoutParams) layoutParams.behavior else null
            if (behavior is ImmersiveToolbarBehavior) {
                // The coordinator is looked up as the app bar's parent and then its grandparent;
                // if neither is a CoordinatorLayout, null is passed to bindTarget.
                val parent = if (appbarLayout.parent is CoordinatorLayout) {
                    appbarLayout.parent as? CoordinatorLayout
                } else {
                    if (appbarLayout.parent?.parent is CoordinatorLayout) {
                        appbarLayout.parent?.parent as? CoordinatorLayout
                    } else {
                        null
                    }
                }
                behavior.setScrollOffset(0)
                behavior.bindTarget(mRecyclerView, appbarLayout, parent)
            }
        }
    }

    /**
     * The emitted value is ignored; every emission recomputes the top tips from the current
     * context, stub and result root.
     */
    private fun observeAppBar() {
        scanViewModel.appbarChanged.observe(viewLifecycleOwner) {
            scanViewModel.updateTopTips(
                context,
                topTipsViewStub,
                scanResultRootViewGroup
            )
        }
    }


    private fun observeDataUpdate() {
        // Only a true value triggers a refresh, and the counts are read from the view model at
        // that moment rather than from the emitted value.
        scanViewModel.dataUpdatedLive.observe(viewLifecycleOwner) { item ->
            if (item) {
                onDataUpdated(
                    scanViewModel.virusCount,
                    scanViewModel.recordCount,
                    scanViewModel.riskCount
                )
            }
        }
    }

    private fun observeScanProgress() {
        scanViewModel.progressLive.observe(viewLifecycleOwner) { item ->
            updateCircleProgress(item)
        }
    }

    /**
     * Forwards the removing flag to the layout manager. onResume reads the same LiveData to decide
     * whether to defer its work to onResumeWhileBusy.
     */
    private fun observeRemovingItem() {
        scanViewModel.removingItem.observe(viewLifecycleOwner) { removingItem ->
            (mRecyclerView.layoutManager as? FooterLayoutManager)?.setRemoving(removingItem)
        }
    }

    /**
     * Only states 2, 3, 8, 4 and 0 have a handler here, and any other value is logged and
     * otherwise ignored. preState is read only for the log line.
     */
    private fun observeScanState() {
        scanViewModel.scanState.observe(viewLifecycleOwner) { item ->
            val preState = scanViewModel.preState
            PhoneManagerLog.debug(TAG, "observe scan state changed: $item, mPreState: $preState")
            when (item) {
                2 -> prepareScanUi()
                3 -> onAllFinished()
                8 -> onWaveAnimEnd()
                4 -> onScanCanceled()
                0 -> handleVisibility(true)
            }
        }
    }

    /**
     * Used by refreshDataOnResume when the state is 3 or 7. It skips the finish animation, sets
     * state 8 and bottom tag 0, and shows the content directly.
     */
    private fun applyAllFinishedState() {
        clearAnimators()
        scanViewModel.setScanState(8)
        scanViewModel.bottomTagLive.setValue(0)
        adapterWrapper.showContentWithAlpha()
    }

    /**
     * Runs on state 3. The score is animated to 100 over 600 ms, the scan is marked finished and
     * no longer running, and data is fetched again. finishScan then schedules the delayed finish
     * animation, and reportScanEvent reports the duration measured from scanStartTime.
     */
    private fun onAllFinished() {
        PhoneManagerLog.debug(TAG, "allFinishedObserved")
        adapterWrapper.headerAdapter.updateScoreAnimation(100, 600L)
        scanViewModel.setScanFinished(true)
        adapterWrapper.releaseRiskList()
        scanViewModel.onAllFinished()
        scanViewModel.scanningItem.postValue(null)
        scanViewModel.fetchData("observe all finished", true)
        scanViewModel.setScanRunning(false)
        if (isRecommendOptSupported()) {
            PhoneManagerLog.debug(TAG, "allFinishedObserved() isSupportRecommendOptCard true")
            mRecommendOptCard.visibility = View.VISIBLE
            mRecommendOptTitle.visibility = View.VISIBLE
        }
        finishScan()
        reportScanEvent()
    }

    /**
     * A cancel arriving when preState is 3, 7 or 8 is ignored. Otherwise the list content is
     * hidden while the header stays visible, the recommendation is hidden, infected apps are
     * cleared before the forced fetch so the list refreshes from empty, and the after-scan ad is
     * requested.
     */
    private fun onScanCanceled() {
        PhoneManagerLog.debug(TAG, "scanCanceledObserved")
        if (listOf(3, 7, 8).contains(scanViewModel.preState)) {
            return
        }
        updateListAlpha(0f)
        mRecommendCard.visibility = View.GONE
        scanViewModel.setScanFinished(false)
        adapterWrapper.extraAdapter.setRecommendVisible(false)
        scanViewModel.scanningItem.postValue(null)
        clearPreparedItems()
        scanViewModel.fetchData("observe canceled", true)
        showSecondAd()
    }

    /**
     * Requests the after-scan ad only when ads are available, destroying the current one first.
     * The host must be an AppCompatActivity for the cast, and the after-ad adapter's view is
     * cleared before the request is reported.
     */
    private fun showSecondAd() {
        if (scanViewModel.isAdAvailable) {
            scanViewModel.destroyAd()
            AdUtils.reportAdEventWithValue(TAG, "showSecondAd")
            activity?.let {
                scanViewModel.showAfterScanAd(it as AppCompatActivity, object : AdLoadListener {})
                val afterAdAdapter = adapterWrapper.afterAdAdapter
                scanViewModel.afterAd?.b()
                afterAdAdapter.setAdView(null)
                scanViewModel.reportAdRequest(AdSlotIds.getUndecimalAdId())
            }
        }
    }

    /**
     * Passed as a callback to showBeforeScanAd in showFirstAd, paired with resetAdPadding, which
     * puts the top padding back to 0; both keep the other three paddings.
     */
    private fun setAdPaddingTop() {
        mAdResultContainer.setPadding(
            mAdResultContainer.paddingLeft,
            mAdResultContainer.resources.getDimensionPixelSize(R.dimen.virus_ad_container_margin_start),
            mAdResultContainer.paddingRight,
            mAdResultContainer.paddingBottom
        )
    }

    private fun bindDeclareText(footer: View) {
        mDeclareText = footer.findViewById(R.id.vd_main_declare)
    }

    /**
     * The event name depends on whether the launching intent is a suggestion intent, and the
     * duration runs from scanStartTime to now.
     */
    private fun reportScanEvent() {
        val isSuggested =
            AppManagerUtils.isSuggestIntent(activity?.intent)
        StatisticsReporter.reportFunctionComplete(
            BaseApplication.getAppContext(),
            if (isSuggested) "suggest_virus_scan" else "virus_scan",
            scanStartTime,
            System.currentTimeMillis(),
            "1"
        )
    }

    /**
     * Acts only for true and only when preState is 0, in which case it requests the before-scan
     * ad; a false argument returns at once.
     */
    private fun handleVisibility(visible: Boolean) {
        if (!visible) {
            return
        }
        if (scanViewModel.preState == 0) {
            showFirstAd()
        }
    }

    /**
     * 显示第一个广告
     */
    private fun showFirstAd() {
        // The same guard and order as showSecondAd: availability check, destroy the current ad,
        // then request with padding callbacks for the container. The host must also be an
        // AppCompatActivity here.
        if (scanViewModel.isAdAvailable) {
            scanViewModel.destroyAd()
            AdUtils.reportAdEventWithValue(TAG, "showFirstAd")
            activity?.let {
                scanViewModel.showBeforeScanAd(it as AppCompatActivity,
                    mAdResultContainer,
                    { setAdPaddingTop() }, { resetAdPadding() })
                scanViewModel.reportAdRequest(AdSlotIds.getDuodecimalAdId())
            }
        }
    }


    /**
     * 获取扫描结果声明
     */
    private fun updateDeclareText() {
        PhoneManagerLog.debug(TAG, "updateDeclareText")
        // Launched in the view model's scope, which outlives the view, so the job is kept and
        // onDestroyView cancels it if still active. The engine count is computed on IO, picked by
        // RandomEngineUtil's region check, and the text is set on Main.
        declareTextJob = scanViewModel.viewModelScope.launch(Dispatchers.IO) {
            val engineNum =
                if (RandomEngineUtil.isCnRegion()) EngineCountCache.countRandomEngines() else EngineCountCache.countEngines()
            withContext(Dispatchers.Main) {
                mDeclareText.text = getString(R.string.vd_scan_engine_declare, engineNum)
            }
        }
    }

    /**
     * Does nothing when the view already has the target visibility. Going from VISIBLE it fades
     * alpha 1 to 0 over WIDGET_ANIMATOR_DURATION, then applies the target and runs the runnable.
     * Going to VISIBLE it shows the view at once and fades 0 to 1, running the runnable at the
     * end. Switching between INVISIBLE and GONE is immediate. The runnable only runs in the two
     * animated cases.
     */
    private fun setVisibilityAnimated(view: View, visibility: Int, runnable: Runnable?) {
        if (view.visibility == visibility) {
            return
        }
        if (view.visibility == View.VISIBLE) {
            // visible -> gone or invisible
            ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
                duration = WIDGET_ANIMATOR_DURATION
                interpolator = EaseInOutInterpolator()
                addListener(object : SimpleAnimatorListener {
                    // super clears this animator's listeners first; the rest of this body still
                    // runs, since it is already executing.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        view.visibility = visibility
                        runnable?.run()
                    }
                })
                start()
            }
        } else {
            // gone or invisible -> visible
            if (visibility == View.VISIBLE) {
                view.visibility = View.VISIBLE
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
                    duration = WIDGET_ANIMATOR_DURATION
                    interpolator = EaseInOutInterpolator()
                    addListener(object : SimpleAnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            runnable?.run()
                        }
                    })
                    start()
                }
            } else {
                view.visibility = visibility
            }
        }
    }

    private fun resetAdapter() {
        adapterWrapper.resetAdapters()
    }

    /**
     * Whatever the flag, the only effect is clearAnimators.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun stopAllAnimations(needRecommendAppStore: Boolean) {
        clearAnimators()
    }

    /**
     * Clears the infected-apps map first so the adapter refresh works from an empty map.
     */
    private fun clearPreparedItems() {
        scanViewModel.infectedApps.clear()
        adapterWrapper.refreshVirusItems()
    }

    private fun resetAdPadding() {
        mAdResultContainer.setPadding(
            mAdResultContainer.paddingLeft,
            0, mAdResultContainer.paddingRight, mAdResultContainer.paddingBottom
        )
    }

    /**
     * Records the statistics tag and invalidates item decorations in both branches. With viruses
     * the app store card is hidden; without them it is hidden only when the store feature is off,
     * and the optimisation card is shown when supported. The header count is updated last.
     */
    private fun updateCommonUi(virusCount: Int, recordCount: Int) {
        PhoneManagerLog.debug(TAG, "updateCommonUI $virusCount, $recordCount")
        updatePreActionStat(virusCount)
        if (virusCount > 0) {
            mRecyclerView.invalidateItemDecorations()
            mRecommendCard.visibility = View.GONE
        } else {
            mRecyclerView.invalidateItemDecorations()
            if (!FeatureOption.isAppStoreRecommendFeature()) {
                mRecommendCard.visibility = View.GONE
            }
            if (isRecommendOptSupported()) {
                mRecommendOptCard.visibility = View.VISIBLE
                mRecommendOptTitle.visibility = View.VISIBLE
            }
        }
        updateVirusCount(virusCount)
    }

    /**
     * Runs on every updateCommonUi call. For example, scanType 1 with virusCount 3 marks
     * "virus_page_automatic_risks", and scanType 0 with 0 viruses marks
     * "virus_page_scanned_again_safety".
     */
    private fun updatePreActionStat(virusCount: Int) {
        PhoneManagerLog.debug(
            TAG,
            "updatePreAction() scanType=" + scanViewModel.scanType
        )
        val cleanEventLogger = CurrentFunction
        // Scan types 0 and 1 pick the safety or risks tag from virusCount. Any other type keeps
        // the current value of getRunning() if it is one of the two scanning tags, and otherwise uses
        // "virus_page_scanned".
        cleanEventLogger.markRunning(
            when (scanViewModel.scanType) {
                0 -> if (virusCount == 0) "virus_page_scanned_again_safety" else "virus_page_scanned_again_risks"
                1 -> if (virusCount == 0) "virus_page_automatic_safety" else "virus_page_automatic_risks"
                else -> if (cleanEventLogger.getRunning() != "manual_virus_scanning"
                    && cleanEventLogger.getRunning() != "auto_virus_scanning"
                ) "virus_page_scanned" else cleanEventLogger.getRunning()!!
            }
        )
    }

    private fun updateVirusCount(virusCount: Int) {
        adapterWrapper.headerAdapter.bindVirusCount(virusCount)
    }

    /**
     * Removes listeners and update listeners from each child of the animation set, then from the
     * set itself, and removes the list fade's listeners. It does not cancel the animators, so they
     * may keep running but their listener-driven callbacks no longer fire. The jobs in jobMap are
     * cancelled but stay in the map.
     */
    private fun clearAnimators() {
        animatorSet?.let {
            val animators = it.childAnimations
            animators?.let { list ->
                for (animator in list) {
                    animator.removeAllListeners()
                    if (animator is ValueAnimator) {
                        animator.removeAllUpdateListeners()
                    }
                }
            }
            it.removeAllListeners()
        }
        animatorSet = null
        animator?.removeAllListeners()
        animator = null
        for (job in jobMap.values) {
            job.cancel()
        }
    }

    private fun isFoldScreen(): Boolean {
        return activity?.let { AppControlIntents.isEmbedded(it) } ?: false
    }

    private fun updateResponsiveUi() {
        PhoneManagerLog.debug(
            TAG,
            "updateResponsiveUI, fold status: " + com.garberex.responsiveui.config.a.f(context)
                .k().value
        )
    }

    /**
     * True only when the app store recommend feature is off and the optimisation recommendation is
     * not disabled, so the optimisation card and the store-feature app store card are never both
     * allowed.
     */
    private fun isRecommendOptSupported(): Boolean {
        return !FeatureOption.isAppStoreRecommendFeature() && !FeatureOption.isRecommendOptDisabled()
    }

    /**
     * Called from updateDataUi only when a state transition or a clean-virus animation needs
     * handling. State 4 refreshes the adapters and runs the cancel path. State 8 only refreshes.
     * State 5 refreshes, and with zero viruses refreshes again or resets the adapters depending on
     * needRecommendAppStore, then clears animators. Any other state acts only with
     * needCleanVirusAnimation; for example, state 2 without it does nothing.
     */
    private fun updateBottomUi(scanState: Int?, needCleanVirusAnimation: Boolean) {
        PhoneManagerLog.debug(TAG, "updateBottomUI $scanState, $needCleanVirusAnimation")
        when (scanState) {
            4 -> {
                updateAdapterState(scanState)
                animateCancelScanning()
            }
            8 -> {
                updateAdapterState(scanState)
            }
            5 -> {
                updateAdapterState(scanState)
                if (scanViewModel.virusCount == 0) {
                    val needRecommendAppStore = scanViewModel.needRecommendAppStore
                    if (!needRecommendAppStore) {
                        updateAdapterState(scanState)
                    } else {
                        resetAdapter()
                    }
                    stopAllAnimations(needRecommendAppStore)
                }
            }
            else -> {
                if (needCleanVirusAnimation) {
                    updateAdapterState(scanState, true)
                    stopAllAnimations(false)
                }
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun updateAdapterState(scanState: Int?, animation: Boolean = false) {
        // The animation flag is not read; the adapters get a list copied from the infected-app
        // keys together with the current scan records.
        adapterWrapper.updateInfectedApps(scanViewModel.infectedApps.keys.toList(), scanState)
        adapterWrapper.updateRiskItems(scanViewModel.scanRecords)
    }

    /**
     * A pending needRefresh is consumed first. While a deletion or item removal is in progress,
     * all work goes to onResumeWhileBusy, with a null removing value counting as not removing.
     * Otherwise tips, the risk list and the declaration are refreshed, and then the first match
     * applies: auto scan starts the engine with 0, an ongoing scan stops here, a one-time loaded
     * flag shows results directly, and anything else refreshes.
     */
    override fun onResume() {
        super.onResume()
        if (scanViewModel.needRefresh.value == true) {
            scanViewModel.needRefresh.setValue(false)
        }
        PhoneManagerLog.debug(TAG, "onResume")
        if (!scanViewModel.isDeleting && scanViewModel.removingItem.value != true) {
            scanViewModel.updateTopTips(context, topTipsViewStub, scanResultRootViewGroup)
            adapterWrapper.releaseRiskList()
            updateDeclareText()
            if (shouldAutoScan()) {
                PhoneManagerLog.debug(TAG, "onResume() auto scan")
                if (!FeatureOption.isAppStoreRecommendFeature()) {
                    mRecommendCard.visibility = View.GONE
                }
                scanViewModel.initEngine(BaseApplication.getAppContext(), 0)
                return
            }
            scanViewModel.initEngine(BaseApplication.getAppContext())
            if (scanViewModel.isScanning) {
                PhoneManagerLog.debug(TAG, "onResume() isScanning")
                return
            }
            if (isVirusLoaded()) {
                showVirusInfoDirectly()
                PhoneManagerLog.error(TAG, "onResume() can show directorly")
                return
            }
            refreshDataOnResume()
        } else {
            scanViewModel.onResumeWhileBusy()
        }
    }

    /**
     * States 3 and 7 skip the wave animation and apply the finished state at once; any other
     * state, including null, fetches data again. updateResultUi also calls this after marking the
     * recommendation unavailable.
     */
    private fun refreshDataOnResume() {
        val scanState = scanViewModel.scanState.value
        if (scanState != 3
            && scanState != 7
        ) {
            PhoneManagerLog.error(TAG, "onResume() refresh really")
            scanViewModel.fetchData("onResume")
        } else {
            PhoneManagerLog.debug(
                TAG,
                "onResume() with state WAIT_ANIM / ALL_FINISHED, skip wave anim."
            )
            PhoneManagerLog.error(
                TAG,
                "onResume() skip wave anim"
            )
            applyAllFinishedState()
        }
    }

    // 读取并清除导航参数中的已加载标记
    private fun isVirusLoaded(): Boolean {
        // The flag is consumed: it is written back as false, so a later resume gets false even if
        // firstLoad were still true. Null arguments also count as false.
        val loaded = arguments?.getBoolean("virus_loaded", false) ?: false
        arguments?.putBoolean("virus_loaded", false)
        return firstLoad && loaded
    }

    /**
     * Passes scanRecords.size as the record count. When there are only risk apps and no viruses,
     * the bottom tag is set to 0.
     */
    private fun showVirusInfoDirectly() {
        firstLoad = false
        PhoneManagerLog.debug(TAG, "onResume() show virus info direct")
        onDataUpdated(scanViewModel.virusCount, scanViewModel.scanRecords.size, scanViewModel.riskCount)
        if (scanViewModel.virusCount == 0 && scanViewModel.riskCount > 0) {
            PhoneManagerLog.debug(TAG, "only has risk app show TAG_SCAN")
            scanViewModel.bottomTagLive.setValue(0)
        }
    }

    /**
     * State 3 goes through the finish transition: when useAnimation ends up true, the state moves
     * to 8 and the finish runs immediately; otherwise it moves to 7. Every other state goes to
     * updateDataUi, behind a fade-out of the list when it has changed. The bottom tag is read
     * before the fade and captured by the runnable, so updateDataUi gets the value from the time
     * of this call.
     */
    private fun onDataUpdated(virusCount: Int, recordCount: Int, riskAppCount: Int) {
        val scanState = scanViewModel.scanState.value
        if (!scanViewModel.isRecommendCardEnabled) {
            mRecommendCard.visibility = View.GONE
        }
        if (scanState != 3) {
            val buttonTag = scanViewModel.bottomTagLive.value
            PhoneManagerLog.debug(
                TAG,
                "onDataUpdated, virusCount:$virusCount, recordCount:$recordCount,riskAppCount:$riskAppCount, scan state:$scanState, button tag: $buttonTag"
            )
            if (scanViewModel.isListChanged) {
                setVisibilityAnimated(mRecyclerView, View.INVISIBLE, Runnable {
                    updateDataUi(virusCount, recordCount, riskAppCount, buttonTag)
                })
            } else {
                updateDataUi(virusCount, recordCount, riskAppCount, buttonTag)
            }
            return
        }
        useAnimation = useAnimation || AnimUtils.isAnimatorDurationZero(BaseApplication.getAppContext())
        if (useAnimation) {
            scanViewModel.changeScanState(8)
            animateFinishScanning(virusCount)
        } else {
            scanViewModel.changeScanState(7)
        }
    }

    /**
     * The scroll retry covers a first item that is not laid out after the change. The full
     * data-set change rebinds every row so it picks up resources for the new configuration, such
     * as night mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        scrollListToTop(true)
        scanViewModel.updateLayout(requireActivity(), scanResultRootViewGroup)
        PhoneManagerLog.debug(
            TAG,
            "onConfigurationChanged nightMode=" + DarkModeUtils.isNightMode(
                requireContext()
            )
        )
        adapterWrapper.concatAdapter.notifyDataSetChanged()
    }

    /**
     * Removes view-bound observers, strips animator listeners, and detaches the layout and
     * item-animator callbacks, whose lambdas refer back to this fragment. It also cancels the
     * declaration job and drops pending delayed finish runnables before the view goes away.
     */
    override fun onDestroyView() {
        PhoneManagerLog.debug(TAG, "onDestroyView")
        scanViewModel.virusItemsChangeLive.removeObservers(viewLifecycleOwner)
        scanViewModel.scanResult.removeObservers(viewLifecycleOwner)
        scanViewModel.dataUpdatedLive.removeObservers(viewLifecycleOwner)
        scanViewModel.scanState.removeObservers(viewLifecycleOwner)
        scanViewModel.adLoaded.removeObservers(viewLifecycleOwner)
        clearAnimators()
        layoutCompletedProxy = null
        (mRecyclerView.layoutManager as? FooterLayoutManager)?.setLayoutCompletedCallback(null)
        (mRecyclerView.itemAnimator as? VirusListItemAnimator)?.apply {
            setOnAllFinished(null)
            setOnRemoveFinished(null)
        }
        declareTextJob?.apply {
            if (isActive) {
                cancel()
            }
        }
        // Without this, a posted animateFinishScanning could run after the view is destroyed and
        // reach detached views and adapters.
        handler.removeCallbacksAndMessages(TAG)
        super.onDestroyView()
    }

    /**
     * If a scanning tag is still marked as running, completion is reported with scanStartTime as
     * the start. The ad view and header layout listener are cleared, the selection is refreshed
     * unless the activity is changing configuration, and the circle views, ad and view model are
     * released.
     */
    override fun onDestroy() {
        PhoneManagerLog.debug(TAG, "onDestroy")
        super.onDestroy()
        val cleanEventLogger = CurrentFunction
        if (cleanEventLogger.getRunning() == "manual_virus_scanning"
            || cleanEventLogger.getRunning() == "auto_virus_scanning"
        ) {
            StatisticsReporter.reportFunctionComplete(
                BaseApplication.getAppContext(),
                cleanEventLogger.getRunning()!!, scanStartTime, System.currentTimeMillis(), "1"
            )
        }
        adapterWrapper.afterAdAdapter.setAdView(null)
        adapterWrapper.headerAdapter.clearLayoutListener()
        // A null activity compares as not changing configuration, so the selection refresh also
        // runs then.
        if (activity?.isChangingConfigurations != true) {
            adapterWrapper.refreshSelection()
        }
        scanCircleView?.release()
        scanCircleWaveView?.release()
        scanViewModel.destroyAd()
        scanViewModel.release()
    }

    /**
     * Each adapter is touched only when its stored value differs, and rebinding happens only with
     * refreshAdapter. Per-frame calls therefore set alpha on the attached children directly while
     * the adapters just store the value for rows bound later. The after-ad adapter receives the
     * same value as its scale.
     */
    private fun updateListAlpha(alpha: Float, refreshAdapter: Boolean = false) {
        // 除第一项外统一设置透明度
        mRecyclerView.children.forEachIndexed { index, view ->
            if (index > 0) {
                view.alpha = alpha
            }
        }
        adapterWrapper.run {
            if (virusItemAdapter.getAlpha() != alpha) {
                virusItemAdapter.setAlpha(alpha)
                if (refreshAdapter) {
                    virusItemAdapter.notifyDataSetChanged()
                }
            }
            if (extraAdapter.itemAlpha != alpha) {
                extraAdapter.itemAlpha = alpha
                if (refreshAdapter) {
                    extraAdapter.notifyDataSetChanged()
                }
            }
            if (riskListAdapter.itemAlpha != alpha) {
                riskListAdapter.itemAlpha = alpha
                if (refreshAdapter) {
                    riskListAdapter.notifyDataSetChanged()
                }
            }
            if (scanningAdapter.itemAlpha != alpha) {
                scanningAdapter.itemAlpha = alpha
                if (refreshAdapter) {
                    scanningAdapter.notifyDataSetChanged()
                }
            }
            if (footerAdapter.itemAlpha != alpha) {
                footerAdapter.itemAlpha = alpha
                if (refreshAdapter) {
                    footerAdapter.notifyDataSetChanged()
                }
            }
            if (afterAdAdapter.getScale() != alpha) {
                afterAdAdapter.setScale(alpha)
                if (refreshAdapter) {
                    afterAdAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Fades the list from 0 to 1 over 400 ms and is stored in animator, so clearAnimators can
     * remove its listeners.
     */
    private fun playListEnterAnim() {
        PhoneManagerLog.debug(TAG, "playListEnterAnim")
        val enterAnim = ValueAnimator.ofFloat(0f, 1f)
        enterAnim.duration = 400
        enterAnim.interpolator = AnimUtils.alphaInterpolator
        enterAnim.addUpdateListener {
            val value = it.animatedValue as Float
            updateListAlpha(value)
            adapterWrapper.virusItemAdapter.setAlpha(value)
        }
        enterAnim.addListener(object : Animator.AnimatorListener {
            // Both cancel and end force full alpha and rebind every adapter, so the list is not
            // left partly transparent.
            override fun onAnimationCancel(animation: Animator) {
                PhoneManagerLog.debug(TAG, "playListEnterAnim onAnimationCancel")
                updateListAlpha(1f, true)
            }

            override fun onAnimationEnd(animation: Animator) {
                PhoneManagerLog.debug(TAG, "playListEnterAnim onAnimationEnd")
                updateListAlpha(1f, true)
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        animator = enterAnim
        enterAnim.start()
    }

    private fun playScanningVirusAnim() {
        PhoneManagerLog.debug(TAG, "playScanningVirusAnimation")
        adapterWrapper.headerAdapter.playScanningAnimation(true)
    }

    private fun showScanningShieldNoAnim() {
        PhoneManagerLog.debug(
            TAG,
            "showScanningShieldOnNoAnimation"
        )
        adapterWrapper.headerAdapter.playScanningAnimation(false)
    }

    /**
     * Disables the bottom button and drops any earlier pending finish runnable, so only one runs.
     * On user cancel it stops the waves and, after 500 ms, runs the finish animation, refreshes
     * the adapters and animates the score to 100. Otherwise it waits longer while the score is low
     * before finishing and showing the results.
     */
    private fun finishScan(isUserCancel: Boolean = false) {
        PhoneManagerLog.debug(
            TAG,
            "finishScan isUserCancel=$isUserCancel"
        )
        scanViewModel.setBottomButtonCanPerformClick(false)
        PhoneManagerLog.debug(TAG, "bottomButtonCanPerformClick false")
        handler.removeCallbacksAndMessages(TAG)
        if (isUserCancel) {
            adapterWrapper.headerAdapter.stopWaves()
            handler.postDelayed(
                {
                    PhoneManagerLog.debug(TAG, "finishScan delay action run isUserCancel")
                    animateFinishScanning(scanViewModel.virusCount)
                    updateAdapterState(scanViewModel.scanState.value)
                    adapterWrapper.headerAdapter.updateScoreAnimation(100, 600L, true)
                },
                TAG,
                500L
            )
            return
        }
        adapterWrapper.headerAdapter.stopWaves()
        // A header score of 60 waits 2000 ms so the score animation can catch up; 95 or above,
        // such as 97, waits 500 ms.
        val delay = if (adapterWrapper.headerAdapter.currentScore() < 95) 2000L else 500L
        handler.postDelayed(
            {
                PhoneManagerLog.debug(TAG, "finishScan delay action run")
                animateFinishScanning(scanViewModel.virusCount)
                if (isUserCancel) {
                    adapterWrapper.headerAdapter.updateScoreAnimation(100, 600L)
                }
                adapterWrapper.showResultsState()
            },
            TAG,
            delay
        )
    }

    /**
     * Hides the list content except the header and always runs onScanFinishAction. When animator
     * durations are zero it sets the header colour and status at once and posts finishAnimEnd.
     * Otherwise it plays the wave-to-shield animation, whose onFinished sets colour and status and
     * re-enables the bottom button.
     */
    private fun animateFinishScanning(virusCount: Int) {
        PhoneManagerLog.debug(
            TAG,
            "animateFinishScanning $virusCount"
        )
        updateListAlpha(0f)
        val finishAction = {
            PhoneManagerLog.debug(
                TAG,
                "animateFinishScanning finishAction"
            )
            scanViewModel.onScanFinishAction(activity)
        }
        useAnimation = useAnimation || AnimUtils.isAnimatorDurationZero(BaseApplication.getAppContext())
        if (useAnimation) {
            finishAction()
            scanViewModel.finishAnimEnd.postValue(true)
            adapterWrapper.headerAdapter.setColor(virusCount > 0, false)
            adapterWrapper.headerAdapter.setHeaderStatus(0)
        } else {
            finishAction()
            startWaveToShieldAnim(virusCount > 0, onFinished = {
                adapterWrapper.headerAdapter.setColor(virusCount > 0, false)
                adapterWrapper.headerAdapter.setHeaderStatus(0)
                scanViewModel.setBottomButtonCanPerformClick(true)
                PhoneManagerLog.debug(TAG, "bottomButtonCanPerformClick true")
            })
        }
        adapterWrapper.setScanningAlpha(0f)
        updateVirusCount(virusCount)
    }

    /**
     * The refreshRecyclerView flag is not read. The header adapter gets playListEnterAnim and
     * onFinished as its two callbacks, and the returned set is kept so clearAnimators can strip
     * its listeners.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun startWaveToShieldAnim(
        hasVirus: Boolean,
        refreshRecyclerView: Boolean = true,
        onFinished: () -> Unit
    ) {
        PhoneManagerLog.debug(TAG, "startWaveToShieldAnimation()")
        animatorSet = adapterWrapper.headerAdapter.playBigToSmallAnimation(hasVirus, { playListEnterAnim() }) { onFinished() }
    }

    /**
     * Takes one of three paths. The app store recommendation path sets state 6 and tag 6. The
     * no-animation path picks result type 2, 1 or 0. The transition path hands off to
     * updateBottomUi and may reset the state to 0. Every path clears the list-changed flag and
     * fades the list back in.
     */
    private fun updateDataUi(
        virusCount: Int,
        recordCount: Int,
        riskAppCount: Int,
        bottomTag: Int?
    ) {
        val scanState = scanViewModel.scanState.value
        val preState = scanViewModel.preState
        updateCommonUi(virusCount, recordCount)
        // Needs no viruses, no risk apps, bottom tag 6, a state other than 4 and
        // needRecommendAppStore all at once.
        if (virusCount == 0 && riskAppCount == 0 && bottomTag == 6
            && scanState != 4 && scanViewModel.needRecommendAppStore
        ) {
            scanViewModel.setScanState(6)
            PhoneManagerLog.debug(
                TAG,
                "show recommend app store info"
            )
            resetAdapter()
            if (scanState == 4) {
                animateCancelScanning(false)
            }
            updateResultUi(2)
            scanViewModel.bottomTagLive.postValue(6)
            scanViewModel.setListChanged(false)
            setVisibilityAnimated(mRecyclerView, View.VISIBLE, null)
            return
        }
        // 状态刚切换到扫描中/结束/取消等时需要动画处理
        val needAnimation = (scanState == 2 || scanState == 8 || scanState == 4 || scanState == 5)
                && scanState != preState
        val needCleanVirusAnimation =
            scanViewModel.cleanState == 2 && scanViewModel.virusCount == 0
        if (!needAnimation && !needCleanVirusAnimation) {
            val shouldShowRecommend =
                virusCount == 0 && riskAppCount == 0 && scanViewModel.recommendApps.size > 0 && scanViewModel.needRecommendAppStore
            PhoneManagerLog.debug(
                TAG,
                "updateData(), no need for animation, should show recommend: $shouldShowRecommend"
            )
            if (shouldShowRecommend) {
                updateResultUi(2)
                resetAdapter()
                scanViewModel.changeScanState(6)
                scanViewModel.bottomTagLive.postValue(6)
            } else {
                // For example, 0 viruses and 2 risk apps give type 1, and 0 of both give type 0.
                updateResultUi(if (virusCount <= 0 && riskAppCount <= 0) 0 else 1)
                updateAdapterState(scanState)
            }
            scanViewModel.setListChanged(false)
            setVisibilityAnimated(mRecyclerView, View.VISIBLE, null)
            return
        }
        updateBottomUi(scanState, needCleanVirusAnimation)
        if (scanViewModel.isListChanged) {
            adapterWrapper.virusItemAdapter.notifyDataSetChanged()
        }
        scanViewModel.setListChanged(false)
        // State 0 is set unless a scan is still running with bottom tag 1, and never over state 4.
        // For example, a running scan with tag 1 keeps its state.
        if (!scanViewModel.isScanning || scanViewModel.bottomTagLive.value != 1) {
            if (scanViewModel.scanState.value != 4) {
                scanViewModel.changeScanState(0)
            }
        }
        setVisibilityAnimated(mRecyclerView, View.VISIBLE, null)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun animateCancelScanning(refreshRecyclerView: Boolean = true) {
        PhoneManagerLog.debug(TAG, "animateCancelScanning")
        adapterWrapper.showResultsState()
        useAnimation = useAnimation || AnimUtils.isAnimatorDurationZero(BaseApplication.getAppContext())
        if (useAnimation) {
            clearAnimators()
        } else {
            clearAnimators()
            finishScan(true)
        }
    }

    /**
     * The header count is refreshed even when the context is missing. Type 0 shows the app store
     * card only under the same measured-ad and feature checks as onWaveAnimEnd plus needRecommend.
     * Type 1 hides it. Type 2 shows the store and optimisation cards when the store is available,
     * and otherwise marks the recommendation unavailable and refreshes. Type 2 also reports
     * exposure and shows the all-cleared header.
     */
    private fun updateResultUi(resultType: Int) {
        PhoneManagerLog.debug(
            TAG,
            "updateResultUI() update ui type: $resultType"
        )

        updateVirusCount(scanViewModel.virusCount)

        val context: Context = context ?: run {
            PhoneManagerLog.debug(TAG, "updateResultUI() context null!")
            return
        }
        when (resultType) {
            0 -> {
                if (mAdResultContainer.measuredHeight <= 0 && FeatureOption.isAppStoreRecommendFeature()
                    && scanViewModel.needRecommend && scanViewModel.isRecommendCardEnabled
                    && AppStoreRecommend.isAppStoreRecommendAvailable2(context)
                ) {
                    mRecommendCard.visibility = View.VISIBLE
                    PathUtils2.reportDownloadShow()
                }
            }
            1 -> mRecommendCard.visibility = View.GONE
            2 -> {
                if (AppStoreRecommend.isAppStoreRecommendAvailable2(context)) {
                    mRecommendCard.visibility = View.VISIBLE
                    if (isRecommendOptSupported()) {
                        mRecommendOptCard.visibility = View.VISIBLE
                        mRecommendOptTitle.visibility = View.VISIBLE
                    }
                    PathUtils2.reportDownloadShow()
                } else {
                    PhoneManagerLog.warn(
                        TAG,
                        "updateResultUI type recommend, but recommend unavailable!"
                    )
                    scanViewModel.setRecommendAvailable(false)
                    refreshDataOnResume()
                }
                reportDownloadExposure()
                adapterWrapper.headerAdapter.showAllVirusCleared()
                if (!FeatureOption.isAppStoreRecommendFeature()) {
                    // The recommendation drawable is loaded on IO and set on the main thread, only
                    // when the store recommend feature is off.
                    scanViewModel.viewModelScope.launch(Dispatchers.IO) {
                        val drawable = AppStoreRecommend.getRecommendDrawable(BaseApplication.getAppContext())
                        withContext(Dispatchers.Main) {
                            mAppStoreIconImageView.setImageDrawable(drawable)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports one key with value "1" under "exposure_event" each time updateResultUi handles type
     * 2.
     */
    private fun reportDownloadExposure() {
        val map: MutableMap<String, String> = LinkedHashMap()
        map["virus_page_download_more_app"] = "1"
        StatisticsReporter.reportKvMap(
            context,
            "exposure_event", map
        )
    }

    /** 动画结束或取消时移除全部监听 */
    private interface SimpleAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            animation.removeAllListeners()
        }

        /**
         * The overrides in setVisibilityAnimated call this before their own work, so the listener
         * detaches itself after a single end.
         */
        override fun onAnimationEnd(animation: Animator) {
            animation.removeAllListeners()
        }

        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }

    /**
     * Keeps the fragment only through a weak reference, so the layout manager holding the lambda
     * does not retain it. Each call returns a new lambda, which does nothing once the fragment has
     * been collected.
     */
    class LayoutCompletedProxy(host: ScanResultFragment) {
        private val fragmentRef: WeakReference<ScanResultFragment> = WeakReference(host)

        fun onLayoutCompleted(): () -> Unit = {
            fragmentRef.get()?.updateToolbarBehavior()
        }

    }
}
