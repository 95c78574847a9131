/*
 * Runs a landing screen that shows a full-screen loading animation, then a scrolling set of cards
 * once the view model reports that card data has loaded. Setup happens in onCreateStatementView,
 * which inflates the layout, builds the cards, wires the toolbar and up button, observes the
 * loading flag, starts the first data load and reports entry exposure. All cards share one view
 * model and are driven through lifecycle-style hooks: onStart when built, onCreate on first load,
 * onResume each time loading ends, and onDestroy then onPause on a pull-down refresh. A
 * main-thread handler refreshes the realtime status card every five seconds while resumed, a
 * coroutine loads storage data off the main thread, and onResume and onStop exchange an entry id
 * with a shared view model and report time on screen.
 */
package com.oplus.phonemanager.idleoptimize.landing

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.BounceCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultBounceHandler
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.EventForwardingHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.SuperComputingEntryBase
import com.garberex.appcompat.grid.COUIPercentWidthFrameLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.anim.EffectiveAnimationView
import com.oplus.phonemanager.clear.storage.StorageCacheHelper
import com.oplus.phonemanager.common.abtest.AbTestHolder
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.delegate.OptimizeResultCard
import com.oplus.phonemanager.idleoptimize.landing.delegate.RealtimeStatusCard
import com.oplus.phonemanager.idleoptimize.landing.delegate.RuntimeMemoryCard
import com.oplus.phonemanager.idleoptimize.landing.delegate.StorageSizeCard
import com.oplus.phonemanager.idleoptimize.landing.delegate.TechniqueIntroduceCard
import com.oplus.phonemanager.idleoptimize.landing.viewmodel.SuperComputingForVViewModel
import com.oplus.phonemanager.idleoptimize.view.pulldownrefresh.BounceLayout
import com.oplus.phonemanager.idleoptimize.view.pulldownrefresh.DefaultHeader
import com.oplus.wrapper.os.ServiceManager
import com.oplus.wrapper.os.SystemProperties
import com.oplus.wrapper.view.IWindowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuperComputingFromVActivity : BaseUserStatementActivity() {

    companion object {
        /**
         * Compared with the from_entrance extra. On a match, entry exposure uses the
         * land_enter_phone_manager key, the A/B variant is left alone, and an embedded screen
         * hides its up button.
         */
        private const val FROM_PHONE_MANAGER = "from_phone_manager"
    }

    private lateinit var appBarLayout: AppBarLayout
    private var percentListLayout: COUIPercentWidthFrameLayout? = null
    private lateinit var bounceLayout: BounceLayout
    private lateinit var pullDownRefreshRoot: FrameLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var dataContentLayout: ConstraintLayout
    private lateinit var hummingBirdLayout: View
    private lateinit var hummingRedLine: ImageView
    private lateinit var fullLoadingLayout: ConstraintLayout
    private lateinit var fullLoadingView: EffectiveAnimationView
    private lateinit var tvLoading: TextView
    private var toolbar: COUIToolbar? = null
    private val viewModel: SuperComputingForVViewModel by viewModels()

    private lateinit var optimizeResultCard: OptimizeResultCard
    private lateinit var storageSizeCard: StorageSizeCard

    private lateinit var realtimeStatusCard: RealtimeStatusCard

    /**
     * Set to the wall-clock time at the start of each pull-down refresh.
     */
    private var lastRefreshTime: Long = 0L
    /**
     * Seconds between the last onResume and onStop, filled in onStop and sent as land_using_time.
     */
    private var usingTimeSeconds: Float = 0F
    private var startTime: Long = 0L
    /**
     * Guards updateStorageData so that at most one storage query runs. It is cleared on the main
     * thread once the result is bound to the storage card.
     */
    private var isLoadingInProgress: Boolean = false
    /**
     * Set only after the layout is inflated, so onResume refreshes data only when the views and
     * cards it touches exist.
     */
    private var hasCreatedView = false
    /**
     * Empty until initCards runs, so hook calls made earlier do nothing. The list order is the
     * order in which every hook reaches the cards.
     */
    private var cards: List<SuperComputingEntryBase> = ArrayList()
    /**
     * The from_entrance extra from the launch or newest intent, or an empty string when the extra
     * is absent.
     */
    private var fromEntrance: String = ""
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself every 5000 ms on the main looper while the realtime card exists. If the card
     * is not yet initialized, the chain stops without reposting. Callers remove it before posting
     * so that only one chain runs, and onPause and onDestroy cancel it.
     */
    private val refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            if (::realtimeStatusCard.isInitialized) {
                realtimeStatusCard.refreshDataAndUI()
                handler.postDelayed(this, 5000L)
            }
        }
    }

    /**
     * Needs setContentView to have run, because every lateinit view here comes from findViewById.
     * It also sets up the bounce layout that drives pull-down refresh.
     */
    private fun initViews() {
        percentListLayout = findViewById<COUIPercentWidthFrameLayout>(R.id.percent_list_layout)
        toolbar = findViewById<COUIToolbar>(CommonR.id.toolbar)
        appBarLayout = findViewById<AppBarLayout>(CommonR.id.appBarLayout)
        dataContentLayout = findViewById<ConstraintLayout>(R.id.cl_land_content)
        fullLoadingLayout = findViewById<ConstraintLayout>(R.id.full_loading_layout)
        fullLoadingView = findViewById<EffectiveAnimationView>(R.id.full_loading_loadingView)
        tvLoading = findViewById<TextView>(R.id.tv_loading)
        bounceLayout = findViewById<BounceLayout>(R.id.bounce_layout)
        pullDownRefreshRoot = findViewById<FrameLayout>(R.id.pull_down_refresh_root)
        scrollView = findViewById<NestedScrollView>(R.id.sv_content)
        // In this branch the hummingbird card and red line exist. Otherwise those two lateinit
        // fields stay unset, so no other code may touch them.
        if (FeatureOption.isHummingBirdEnabled(this)) {
            hummingBirdLayout = findViewById<View>(R.id.humming_bird_card)
            hummingRedLine = findViewById<ImageView>(R.id.humming_red_line)
            hummingBirdLayout.visibility = View.VISIBLE
            var title: String = getString(R.string.humming_title)
            toolbar?.setTitle(title)
            // A window density above the default display density gives the smaller 266x198 dp
            // line, and a lower density gives 342x254 dp. Equal densities keep the layout size. If
            // defaultDisplayDensity fails and returns -1, any real density is higher, so the
            // smaller size is chosen.
            if (this.displayMetricsOfWindow().densityDpi > this.defaultDisplayDensity()) {
                setHummingLineSize(266F, 198F)
            } else {
                if (this.displayMetricsOfWindow().densityDpi < this.defaultDisplayDensity()) {
                    setHummingLineSize(342F, 254F)
                }
            }
        } else {
            var text: String = getString(CommonR.string.card_supercomputing_platform_title_new)
            toolbar?.setTitle(text)
        }
        this.fullLoadingView.clearAnimation()
        this.fullLoadingView.setVisibility(View.VISIBLE)
        // The animation starts in a post, so the view is attached before the Lottie file loads.
        this.fullLoadingView.post { startLoadingAnimation(fullLoadingView, this) }
        bounceLayout.setSupportBottomBounce(true)
        val defaultHandler: DefaultBounceHandler = DefaultBounceHandler()
        var content: View = bounceLayout.getChildAt(0)
        bounceLayout.setBounceHandler(defaultHandler, content)
        val defaultHeader: DefaultHeader = DefaultHeader(this)
        bounceLayout.setLoadingView(defaultHeader, pullDownRefreshRoot)
        // Returning true lets every drag gesture reach the bounce logic, whatever its coordinates.
        bounceLayout.setEventForwardingHelper(object : EventForwardingHelper {
            override fun shouldBounce(downX: Float, downY: Float, moveX: Float, moveY: Float): Boolean {
                return true
            }
        })
        // A pull-down resets the loading flag, so the loading observer later calls onResume on all
        // cards and ends the refresh header.
        val bounceCallback: BounceCallback = object : BounceCallback {
            override fun startRefresh() {
                PhoneManagerLog.info("SuperComputingFromVActivity", "startRefresh()")
                lastRefreshTime = System.currentTimeMillis()
                viewModel.markCardDataLoading()
                cards.forEach { card -> card.onDestroy(this@SuperComputingFromVActivity) }
                cards.forEach { card -> card.onPause(this@SuperComputingFromVActivity) }
            }
        }
        bounceLayout.setBounceCallBack(bounceCallback)
        scrollView.setClipToPadding(false)
        // The refresh root must sit in a FrameLayout, or this cast throws.
        val layoutParams: FrameLayout.LayoutParams = pullDownRefreshRoot.getLayoutParams() as FrameLayout.LayoutParams
        var dist20: Int = scrollView.getResources().getDimensionPixelSize(CommonR.dimen.common_TF20)
        var dist19: Int = scrollView.getResources().getDimensionPixelSize(CommonR.dimen.common_M19)
        var dist19_2: Int = scrollView.getResources().getDimensionPixelSize(CommonR.dimen.common_M19)
        // For example, with TF20 at 60 px and M19 at 48 px, the header sits 108 px above the
        // content, and a drag must pass 60 + 48 + 48 = 156 px to trigger a refresh.
        var offset: Int = dist20 + dist19
        var maxDragDistance: Int = scrollView.getResources().getDimensionPixelSize(R.dimen.pull_refresh_down_fragment_max_drag_distance)
        layoutParams.topMargin = -offset
        bounceLayout.mDragDistanceThreshold = dist20 + dist19_2 + dist19
        bounceLayout.mMaxDragDistance = maxDragDistance
        scrollView.smoothScrollBy(0, -dist19)
    }

    private fun startLoadingAnimation(
        lottieAnim: EffectiveAnimationView,
        landingActivity: SuperComputingFromVActivity
    ) {
        // The night-mode animation file is picked when dark mode is active, and the light one
        // otherwise.
        val file: String = if (DarkModeUtils.isNightMode(landingActivity)) "loading_night.json" else "loading.json"
        lottieAnim.setAnimation(file)
        lottieAnim.playAnimation()
    }

    /**
     * Needs initCards to have run first: the cards list must be filled, storageSizeCard must exist
     * for updateStorageData, and realtimeStatusCard must exist so the refresh runnable keeps
     * rescheduling.
     */
    private fun initData() {
        PhoneManagerLog.info("SuperComputingFromVActivity", "initData")
        // Raises the loading flag. When the view model lowers it, onDataLoadingStateChanged shows
        // the content.
        viewModel.markCardDataLoading()
        for (element in cards) {
            element.onCreate(this@SuperComputingFromVActivity)
        }
        updateStorageData()
        handler.removeCallbacks(refreshRunnable)
        handler.post(refreshRunnable)
    }

    /**
     * Observes with the activity as lifecycle owner, so callbacks arrive only while the activity
     * is started and stop at destroy.
     */
    private fun observeDataLoadingState() {
        val observer: LiveData<Boolean> = viewModel.loadingCardData
        observer.observe(this, Observer { condition -> onDataLoadingStateChanged(condition) })
    }

    private fun onDataLoadingStateChanged(isLoading: Boolean) {
        PhoneManagerLog.info("SuperComputingFromVActivity", "observeDataLoadingState loading card data state=" + isLoading)
        // Only a false value acts. A true value leaves the loading or refreshing UI as it is.
        if (!isLoading) {
            showDataContent()
            for (element in cards) {
                element.onResume(this@SuperComputingFromVActivity)
            }
            PhoneManagerLog.info("SuperComputingFromVActivity", "observeDataLoadingState setRefreshCompleted")
            // Closes the pull-down header. After the first load no refresh is running, and the
            // call is still made.
            bounceLayout.setRefreshCompleted()
        }
    }

    private fun setHummingLineSize(imageWidth: Float, imageHeight: Float) {
        // For example, 266 dp at density 2.75 gives 731.5, which toInt truncates to 731 px.
        var widthPx: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidth, getResources().getDisplayMetrics()).toInt()
        var heightPx: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeight, getResources().getDisplayMetrics()).toInt()
        val lp: ViewGroup.LayoutParams = hummingRedLine.getLayoutParams()
        lp.width = widthPx
        lp.height = heightPx
        hummingRedLine.setLayoutParams(lp)
    }

    private fun refreshCleanDataIfNeeded() {
        var cleanDataChangedValue: Boolean = false
        var cleanDataChangedKey: String = "need_renew_clean_data"
        // The stored flag defaults to false when unset. A true value means clean data has changed
        // since this screen last ran.
        val prefs: Boolean = SharedPreferencesUtil.getValue(this, cleanDataChangedKey, cleanDataChangedValue)!!
        if (prefs) {
            cleanDataChangedValue = false
            SharedPreferencesUtil.put(this, cleanDataChangedKey, cleanDataChangedValue)
            // Only the optimize result card is reset here, not the whole card list. The flag is
            // written back first so the reset happens once per change.
            optimizeResultCard.onDestroy(this)
            optimizeResultCard.onPause(this)
        }
    }

    /**
     * Runs on create, on a new intent and on a configuration change, because the embedded state
     * and fromEntrance can differ each time.
     */
    private fun updateDisplayHomeAsUpEnabled() {
        updateEmbeddedState()
        PhoneManagerLog.info("SuperComputingFromVActivity", "updateDisplayHomeAsUpEnabled() embedding=" + this.isEmbedded)
        percentListLayout?.setIsParentChildHierarchy(this.isEmbedded)
        val embedded: Boolean = this.isEmbedded
        var embedCond: Boolean = false
        if (embedded) {
            val entryCheck: String = FROM_PHONE_MANAGER
            val enterFromEq: Boolean = entryCheck == fromEntrance
            embedCond = false
            if (enterFromEq) {
                embedCond = true
            }
        }
        // The up button is hidden only when the screen is embedded and was entered from the phone
        // manager. For example, embedded with fromEntrance empty still shows it.
        val upOrHome: Boolean = !embedCond
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(upOrHome)
        }
        // The title logic repeats initViews, but here it goes through the support action bar so
        // that it is set again after a configuration change.
        val cardEnabled: Boolean = FeatureOption.isHummingBirdEnabled(this)
        if (cardEnabled) {
            val text: String = getString(R.string.humming_title)
            val tdRef: ActionBar? = supportActionBar
            if (tdRef != null) {
                tdRef.setTitle(text)
            }
        } else {
            val titleRes: Int = CommonR.string.card_supercomputing_platform_title_new
            val titleRef: ActionBar? = supportActionBar
            if (titleRef != null) {
                titleRef.setTitle(titleRes)
            }
        }
    }

    private fun updateStorageData() {
        val appContext = applicationContext
        // Skips when a storage query is already running.
        if (isLoadingInProgress) return
        isLoadingInProgress = true
        // The IO work gets the application context, not the activity. The lifecycle scope cancels
        // the job when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = StorageCacheHelper.preloadStorageDataAndCache(appContext, null)
            PhoneManagerLog.info("SuperComputingFromVActivity", "updateStorageData: $result")
            // The card is bound on the main thread, and the guard flag is cleared there too, so it
            // is only read and written on the main thread.
            withContext(Dispatchers.Main) {
                storageSizeCard.bindStorageResult(result)
                isLoadingInProgress = false
            }
        }
    }

    /**
     * Builds one key/value map per call, sending each key with value 1, except land_using_time,
     * which carries the seconds.
     */
    private fun reportExposureEvent(context: Context, isEnterPage: Boolean, isClickOptimizeBtn: Boolean, isOutPage: Boolean) {
        val reportParam = LinkedHashMap<String, String>()
        // Exactly one of the two entry keys is set, depending on whether fromEntrance matches
        // FROM_PHONE_MANAGER.
        if (isEnterPage) {
            val entryCheck: String = FROM_PHONE_MANAGER
            val enterFromEq: Boolean = entryCheck == fromEntrance
            if (enterFromEq) {
                val enterCode: String = "1"
                val enterKey: String = "land_enter_phone_manager"
                reportParam[enterKey] = enterCode
            } else {
                val enterCode: String = "1"
                val enterKey: String = "land_enter_card"
                reportParam[enterKey] = enterCode
            }
        }
        if (isClickOptimizeBtn) {
            val optCode: String = "1"
            val optKey: String = "land_click_optimize"
            reportParam[optKey] = optCode
        }
        if (isOutPage) {
            var timeValue: String = this.usingTimeSeconds.toString()
            val timeKey: String = "land_using_time"
            reportParam[timeKey] = timeValue
        }
        // Nothing is sent when all three flags are false.
        val mapNonEmpty: Boolean = reportParam.isNotEmpty()
        if (mapNonEmpty) {
            val eventName: String = "exposure_event"
            StatisticsReporter.reportKvMap(context, eventName, reportParam)
        }
    }

    private fun showDataContent() {
        // Loading is hidden and the content is shown.
        fullLoadingLayout.visibility = View.GONE
        fullLoadingView.clearAnimation()
        fullLoadingView.visibility = View.GONE
        tvLoading.visibility = View.GONE
        dataContentLayout.visibility = View.VISIBLE
    }

    /**
     * Reads the metrics of the window's display, which can differ from the default display density
     * below.
     */
    private fun displayMetricsOfWindow(): DisplayMetrics {
        val metricsObj: DisplayMetrics = DisplayMetrics()
        getWindowManager().getDefaultDisplay().getMetrics(metricsObj)
        return metricsObj
    }

    /**
     * Prefers the persisted density property. If that property is unset (read as -1), it asks the
     * window service for the initial density of display 0. A RemoteException yields -1.
     */
    private fun defaultDisplayDensity(): Int {
        return try {
            val propName: String = "persist.sys.display.density"
            var displayDensity: Int = SystemProperties.getInt(propName, -1)
            val msg: String = "getDefaultDisplayDensity propDensity = " + displayDensity
            PhoneManagerLog.info("SuperComputingFromVActivity", msg)
            var finalDensity: Int
            if (displayDensity == -1) {
                val service = ServiceManager.getService("window")
                val serviceInterface: IWindowManager = IWindowManager.Stub.asInterface(service)
                displayDensity = serviceInterface.getInitialDisplayDensity(0)
                val resultMsg: String = "getDefaultDisplayDensity propDensity = " + displayDensity
                PhoneManagerLog.info("SuperComputingFromVActivity", resultMsg)
                finalDensity = displayDensity
            } else {
                finalDensity = displayDensity
            }
            finalDensity
        } catch (e: RemoteException) {
            val errMsg: String = "getDefaultDisplayDensity RemoteException " + e.message
            PhoneManagerLog.error("SuperComputingFromVActivity", errMsg)
            -1
        }
    }

    private fun setupToolbarInsets() {
        // AppBarUtil receives a top-margin callback for the content and a back-click callback.
        // Insets are then requested again so that the margin callback runs.
        val setTopChild: Function1<Int, Unit> = { topMargin: Int -> applyTopMargin(topMargin) }
        val setBack: Function1<View, Unit> = { backView: View -> handleBackPressed(backView) }
        AppBarUtil.setupActivityToolbar(this, setTopChild, setBack)
        appBarLayout.requestApplyInsets()
    }

    private fun applyTopMargin(topMargin: Int) {
        val layoutParamsRaw: ViewGroup.LayoutParams? = percentListLayout?.getLayoutParams()
        // The safe cast skips the update when the list layout is missing or not inside a
        // CoordinatorLayout.
        val coordParams: CoordinatorLayout.LayoutParams? = layoutParamsRaw as? CoordinatorLayout.LayoutParams
        if (coordParams != null) {
            coordParams.topMargin = topMargin
            percentListLayout?.setLayoutParams(coordParams)
        }
    }

    private fun handleBackPressed(backView: View) {
        this.onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Builds every card on the shared view model. markCardsLoading gets the full list before any
     * card's onStart runs.
     */
    private fun initCards() {
        PhoneManagerLog.info("SuperComputingFromVActivity", "initCards")
        this.optimizeResultCard = OptimizeResultCard(viewModel)
        this.storageSizeCard = StorageSizeCard(viewModel)
        this.realtimeStatusCard = RealtimeStatusCard(viewModel)
        val innerVm: SuperComputingForVViewModel = viewModel
        // Only three cards are kept in fields, because other methods reach them directly. The
        // runtime memory and technique cards are reached only through this list.
        this.cards = listOf(realtimeStatusCard, storageSizeCard, RuntimeMemoryCard(innerVm), optimizeResultCard, TechniqueIntroduceCard(innerVm))
        viewModel.markCardsLoading(cards)
        for (element in cards) {
            element.onStart(this)
        }
    }

    /**
     * Before initCards runs, the empty list receives nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDisplayHomeAsUpEnabled()
        cards.forEach { element -> element.onConfigurationChanged(newConfig) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, including the realtime refresh chain.
        handler.removeCallbacksAndMessages(null)
        // Clears the clean-data flag, so a stale change is not replayed on the next launch.
        SharedPreferencesUtil.put(this, "need_renew_clean_data", false)
    }

    /**
     * Only fromEntrance and the up button are refreshed. No new entry exposure is reported.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val valueRaw: String? = IntentExtras.getStringExtra(intent, "from_entrance")
        fromEntrance = valueRaw ?: ""
        updateDisplayHomeAsUpEnabled()
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(refreshRunnable)
    }

    /**
     * The refresh work runs only after the view exists. The first load goes through initData
     * instead.
     */
    override fun onResume() {
        super.onResume()
        if (hasCreatedView) {
            refreshCleanDataIfNeeded()
            updateStorageData()
            handler.removeCallbacks(refreshRunnable)
            handler.post(refreshRunnable)
        }
        // Marks the start of the time-on-screen span that onStop measures.
        startTime = System.currentTimeMillis()
        val sharedVmRef: Any? = DataInjectorUtils.getSharedVm("main_entry_summary")
        val sharedVmEntry: EntryInfoViewModel? = sharedVmRef as? EntryInfoViewModel
        if (sharedVmEntry != null) {
            // Marks entry 6 as selected in the shared summary view model, and clears the paused id
            // only if it still points at this entry.
            sharedVmEntry.selectEntryUniqueId.value = 6
            val pausedId: Int? = sharedVmEntry.pausedEntryUniqueId.value as? Int
            if (pausedId != null && pausedId == 6) {
                sharedVmEntry.pausedEntryUniqueId.value = 0
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // For example, 12345 ms between onResume and onStop becomes 12.345 seconds.
        val nowMs: Long = System.currentTimeMillis()
        val elapsed: Long = nowMs - startTime
        var elapsedFloat: Float = elapsed.toFloat()
        val thousand: Float = 1000.0f
        usingTimeSeconds = elapsedFloat / thousand
        var entryEnterFlag: Boolean = false
        var resolveCardFlag: Boolean = false
        var recordUsingTime: Boolean = true
        // Only the time-on-screen key is sent on leaving, not entry or click keys.
        reportExposureEvent(this, entryEnterFlag, resolveCardFlag, recordUsingTime)
        val sharedVmRef: Any? = DataInjectorUtils.getSharedVm("main_entry_summary")
        val sharedVmEntry: EntryInfoViewModel? = sharedVmRef as? EntryInfoViewModel
        if (sharedVmEntry != null) {
            val pausedRef = sharedVmEntry.pausedEntryUniqueId
            if (pausedRef != null) {
                // Records entry 6 as paused. The next onResume sees this id and resets it to 0.
                pausedRef.value = 6
            }
        }
    }

    override fun onCreateStatementView() {
        val createViewMsg: String = "onCreateView"
        PhoneManagerLog.info("SuperComputingFromVActivity", createViewMsg)
        val layoutRes: Int = R.layout.activity_super_computing_for_v
        // Sets hasCreatedView right after inflation, so an onResume from here on performs the data
        // refresh.
        setContentView(layoutRes)
        this.hasCreatedView = true
        val intent: Intent = getIntent()
        val valueRaw: String? = IntentExtras.getStringExtra(intent, "from_entrance")
        fromEntrance = valueRaw ?: ""
        val cardCheck: Boolean = SuperComputingEntryActivity.isFromAssistantOptimize()
        val enterFromMsg: String = "[onCreateView]:fromEntrance=$fromEntrance, isFromCard=$cardCheck"
        PhoneManagerLog.info("SuperComputingFromVActivity", enterFromMsg)
        val firstVisit: Boolean = FROM_PHONE_MANAGER != fromEntrance
        val cardCheckRev: Boolean = SuperComputingEntryActivity.isFromAssistantOptimize()
        // Sets the A/B variant to 5 only when the screen was entered neither from the phone
        // manager nor from the assistant optimize entry.
        if (firstVisit && !cardCheckRev) {
            var configVariant: Int = 5
            AbTestHolder.variant = configVariant
        }
        // The order matters: views before cards, and cards before initData. The loading observer
        // is registered before initData raises the loading flag.
        initViews()
        initCards()
        setupToolbarInsets()
        updateDisplayHomeAsUpEnabled()
        observeDataLoadingState()
        initData()
        // Reports the entry key once per creation. onNewIntent never repeats it.
        reportExposureEvent(this, true, false, false)
    }

}
