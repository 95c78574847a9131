package com.oplus.phonemanager

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.BottomTipDelegate
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryItemsViewDelegate
import com.avast.android.sdk.antivirus.partner.obfuscated.ImmersiveToolbarDelegate
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.MainPageListener
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanDescriptionDelegate
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.common.cache.ViewCache
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.newrequest.delegate.OptedResultDelegate
import com.oplus.phonemanager.newrequest.delegate.OptingViewDelegate
import com.oplus.phonemanager.newrequest.delegate.RecommendToolsViewDelegate
import com.oplus.phonemanager.newrequest.delegate.ScanAnimationViewDelegateNew
import com.oplus.phonemanager.newrequest.delegate.ScanButtonViewDelegate
import com.oplus.phonemanager.newrequest.delegate.TopTipsCardDelegate
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel
import java.lang.ref.WeakReference

/**
 * The main page: the score ring and the examination scan, one-key optimize and its result, the
 * recommended tools and the tips. The scan view model tells this page each scan and optimize
 * state; the page hands every state on to its view delegates, in the order they were made.
 */
class MainPageFragment : BaseFragment(), ScanPageStateListener, OptimizeStateListener {

    private var listener: MainPageListener? = null
    private lateinit var scanViewModel: ScanModuleViewModel
    private var mainHandler: Handler? = null
    private var backgroundLayout: View? = null
    private var lastScanTime = 0L
    private var dialogLauncher: ActivityResultLauncher<DialogLaunchData>? = null

    private var scanAnimationDelegate: ScanAnimationViewDelegateNew? = null
    private var scanFlowDelegate: ScanButtonViewDelegate? = null
    private var optingDelegate: OptingViewDelegate? = null
    private var optedResultDelegate: OptedResultDelegate? = null
    private var topTipsDelegate: TopTipsCardDelegate? = null
    private var scanDescriptionDelegate: ScanDescriptionDelegate? = null
    private var toolbarDelegate: ImmersiveToolbarDelegate? = null
    private val recommendToolsDelegate = RecommendToolsViewDelegate()
    private val entryItemsDelegate = EntryItemsViewDelegate()
    private val bottomTipDelegate = BottomTipDelegate()

    private val scanStateListeners = ArrayList<ScanPageStateListener>()
    private val optimizeStateListeners = ArrayList<OptimizeStateListener>()

    fun setListener(listener: MainPageListener) {
        this.listener = listener
    }

    fun getBackgroundLayout(): View? = backgroundLayout

    fun isEmbedding(): Boolean = (activity as? BaseActivity)?.isEmbedded == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scanViewModel = ViewModelProvider(this)[ScanModuleViewModel::class.java]
        // Registered before the page is started, as the result API requires.
        dialogLauncher = DialogLauncherFactory.create(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // FakeActivity inflates this page ahead of time; that view is used when it is ready.
        return ViewCache.takeView("PreloadMainPageTask")
            ?: inflater.inflate(R.layout.page_main_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainHandler = Handler(Looper.getMainLooper())
        backgroundLayout = view.findViewById(R.id.background_layout)
        val bodyView: View = view.findViewById(R.id.cl_main)!!
        val embedding = isEmbedding()

        val animation = ScanAnimationViewDelegateNew(bodyView, viewLifecycleOwner, scanViewModel)
        scanAnimationDelegate = animation
        animation.addScoreListener(object : ScanAnimationViewDelegateNew.ScoreListener {
            override fun onScoreChanged(score: Int, isRed: Boolean) {
                ScoreUpdateAction(score, this@MainPageFragment).invoke()
            }
        })
        val scanFlow = ScanButtonViewDelegate(this, bodyView, dialogLauncher, scanViewModel, animation)
        scanFlow.listener = object : ScanButtonViewDelegate.ScanRetryListener {
            override fun onScanRetry(scan: Boolean) {
                ReStartScanAction(scan, this@MainPageFragment).invoke()
            }
        }
        scanFlowDelegate = scanFlow
        val opting = OptingViewDelegate(this, viewLifecycleOwner, bodyView, scanViewModel)
        optingDelegate = opting
        // The optimize result list lives in this page's own fragment manager.
        if (childFragmentManager.findFragmentById(R.id.layout_opt_result_fragment) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.layout_opt_result_fragment, OptimizedResultPreferenceFragment())
                .commitNow()
        }
        val optedResult = OptedResultDelegate(this, animation, scanViewModel, javaClass.name)
        optedResultDelegate = optedResult
        val topTips = (activity as? ComponentActivity)?.let { TopTipsCardDelegate(WeakReference(it), bodyView) }
        topTipsDelegate = topTips
        val description = ScanDescriptionDelegate(view, bodyView, viewLifecycleOwner, scanViewModel)
        scanDescriptionDelegate = description
        // As the embedded page does: the page's toolbar is the action bar that shows the main menu.
        (activity as? AppCompatActivity)?.setSupportActionBar(view.findViewById<COUIToolbar>(R.id.toolbar))
        if (childFragmentManager.findFragmentByTag(MENU_TAG) == null) {
            val menuFragment = MainOptionsMenuFragment()
            menuFragment.setHasOptionsMenu(true)
            childFragmentManager.beginTransaction().add(menuFragment, MENU_TAG).commitNow()
        }
        val toolbar = ImmersiveToolbarDelegate(view, !embedding)
        toolbarDelegate = toolbar
        // The entry grid (storage cleanup, virus scan, ...) comes first; the recommended tools follow it.
        entryItemsDelegate.initView(bodyView, view)
        topTips?.let { entryItemsDelegate.attachCardDelegate(it) }
        recommendToolsDelegate.init(view.context, bodyView, embedding, scanViewModel)
        bottomTipDelegate.bind(bodyView, embedding, scanViewModel, this, WeakReference(activity))

        scanStateListeners.addAll(listOfNotNull<ScanPageStateListener>(animation, scanFlow, opting, optedResult, topTips, description, toolbar))
        optimizeStateListeners.addAll(
            listOfNotNull<OptimizeStateListener>(animation, scanFlow, opting, optedResult, topTips, description, toolbar, recommendToolsDelegate, bottomTipDelegate)
        )
        scanViewModel.setStateListener(this, this)

        view.findViewById<AppBarLayout>(R.id.appBarLayout)?.let { appBar ->
            appBar.post {
                InitTopTipsHeightLambda(appBar.height, appBar).invoke(WeakReference(this))
            }
        }
        listener?.onWindowInsetsChanged()
        // Idle first, then the examination scan starts on its own.
        scanViewModel.setState(1)
        notificationScanAndOpting(true)
    }

    /**
     * Starts the examination scan, or one-key optimize at once when a notification asked for it
     * (DataInjectorUtils.currentKey holds the notification's type).
     */
    fun notificationScanAndOpting(fromCreate: Boolean) {
        if (!this::scanViewModel.isInitialized || view == null) {
            return
        }
        val fromNotification = DataInjectorUtils.currentKey != null
        PhoneManagerLog.info(TAG, "notificationScanAndOpting fromCreate=$fromCreate, fromNotification=$fromNotification")
        if (fromNotification && scanViewModel.getState() != 5) {
            scanViewModel.setState(5)
        } else if (fromCreate) {
            scanViewModel.loadingScanModule()
            scanViewModel.setState(2)
            scanViewModel.startScan(false, WeakReference(this))
        }
    }

    /**
     * The statement and permission checks are done: the page shows what needed them. The basic
     * function check (state 1) leads into the examination scan, so it runs again only while the
     * page has not begun its scan: a page that scans or has scanned keeps its scan.
     */
    fun onPermissionCheckFinish2() {
        if (this::scanViewModel.isInitialized && scanViewModel.getState() == 1) {
            scanViewModel.checkFunctionLimit()
        }
        recommendToolsDelegate.onResume()
    }

    /**
     * A score change of the running scan, shown on the ring.
     */
    fun updateScoreNumber(score: Int) {
        UpdateScoreAction(score, this).invoke()
    }

    fun refreshCardEmbedding() {
        val embedding = isEmbedding()
        recommendToolsDelegate.setEmbedding(embedding)
        bottomTipDelegate.refresh()
        toolbarDelegate?.setEmbedding(embedding)
    }

    /**
     * Back leaves optimizing and the optimize result for the idle page; otherwise the host
     * handles it.
     */
    fun onBackPressed(): Boolean {
        if (!this::scanViewModel.isInitialized) {
            return false
        }
        return when (scanViewModel.getState()) {
            4, 5, 6 -> {
                scanViewModel.setState(9)
                true
            }
            7 -> {
                scanViewModel.setState(11)
                true
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        scanAnimationDelegate?.onResumed(true)
        scanFlowDelegate?.onResume()
        recommendToolsDelegate.onResume()
        entryItemsDelegate.resumeItems()
        OnResumeTopTipsLambda.invoke(WeakReference(this))
    }

    override fun onPause() {
        super.onPause()
        scanAnimationDelegate?.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        scanAnimationDelegate?.onConfigurationChanged(newConfig)
        scanFlowDelegate?.onConfigurationChanged(newConfig)
        recommendToolsDelegate.onConfigureChange()
        refreshCardEmbedding()
    }

    override fun onDestroyView() {
        scanStateListeners.clear()
        optimizeStateListeners.clear()
        scanAnimationDelegate?.onRelease()
        scanFlowDelegate?.release()
        optedResultDelegate?.release()
        topTipsDelegate?.release()
        recommendToolsDelegate.release()
        entryItemsDelegate.release()
        mainHandler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // The scan states, handed on to the delegates.
    override fun checkBasicFunctionState(isVisible: Boolean) =
        scanStateListeners.forEach { it.checkBasicFunctionState(isVisible) }

    override fun enterScanning() = scanStateListeners.forEach { it.enterScanning() }

    override fun scanFinished() = scanStateListeners.forEach { it.scanFinished() }

    override fun back2IdleFromScanning() = scanStateListeners.forEach { it.back2IdleFromScanning() }

    // The optimize states, handed on to the delegates.
    override fun enterOptimizing() = optimizeStateListeners.forEach { it.enterOptimizing() }

    override fun enterScanAndOptimizing() = optimizeStateListeners.forEach { it.enterScanAndOptimizing() }

    override fun optimizeFinished() = optimizeStateListeners.forEach { it.optimizeFinished() }

    override fun enterOptedResult() = optimizeStateListeners.forEach { it.enterOptedResult() }

    override fun back2IdleFromOpting() = optimizeStateListeners.forEach { it.back2IdleFromOpting() }

    override fun opted2Idle() = optimizeStateListeners.forEach { it.opted2Idle() }

    override fun back2IdleFromOptedResult() = optimizeStateListeners.forEach { it.back2IdleFromOptedResult() }

    override fun refreshResultFinished() = optimizeStateListeners.forEach { it.refreshResultFinished() }

    /**
     * Reads the page through a weak reference, for work that may outlive it.
     */
    class LocalClass(private val weak: WeakReference<MainPageFragment>) {
        /**
         * How far the content sits below the top of the page: the status bar when the page is
         * embedded, else nothing.
         */
        fun getTopPaddingOffset(): Int {
            val fragment = weak.get() ?: return 0
            if (!fragment.isEmbedding()) {
                return 0
            }
            val resId = fragment.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resId > 0) fragment.resources.getDimensionPixelSize(resId) else 0
        }
    }

    companion object {
        private const val TAG = "MainPageFragment"
        private const val MENU_TAG = "main_menu"

        fun getMainHandler(fragment: MainPageFragment): Handler? = fragment.mainHandler

        internal fun getScanAnimationDelegate(fragment: MainPageFragment): ScanAnimationViewDelegateNew? =
            fragment.scanAnimationDelegate

        fun getScanViewModelOf(fragment: MainPageFragment): ScanModuleViewModel = fragment.scanViewModel

        fun getScanFlowDelegate(fragment: MainPageFragment): ScanButtonViewDelegate? = fragment.scanFlowDelegate

        /**
         * The scan description under the ring, which sums up the results as they come.
         */
        fun getCardDelegate(fragment: MainPageFragment): ScanDescriptionDelegate? = fragment.scanDescriptionDelegate

        fun getTopTipsDelegate(fragment: MainPageFragment): TopTipsCardDelegate? = fragment.topTipsDelegate

        fun getLastScanTime(fragment: MainPageFragment): Long = fragment.lastScanTime

        fun setLastScanTime(fragment: MainPageFragment, time: Long) {
            fragment.lastScanTime = time
        }

        fun postToMainThread(fragment: MainPageFragment, action: () -> Unit) {
            fragment.mainHandler?.post(action)
        }
    }
}
