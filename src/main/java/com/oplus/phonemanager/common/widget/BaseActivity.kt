/*
 * Base activity that adds shared launch, splash-ad, security-check, fold-state, navigation-bar and
 * analytics behaviour to every screen that subclasses it. During onCreate it records entry data,
 * resolves the orientation from the global folding-mode setting, runs the security check and sends
 * the page-enter statistics in the background. The splash path spans several steps:
 * applyThemeWithSplash installs a splash screen, requestSplash asks SplashAdManager for an ad, and
 * the splashAllowed and createTime fields decide when the splash is released. Lifecycle callbacks
 * accumulate stay time, which onDestroy reports together with exitType. A content observer on the
 * folding setting re-runs updateOrientation whenever the device folds or unfolds.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.common.widget

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.FlexibleWindowChecker
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ActivityStackManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewLayoutHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.dj
import com.avast.android.sdk.antivirus.partner.obfuscated.ZeroLaunchHelper
import com.oplus.phonemanager.common.notification.LiteNotificationStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.hl5
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SplashAdProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationCallbacks
import com.avast.android.sdk.antivirus.partner.obfuscated.OplusVersionCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.s80
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUserCheck
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.ColorUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.ad.SplashAdManager
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.NotificationStatisticsExp
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.isNetworkConnected

/**
 * Subclasses must set isFromInner and hasParticipatedAbTest before calling applyThemeWithSplash or
 * requestSplash, because both methods read these fields to decide whether a splash may appear.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Created on first use by registerFoldingObserver and set back to null by
     * unregisterFoldingObserver, so registering again after onDestroy builds a new observer.
     */
    private var foldingObserver: ContentObserver? = null
    private var safeHelper: dj? = null
    private var safeDialog: Dialog? = null
    private var orientationHelper: PreviewLayoutHelper? = null
    /**
     * Recomputed by every onFoldingModeChange call from the previous and the new mode; at most one
     * of becameFolded and becameUnfolded is true at a time.
     */
    private var becameFolded = false
    private var becameUnfolded = false
    /**
     * Last seen screen size in dp, seeded in onCreate and refreshed by handleConfigChange to
     * detect width-only changes.
     */
    private var lastScreenWidth = 0
    private var lastScreenHeight = 0
    private var resumed = false
    var isEmbedded = false
    private var supportOrientation = false
    var enterFrom: String? = null
        private set
    /**
     * -1 means the global folding setting was absent when last read; hasFoldingMode tests for this
     * value.
     */
    private var foldingMode = -1
    /**
     * Starts at 1, which isFolded treats as folded, so a first reading of 0 or -1 in onCreate sets
     * becameUnfolded to true.
     */
    private var lastFoldingMode = 1
    /**
     * "2" is the default exit type; back handling sets it to "1", and onDestroy sends the final
     * value with the page-exit report.
     */
    var exitType: String = "2"
    /**
     * Taken when the object is built and reset by onNewIntent for relay entries; used for the
     * enter report and as the stay-time fallback in onDestroy.
     */
    private var enterTime = System.currentTimeMillis()
    private var destroyTime: Long = 0
    /**
     * Sum of every resume-to-pause interval, added to in onPause.
     */
    private var stayDuration: Long = 0
    private var pauseTime: Long = 0
    private var resumeTime: Long = 0
    /**
     * Reference point for the splash timeout checked in shouldKeepSplashOnScreen.
     */
    private var createTime = System.currentTimeMillis()
    /**
     * Read from BaseApplication.isFirstLaunch in onCreate before onCreate clears that flag, so
     * only the first activity created in the process sees true. It selects the scene id for the
     * frequency check and is passed along with ad requests and launch reports.
     */
    private var codeLaunch = true
    protected var parentPageName: String? = ""
    /**
     * Result of the security check made in onCreate; onResume compares a fresh check against it.
     */
    protected var safeCheckPassed = false
    /**
     * While true, the splash stays up until its timeout runs out; requestSplash sets it to false
     * when no ad is requested or an interstitial is wanted, which releases the splash on its next
     * poll.
     */
    private var splashAllowed = true
    private var splashRequested = false
    /**
     * Armed by setInterAdFlag and consumed once in onStart.
     */
    private var interAdShow = false
    /**
     * Fetched from AbTestUtil only when splash ads are supported and the page was not opened from
     * inside the app; otherwise it stays false.
     */
    private var abTestEnabled = false
    var hasParticipatedAbTest = false
    /**
     * True when onCreate receives saved state on a non-lite device; it blocks a new splash ad
     * request after recreation.
     */
    private var recreated = false
    private var hasSavedState = false
    private var interAdFlag = false
    /**
     * Private and never reassigned in this class, so isBackHome reports false unless a subclass
     * overrides the getter.
     */
    private var backHome = false
    /**
     * lazy returns the same WeakReference every time, so ActivityStackManager.add in onCreate and remove in onDestroy
     * receive the identical object.
     */
    private val weakSelf: WeakReference<BaseActivity> by lazy { WeakReference(this) }
    var isFromInner = false
    /**
     * Uses only the interface defaults. requestSplash and onResume install it as
     * SplashAdManager.adProvider, and onDestroy clears that slot.
     */
    private val adListener: SplashAdProvider = object : SplashAdProvider {}

    /**
     * Created disabled, so it does not intercept back until setInterAdFlag(true) enables it. When
     * enabled it records exit type "1" and passes the event to onBackPressed, which also marks the
     * splash as loaded.
     */
    protected open val backCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            PhoneManagerLog.debug(TAG, "[handleOnBackPressed] isEnabled=" + isEnabled)
            this@BaseActivity.exitType = "1"
            this@BaseActivity.onBackPressed()
        }
    }

    private fun hasFoldingMode(): Boolean {
        return foldingMode != -1
    }

    open fun isFoldingEnabled(): Boolean = false

    /**
     * Caches the result in isEmbedded and logs it together with the last computed orientation
     * support.
     */
    open fun updateEmbeddedState(): Boolean {
        isEmbedded = AppControlIntents.isEmbedded(this)
        PhoneManagerLog.debug(TAG, "updateEmbedded supportOrientation = $supportOrientation , embedding = $isEmbedded")
        return isEmbedded
    }

    /**
     * Safe to call before orientationHelper exists because of the null-safe call. onCreate calls
     * it again right after creating the helper, and onConfigurationChanged calls it on foldable
     * devices.
     */
    open fun refreshSystemUi() {
        orientationHelper?.updateMetrics(this, 1)
    }

    open fun getPageId(): String = ""

    open fun getPageName(): String = ""

    /**
     * Null until onCreate creates the helper.
     */
    val foldingHelper: PreviewLayoutHelper?
        get() = orientationHelper

    open val isBackHome: Boolean
        get() = backHome

    // Activity.isResumed() is hidden in the SDK stubs but public in the runtime jar we compile against
    @get:JvmName("isPageResumed")
    val isResumed: Boolean
        get() = resumed

    /**
     * Falls back to 4 when the helper has not been created yet.
     */
    val orientationMode: Int
        get() = orientationHelper?.getSpanCount() ?: 4

    protected open fun isFullScreenSupported(): Boolean = true

    /**
     * Stores the result in supportOrientation as a side effect. Example: foldingMode 1 on a device
     * that is neither foldable nor tablet, with orientation not locked, gives true; any locked
     * orientation gives false.
     */
    open fun isSupportOrientation(): Boolean {
        supportOrientation = (foldingMode == 1 || FeatureOption.isFoldableOrTablet()) && !FeatureOption.isOrientationLocked()
        return supportOrientation
    }

    /**
     * Reads the setting first, so onFoldingModeChange and isSupportOrientation both see the new
     * mode. Free rotation is allowed only when orientation is supported; otherwise the screen is
     * forced to portrait. Called from onCreate and from the folding observer on the main looper.
     */
    open fun updateOrientation() {
        foldingMode = Settings.Global.getInt(contentResolver, "oplus_system_folding_mode", -1)
        onFoldingModeChange(foldingMode)
        requestedOrientation = if (isSupportOrientation()) {
            ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        PhoneManagerLog.debug(TAG, "updateOrientation mFoldingMode = $foldingMode")
    }

    /**
     * The default ignores newConfig and returns the unfold transition seen by the last
     * onFoldingModeChange call.
     */
    protected open fun shouldRecreateOnUnfold(newConfig: Configuration): Boolean = becameUnfolded

    /**
     * Example: with lastFoldingMode 1 and newFoldingMode 0, becameUnfolded becomes true and
     * becameFolded false; repeating 0 clears both flags, because the mode has already been stored.
     */
    protected open fun onFoldingModeChange(newFoldingMode: Int) {
        PhoneManagerLog.debug(TAG, "onFoldingModeChange: $lastFoldingMode")
        becameFolded = !isFolded(lastFoldingMode) && isFolded(newFoldingMode)
        becameUnfolded = isFolded(lastFoldingMode) && !isFolded(newFoldingMode)
        lastFoldingMode = newFoldingMode
    }

    /**
     * && binds tighter than ||, so a recreate is needed when the last fold change was a fold, or
     * when only the width changed. Example: 360x800 dp to 600x800 dp gives true; 360x800 dp to
     * 800x360 dp gives false. The decision is taken before the stored size and fold flags are
     * updated, so it compares old values against the new configuration.
     */
    protected open fun handleConfigChange(newConfig: Configuration): Boolean {
        val shouldRecreate = becameFolded || lastScreenWidth != newConfig.screenWidthDp &&
                lastScreenHeight == newConfig.screenHeightDp
        lastScreenWidth = newConfig.screenWidthDp
        lastScreenHeight = newConfig.screenHeightDp
        foldingMode = Settings.Global.getInt(contentResolver, "oplus_system_folding_mode", -1)
        onFoldingModeChange(foldingMode)
        return shouldRecreate
    }

    /**
     * Entry point for subclasses to apply the bottom-inset handling in applyWindowInsets.
     */
    protected fun setupWindowInsets() {
        applyWindowInsets()
    }

    /**
     * Must run before the activity's content is set up, since it may install the splash screen and
     * always applies themeId at the end.
     */
    open fun applyThemeWithSplash(themeId: Int, savedInstanceState: Bundle?) {
        hasSavedState = savedInstanceState != null
        if (FeatureOption.isSplashAdSupported() && !isFromInner) {
            abTestEnabled = AbTestUtil.isAbTestEnabled()
        }
        // Example: with A/B testing off, a splash is allowed. With it on, a splash is allowed only
        // on a back-home page that has not joined the test.
        val canSplash = !abTestEnabled || isBackHome && !hasParticipatedAbTest
        if (FeatureOption.isSplashAdSupported() && !hasSavedState && !isFromInner && canSplash) {
            PhoneManagerLog.debug(TAG, "installSplash")
            // The wait is capped at 1500 ms: a launch delay of 3000 gives 1500, one of 800 gives
            // 800.
            val timeout = min(SplashAdManager.getInstance().getLaunchDelay(), 1500L)
            val splashScreen = installSplashScreen()
            // The splash framework polls this condition repeatedly; the first false switches the
            // theme and releases the splash.
            splashScreen.setKeepOnScreenCondition {
                shouldKeepSplashOnScreen(this, timeout, themeId)
            }
        }
        setTheme(themeId)
    }

    /**
     * splashAllowed is reset to true first, so each request starts permissive and is cleared only
     * by the checks below.
     */
    open fun requestSplash() {
        splashAllowed = true
        if (!shouldRequestSplashAd()) {
            splashAllowed = false
            return
        }
        PhoneManagerLog.debug(TAG, "requestSplash")
        // Example: a back-home page with A/B testing enabled that has joined the test asks for an
        // interstitial instead. The splash is released at once, but the request still goes out.
        val showInterstitial = isBackHome && abTestEnabled && hasParticipatedAbTest
        if (showInterstitial) {
            splashAllowed = false
        }
        val splashAdManager = SplashAdManager.getInstance()
        // The provider is set before the request so the manager already holds a listener when the
        // ad responds.
        splashAdManager.adProvider = adListener
        splashRequested = true
        splashAdManager.requestSplashAd(codeLaunch, showInterstitial)
    }

    /**
     * Checks run from cheapest to costliest: device features, where the page was opened from,
     * recreation, consent and ad settings, A/B rules, frequency limits, and finally network state.
     */
    private fun shouldRequestSplashAd(): Boolean {
        if (FeatureOption.isLiteFeatureDevice() || FeatureOption.isSplashAdDisabled()) {
            PhoneManagerLog.debug(TAG, "shouldRequestSplashAd return for not support")
            return false
        }
        if (isFromInner) {
            PhoneManagerLog.debug(TAG, "shouldRequestSplashAd return for from inner")
            return false
        }
        if (recreated) {
            PhoneManagerLog.debug(TAG, "shouldRequestSplashAd return for recreate")
            return false
        }
        if (!AppSettings.isStatementAgreedLegacy(applicationContext) ||
            !AdUtils.isAdSupported(applicationContext) || AdUserCheck.isAdOffForUser(applicationContext)
        ) {
            PhoneManagerLog.debug(TAG, "shouldRequestSplashAd return for not allow")
            return false
        }
        if (!isBackHome && abTestEnabled) {
            PhoneManagerLog.debug(TAG, "shouldRequestSplashAd return for isBackHome")
            return false
        }
        // codeLaunch selects which of the two scene ids is passed to the frequency check.
        val sceneId = if (codeLaunch) "1004485" else "1005438"
        if (!AbTestUtil.canShowSplashAd(
                sceneId,
                codeLaunch,
                hasParticipatedAbTest && abTestEnabled
            )
        ) {
            PhoneManagerLog.debug(TAG, "shouldRequestSplashAd return for frequency")
            return false
        }
        return isNetworkConnected(applicationContext)
    }

    /**
     * Process name and channel are set before super.onCreate, so code running during the super
     * call sees this page's values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!FeatureOption.isLiteFeatureDevice()) {
            BaseApplication.setProcessName(getPageId())
            BaseApplication.setChannel(getPageName())
            recreated = savedInstanceState != null
        }
        PhoneManagerLog.debug(TAG, "onCreate abtestId = ${BaseApplication.getProcessName()}")
        // Disables the open animation for flexible-window launches; finish does the same for
        // closing.
        if (FeatureOption.isFlexibleWindowSupported() && FlexibleWindowChecker.isLaunchScenarioFlexible(this)) {
            overridePendingTransition(0, 0)
        }
        super.onCreate(savedInstanceState)
        codeLaunch = BaseApplication.isFirstLaunch()
        enterFrom = IntentExtras.getStringExtra(intent, KEY_ENTER_FROM)
        parentPageName = IntentExtras.getStringExtra(
            intent,
            KEY_PARENT_PAGE_NAME
        )
        // Uses the lazily created reference so that onDestroy removes the same object.
        ActivityStackManager.add(weakSelf)
        hl5.b(this)
        s80.i().b(this)
        // Runs before the helper exists, so the orientation is set early. refreshSystemUi is then
        // called again once the helper is created.
        updateOrientation()
        orientationHelper = PreviewLayoutHelper()
        refreshSystemUi()
        // The first activity to get here stores its EntryInfoViewModel under the shared key; later
        // activities reuse that instance instead of creating their own.
        if (DataInjectorUtils.getSharedVm(MAIN_ENTRY_VIEW_MODEL) == null) {
            val viewModel = ViewModelProvider(this).get(EntryInfoViewModel::class.java)
            DataInjectorUtils.setSharedVm(MAIN_ENTRY_VIEW_MODEL, viewModel)
        }
        // The folding observer is registered only when the setting existed at creation, and the
        // registration runs on the task executor.
        if (hasFoldingMode()) {
            TaskExecutor.executeDeprecated { refreshFoldingState(this) }
        }
        // May show the security dialog at once; its result is kept for the comparison in onResume.
        safeCheckPassed = checkSecurityOrShowDialog()
        lastScreenWidth = resources.configuration.screenWidthDp
        lastScreenHeight = resources.configuration.screenHeightDp
        // Uses codeLaunch before setFirstLaunch(false) below clears the process-wide flag.
        reportEnterEvent(codeLaunch, intent)
        // Replaces the content view's insets listener with navigation-bar padding logic; a later
        // applyWindowInsets call replaces it again.
        findViewById<View>(android.R.id.content).setOnApplyWindowInsetsListener { view, insets ->
            applyNavigationBarPadding(this, view, insets)
        }
        BaseApplication.setFirstLaunch(false)
        AbTestUtil.setSplashLoaded(false)
        PhoneManagerLog.debug(TAG, "[onCreate] addBackPressedCallback isEnabled=" + backCallback.isEnabled)
        // The callback is removed in onDestroy.
        onBackPressedDispatcher.addCallback(backCallback)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Marks the splash as loaded after a back press; onStart reads this flag when deciding on
        // an interstitial.
        AbTestUtil.setSplashLoaded(true)
    }

    override fun onResume() {
        super.onResume()
        applyNavBarTransparentBlackFont()
        // Any dialog left from an earlier check is dismissed before rechecking, so a failing check
        // shows a fresh one.
        if (safeDialog?.isShowing == true) {
            safeDialog?.dismiss()
        }
        // If the check passes now but failed at creation, the activity closes instead of resuming
        // over the blocked state.
        if (checkSecurityOrShowDialog() && !safeCheckPassed) {
            finish()
        }
        resumed = true
        resumeTime = System.currentTimeMillis()
        // Another activity's onDestroy sets the shared provider to null, so a page that requested
        // a splash puts its listener back when resumed.
        if (splashRequested && SplashAdManager.getInstance().adProvider == null) {
            SplashAdManager.getInstance().adProvider = adListener
        }
        // The injected callbacks are resolved off the main thread. If resolution fails, the error
        // is logged and the toolbar update is skipped.
        if (FeatureOption.isSplashAdSupported() && !FeatureOption.isResumeInitDisabled()) {
            lifecycleScope.launch(DispatcherProvider.background()) {
                // Resolves NotificationCallbacks through the injector; a failure is only logged
                val result = runCatching {
                    val injected: NotificationCallbacks by lazy(KoinPlatformTools.defaultLazyMode()) {
                        val component: KoinComponent = Injector
                        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
                        scope.get<NotificationCallbacks>(NotificationCallbacks::class, null, null)
                    }
                    injected
                }
                result.exceptionOrNull()?.let {
                    Log.e("Injector", "inject has error:${it.message}")
                }
                result.getOrNull()?.showOrUpdateToolbar(FeatureOption.getInitConfig(), false, false)
            }
        }
    }

    /**
     * Returns true when the check is disabled, when the helper reports 0, or when OplusVersionCompat.getOplusOsVersion() is below
     * 23. A null helper result falls through to the dialog. On that path it shows the dialog and
     * returns false.
     */
    private fun checkSecurityOrShowDialog(): Boolean {
        // The helper is fetched once and reused by later checks.
        if (safeHelper == null) {
            safeHelper = dj.b()
        }
        val safeResult = safeHelper?.d(this)
        if ((FeatureOption.isSecurityCheckDisabled() || (safeResult != null && safeResult == 0)) || OplusVersionCompat.getOplusOsVersion() < 23) {
            return true
        }
        safeDialog = PackageUtils.createSecurityDialog(
            this,
            resources.getString(R.string.secure_safe_str_title)
        )
        if (safeDialog != null && !safeDialog!!.isShowing) {
            safeDialog!!.show()
        }
        return false
    }

    /**
     * Only refreshes metrics; handleConfigChange is not called here and is left for subclasses.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (hasFoldingMode() || FeatureOption.isFoldableOrTablet()) {
            refreshSystemUi()
        }
    }

    /**
     * Example: resumed at 1000 ms and paused at 4000 ms adds 3000 ms to stayDuration.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        pauseTime = System.currentTimeMillis()
        stayDuration = stayDuration + pauseTime - resumeTime
    }

    override fun finish() {
        super.finish()
        if (FeatureOption.isFlexibleWindowSupported() && FlexibleWindowChecker.isLaunchScenarioFlexible(this)) {
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Only relay entries between the listed features report a new visit. A missing extra or any
     * other value does nothing beyond the super call. The activity's own intent is not replaced,
     * so the report uses the incoming one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PhoneManagerLog.debug(TAG, "[onNewIntent] start")
        val enterFromNode = intent.getStringExtra("enter_from") ?: return
        if (enterFromNode !in listOf(
                "one_key_opt_2_vd_risk",
                "one_key_opt_2_clean",
                "clean_2_system_acceleration",
                "vd_risk_2_one_key_opt",
                "vd_risk_2_system_acceleration",
                "system_acceleration_2_clean",
                "vd_risk_2_clean",
                "one_key_opt_2_system_acceleration",
                "clean_2_one_key_opt",
                "system_acceleration_2_one_key_opt",
                "clean_2_vd_risk",
                "system_acceleration_2_vd_risk"
            )
        ) {
            return
        }
        codeLaunch = BaseApplication.isFirstLaunch()
        enterTime = System.currentTimeMillis()
        reportEnterEvent(codeLaunch, intent)
    }

    /**
     * If the page was never paused, stay time is measured from enter to destroy; for example,
     * enter at 1000 and destroy at 6000 gives 5000.
     */
    override fun onDestroy() {
        destroyTime = System.currentTimeMillis()
        stayDuration = if (pauseTime != 0L) {
            stayDuration
        } else {
            destroyTime - enterTime
        }
        // Clears the shared provider; onResume of a surviving page can put its own listener back.
        SplashAdManager.getInstance().adProvider = null
        StatisticsReporter.reportPageExit(
            applicationContext,
            exitType,
            destroyTime,
            enterTime,
            stayDuration,
            null
        )
        // The back callback and the global registrations are released on every destroy.
        // ActivityStackManager gets the same weak reference that onCreate added.
        backCallback.remove()
        super.onDestroy()
        unregisterFoldingObserver()
        ActivityStackManager.remove(weakSelf)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        PhoneManagerLog.debug(TAG, "[onKeyDown] keyCode=$keyCode,event=$event")
        // Key code 4 records exit type "1", the same value the back callback sets.
        if (keyCode == 4) {
            exitType = "1"
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The interstitial is started only when armed by setInterAdFlag, the splash was marked loaded,
     * and no interstitial is loaded. interAdShow is cleared before the readiness check, so this is
     * tried once even when the ad is not ready.
     */
    override fun onStart() {
        super.onStart()
        if (isBackHome && interAdShow) {
            PhoneManagerLog.debug(
                TAG,
                "onStart：clickBack:${AbTestUtil.isSplashLoaded()} interAdShow:${AbTestUtil.isInterstitialLoaded()}"
            )
        }
        if (isBackHome && interAdShow && AbTestUtil.isSplashLoaded() &&
            !AbTestUtil.isInterstitialLoaded()
        ) {
            PhoneManagerLog.debug(
                TAG,
                "onStart：adValid:${SplashAdManager.getInstance().isReady()}"
            )
            interAdShow = false
            if (SplashAdManager.getInstance().isReady()) {
                val intent = Intent().apply {
                    action = "oplus.intent.action.SPLASH_ACTIVITY"
                    setPackage("com.oplus.phonemanager")
                }
                startActivity(intent)
                overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * A single flag enables the back callback and arms the interstitial check in onStart.
     */
    fun setInterAdFlag(flag: Boolean) {
        backCallback.isEnabled = flag
        interAdFlag = flag
        interAdShow = flag
    }

    /**
     * Adds the flag bits 0x300 to the decor view only when the navigation bar is hidden, then
     * applies the card background color with contrast enforcement turned off.
     */
    protected open fun applyNavBarBlack() {
        if (shouldUseBlackNavBar()) {
            PhoneManagerLog.debug(TAG, "setNavBarBlack ")
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or 0x00000300
        }
        val navBarColor = ContextCompat.getColor(
            this,
            com.support.appcompat.R.color.coui_color_background_with_card
        )
        window.navigationBarColor = navBarColor
        window.isNavigationBarContrastEnforced = false
    }

    /**
     * A hidden navigation bar adds the bits 0x300. Otherwise, when the adaptive option is on, the
     * 0x200 bit is cleared and the rest are kept.
     */
    protected open fun applyNavBarTransparentBlackFont() {
        if (shouldUseBlackNavBar()) {
            PhoneManagerLog.debug(TAG, "setNavBarTransparentAndBlackFont 1")
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or 0x00000300
        } else if (FeatureOption.isNavBarAdaptive()) {
            PhoneManagerLog.debug(TAG, "setNavBarTransparentAndBlackFont 2")
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and 0x00000200.inv()
        }
        PhoneManagerLog.debug(TAG, "setNavBarTransparentAndBlackFont 3")
        // The first matching case wins. A transparent bar takes the override color; in adaptive
        // mode, non-dialog pages with security checks enabled use the card background; all other
        // pages use the default color. Both hooks return 0 unless overridden.
        val navBarColor = when {
            isNavBarTransparent() -> getNavBarColorOverride()
            FeatureOption.isNavBarAdaptive() && this !is DialogCrossActivity && !FeatureOption.isSecurityCheckDisabled() ->
                getColor(com.support.appcompat.R.color.coui_color_background_with_card)
            else -> getNavBarColorDefault()
        }
        window.navigationBarColor = navBarColor
        window.isNavigationBarContrastEnforced = false
    }

    protected open fun shouldUseBlackNavBar(): Boolean = ScreenUtils.isNavigationBarHidden(this)

    protected open fun getNavBarColorOverride(): Int = 0

    protected open fun getNavBarColorDefault(): Int = 0

    protected open fun getBottomPaddingView(): View? = null

    protected open fun isNavBarTransparent(): Boolean =
        ScreenUtils.isNavigationBarHidden(this)

    /**
     * Runs on the main looper, so updateOrientation can change requestedOrientation directly.
     */
    private inner class FoldingModeObserver : ContentObserver(
        Handler(Looper.getMainLooper())
    ) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            PhoneManagerLog.debug(TAG, "folding mode change")
            updateOrientation()
            (DataInjectorUtils.getSharedVm(MAIN_ENTRY_VIEW_MODEL) as? EntryInfoViewModel)
                ?.foldingModeState?.postValue(-1)
        }
    }

    companion object {
        private const val TAG = "BaseActivity"
        private const val KEY_ENTER_FROM = "enter_from"
        private const val KEY_PARENT_PAGE_NAME = "parent_page_name"
        private const val MAIN_ENTRY_VIEW_MODEL = "main_entry_summary"

        /**
         * Only mode 1 counts as folded; 0 and -1 both count as unfolded.
         */
        fun isFolded(foldMode: Int): Boolean = foldMode == 1

        /**
         * Example: with a 1500 ms timeout, the splash stays at 1200 ms after creation while
         * splashAllowed is true, and is released at 1600 ms. On release the fallback theme and the
         * card background color are applied to the window.
         */
        private fun shouldKeepSplashOnScreen(
            activity: BaseActivity,
            timeout: Long,
            fallbackThemeId: Int
        ): Boolean {
            val keep = System.currentTimeMillis() - activity.createTime <= timeout &&
                    activity.splashAllowed
            if (!keep) {
                activity.setTheme(fallbackThemeId)
                val window = activity.window
                val colorRes = ColorUtils2.getAttrColor(
                    activity,
                    com.support.appcompat.R.attr.couiColorBackgroundWithCard
                )
                val colorDrawable = ColorDrawable(colorRes)
                window.setBackgroundDrawable(colorDrawable)
            }
            return keep
        }

        private fun refreshFoldingState(activity: BaseActivity) {
            activity.registerFoldingObserver()
        }

        /**
         * Padding is used only with gesture navigation, an unlocked orientation and taskbar
         * support, or when the inset is forced. Example: with a 40 px limit, a 120 px bottom inset
         * gives 120 px of padding, and a 30 px inset gives 0, which also removes earlier padding.
         * The forced mode keeps even a small inset when full screen is not supported.
         */
        private fun applyNavigationBarPadding(
            activity: BaseActivity,
            view: View,
            insets: WindowInsets
        ): WindowInsets {
            val isWindowInsetsChange = FeatureOption.isNavBarInsetForced()
            if (FeatureOption.isGestureNavigation(activity) && !FeatureOption.isOrientationLocked() &&
                FeatureOption.isTaskbarSupported() ||
                isWindowInsetsChange
            ) {
                var bottomPadding = 0
                if (activity.isSupportOrientation() || isWindowInsetsChange) {
                    val taskbarHeight = activity.resources.getDimensionPixelSize(
                        R.dimen.navigation_gesture_taskbar_limit
                    )
                    val navigationInset =
                        insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars())
                    val bottomInset = navigationInset.bottom
                    if (bottomInset > taskbarHeight ||
                        isWindowInsetsChange && !activity.isFullScreenSupported()
                    ) {
                        bottomPadding = bottomInset
                    }
                }
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding)
            }
            return insets
        }

        /**
         * The same taskbar-limit rule without the forced-inset branch. view1 supplies only the
         * resources used to read the limit.
         */
        private fun applyInsetsPadding(
            activity: BaseActivity,
            view1: View,
            view: View,
            insets: WindowInsets
        ): WindowInsets {
            if (FeatureOption.isGestureNavigation(activity) && !FeatureOption.isOrientationLocked() &&
                FeatureOption.isTaskbarSupported()
            ) {
                var bottomPadding = 0
                if (activity.isSupportOrientation()) {
                    val taskbarHeight = view1.resources.getDimensionPixelSize(
                        R.dimen.navigation_gesture_taskbar_limit
                    )
                    val bottomInset =
                        insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars())
                            .bottom
                    if (bottomInset > taskbarHeight) {
                        bottomPadding = bottomInset
                    }
                }
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding)
            }
            return insets
        }
    }

    /**
     * The observer object is reused, but every call registers it with the resolver again.
     */
    private fun registerFoldingObserver() {
        if (foldingObserver == null) {
            foldingObserver = FoldingModeObserver()
        }
        contentResolver.registerContentObserver(
            Settings.Global.getUriFor("oplus_system_folding_mode"),
            false,
            foldingObserver!!
        )
    }

    private fun unregisterFoldingObserver() {
        if (foldingObserver != null) {
            contentResolver.unregisterContentObserver(foldingObserver!!)
            foldingObserver = null
        }
    }

    /**
     * first is the entry source and second is the value used in the exposure event. Without the
     * extra, the source is derived from AppControlIntents.getCallerPackage. If that result equals this package, the original
     * null or empty value is returned.
     */
    private fun parseEnterFrom(intent: Intent?): Pair<String?, String?> {
        var enterFrom = intent?.getStringExtra(KEY_ENTER_FROM)
        if (enterFrom.isNullOrEmpty()) {
            val deduceFrom = AppControlIntents.getCallerPackage(this)
            // If the caller is this same package, the extra's own value is kept, even when it is
            // null or empty.
            if (deduceFrom != packageName) {
                return deduceFrom to StringUtils.mask(deduceFrom)
            }
        }
        return enterFrom to enterFrom
    }

    /**
     * Collects everything it needs as parameters, so the background work does not depend on the
     * activity's later state.
     */
    private class UploadEvent {
        fun reportEvent(
            isCodeLaunch: Boolean,
            enterPair: Pair<String?, String?>,
            intent: Intent?,
            componentName: ComponentName?,
            parentPageName: String?,
            applicationContext: Context,
            enterTime: Long,
            pageName: String?
        ) {
            // Runs in GlobalScope so the report continues after the activity is destroyed.
            GlobalScope.launch(DispatcherProvider.background()) {
                PhoneManagerLog.debug(
                    TAG,
                    "[uploadEnterFrom]:${!enterPair.first.isNullOrEmpty()}," +
                            "${intent != null},${componentName != null}"
                )
                // The reporter is initialized before any event is sent.
                StatisticsReporter.init(applicationContext, true)
                if (!enterPair.first.isNullOrEmpty() && intent != null && componentName != null) {
                    doUploadEnterFrom(intent, componentName, enterPair, isCodeLaunch)
                }
                if (!parentPageName.isNullOrEmpty()) {
                    StatisticsReporter.reportPageEnter(
                        applicationContext,
                        enterTime,
                        pageName,
                        parentPageName
                    )
                } else {
                    StatisticsReporter.reportPageEnter(applicationContext, enterTime, pageName)
                }
            }
        }

        private suspend fun doUploadEnterFrom(
            intent: Intent,
            componentName: ComponentName,
            enterPair: Pair<String?, String?>,
            codeLaunch: Boolean
        ) {
            // Example: enterFrom "notification" with a notification_type extra goes through both
            // the launch-source block and the notification branch below.
            withContext<Unit>(DispatcherProvider.computation()) {
                val enterFrom = enterPair.first ?: return@withContext
                PhoneManagerLog.debug(TAG, "doUploadEnterFrom enterFrom = $enterFrom")
                // Passes the raw source value to BaseApplication.setDeviceId before any other
                // step.
                BaseApplication.setDeviceId(enterFrom)
                if (enterFrom.isNotEmpty()) {
                    setEntrySourceType(intent, enterFrom)
                    // The ComponentInfoFlags overload is used above API 32 and the deprecated
                    // int-flag form on older releases. A null result ends the whole upload,
                    // including the branches below.
                    val activityInfo = (if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        BaseApplication.getAppContext().packageManager
                            ?.getActivityInfo(
                                componentName,
                                PackageManager.ComponentInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                            )
                        } else {
                        @Suppress("DEPRECATION")
                        BaseApplication.getAppContext().packageManager
                            ?.getActivityInfo(componentName, PackageManager.GET_META_DATA)
                    }) ?: return@withContext
                    // Exposure and launch-source events are sent only for exported components.
                    if (activityInfo.exported) {
                        val exposureMap = mutableMapOf<String, String>().apply {
                            put("startup_phone_manager", enterPair.second ?: "")
                        }
                        StatisticsReporter.reportKvMap(
                            BaseApplication.getAppContext(),
                            "exposure_event",
                            exposureMap
                        )
                        val map = mutableMapOf<String, String>().apply {
                            put(
                                "card_content_comb",
                                intent.getStringExtra("card_content_comb") ?: ""
                            )
                        }
                        if (enterFrom == "com.android.launcher" &&
                            FeatureOption.isLauncherBadgeSupported()
                        ) {
                            PhoneManagerLog.debug(TAG, "doUploadEnterFrom LAUNCH_BADGE_COUNT")
                            // The badge count is reported as -1 when the zero-launch tag is set;
                            // otherwise the current red-point count is reported.
                            if (ZeroLaunchHelper.getZeroLaunchTag()) {
                                map["launch_badge_count"] = "-1"
                            } else {
                                map["launch_badge_count"] =
                                    RedPointManager.getBadgeCount().toString()
                            }
                        }
                        StatisticsReporter.reportLaunchSource(
                            BaseApplication.getAppContext(),
                            map,
                            codeLaunch
                        )
                    }
                }
                // The source-specific branches run even for an empty source string, but none of
                // them matches it.
                when (enterFrom) {
                    "safecenter_noti" -> {
                        ZeroLaunchHelper.resetNotificationSendCounts(true)
                        ZeroLaunchHelper.uploadNotificationStatics(
                            intent.getIntExtra("type", 0),
                            true
                        )
                    }

                    "notification" -> {
                        val notificationType = intent.getStringExtra("notification_type")
                            ?: return@withContext
                        if (notificationType.isNotEmpty()) {
                            if (FeatureOption.isLiteFeatureDevice()) {
                                LiteNotificationStatistics.onNotificationClick(
                                    BaseApplication.getAppContext(),
                                    notificationType
                                )
                            } else {
                                val notificationCheckUpId =
                                    intent.getLongExtra("notification_check_up_id", -1L)
                                val notificationScanFrom =
                                    intent.getIntExtra("notification_scan_from", -1)
                                val copyWritingGroup =
                                    intent.getStringExtra("copy_writing_group") ?: ""
                                val jumpState = intent.getBooleanExtra("jump_state", false)
                                // A set jump_state stops reporting before the push-click event is
                                // sent.
                                if (jumpState) {
                                    return@withContext
                                }
                                NotificationStatisticsExp.getOrCreateFirstInstance().onPushClick(
                                    BaseApplication.getAppContext(),
                                    notificationCheckUpId.toString(),
                                    notificationType,
                                    copyWritingGroup,
                                    notificationScanFrom
                                )
                            }
                        }
                    }

                    "toolbar_notification" -> {
                        val clickArea = intent.getStringExtra("click_area")
                        val iconShowStatus = intent.getBooleanExtra("icon_show_data", false)
                        if (clickArea == null) {
                            return@withContext
                        }
                        // Resolves NotificationCallbacks through the injector; a failure is only logged
                        val result = runCatching {
                            val injected: NotificationCallbacks by lazy(KoinPlatformTools.defaultLazyMode()) {
                                val component: KoinComponent = Injector
                                val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
                                scope.get<NotificationCallbacks>(NotificationCallbacks::class, null, null)
                            }
                            injected
                        }
                        result.exceptionOrNull()?.let {
                            Log.e("Injector", "inject has error:${it.message}")
                        }
                        result.getOrNull()?.recordClick(
                            BaseApplication.getAppContext(),
                            clickArea,
                            iconShowStatus
                        )
                    }
                }
            }
        }

        /**
         * Picks the intent extra that details the source and stores it with
         * BaseApplication.setVersion. Example: "dialog" uses dialog_type, and unknown sources
         * store "". A missing extra is also stored as "".
         */
        private fun setEntrySourceType(intent: Intent, from: String) {
            val entrySource = when (from) {
                "one_key_opt_2_vd_risk",
                "one_key_opt_2_clean",
                "clean_2_system_acceleration",
                "vd_risk_2_one_key_opt",
                "vd_risk_2_system_acceleration",
                "system_acceleration_2_clean",
                "vd_risk_2_clean",
                "one_key_opt_2_system_acceleration",
                "clean_2_one_key_opt",
                "system_acceleration_2_one_key_opt",
                "clean_2_vd_risk",
                "system_acceleration_2_vd_risk" -> intent.getStringExtra("enter_from")
                "notification" -> intent.getStringExtra("notification_type")
                "toolbar_notification" -> intent.getStringExtra("click_area")
                "deeplink" -> intent.getStringExtra("enter_from_dp_type")
                "dialog" -> intent.getStringExtra("dialog_type")
                else -> ""
            }
            PhoneManagerLog.debug(TAG, "[setEntrySourceType]:from=$from,type=$entrySource")
            BaseApplication.setVersion(entrySource ?: "")
        }
    }

    /**
     * Always passes null as the page name, so the enter report does not carry getPageName.
     */
    private fun reportEnterEvent(isCodeLaunch: Boolean, intent: Intent?) {
        val uploadEvent = UploadEvent()
        uploadEvent.reportEvent(
            isCodeLaunch,
            parseEnterFrom(intent),
            intent,
            componentName,
            parentPageName,
            applicationContext,
            this.enterTime,
            null
        )
    }

    /**
     * Pages that allow rotation keep the padding set in onCreate. For all others, bottom padding
     * is cleared, the taskbar rule is installed, and the optional view gets the navigation-bar
     * height as bottom padding.
     */
    private fun applyWindowInsets() {
        if (isSupportOrientation()) {
            return
        }
        val contentView = findViewById<View>(android.R.id.content)
        contentView.setPadding(
            contentView.paddingLeft,
            contentView.paddingTop,
            contentView.paddingRight,
            0
        )
        contentView.setOnApplyWindowInsetsListener { view, insets ->
            applyInsetsPadding(this, contentView, view, insets)
        }
        val bottomPaddingView = getBottomPaddingView() ?: return
        if (!ScreenUtils.isNavigationBarHidden(this)) {
            // With a visible navigation bar, the window stops fitting system windows, so the
            // bottom view takes the bar height as padding itself.
            window.setDecorFitsSystemWindows(false)
            val navBarHeight = ScreenUtils.getNavigationBarHeight(this)
            if (navBarHeight > 0) {
                bottomPaddingView.setPadding(0, 0, 0, navBarHeight)
            }
        }
    }
}
