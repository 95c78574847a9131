/*
 * Serves as the app's launch activity. It reads launch extras into shared flags and an A/B
 * variant, and it may forward to another in-app action given in the intent. Otherwise it builds a
 * one-page pager whose fragment depends on whether the window is embedded. onCreate parses the
 * intent before the theme and super.onCreate run. After that, the base statement flow calls
 * onCreateStatementView, which builds the views, and then onStatementCheckFinished. Layouts are
 * inflated ahead of time into ViewCache under task keys and taken out by later calls. Background
 * work runs through TaskExecutor with weak references back to the activity.
 */
package com.oplus.phonemanager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.avast.android.sdk.antivirus.partner.obfuscated.ActivityRefRunnable
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.AdNprHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.CardFeatureGate
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanEventLogger
import com.avast.android.sdk.antivirus.partner.obfuscated.FlexibleWindowChecker
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.MainPageListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PageFragmentAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.PageTracker
import com.avast.android.sdk.antivirus.partner.obfuscated.PushDestinationRouter
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.oplus.phonemanager.addefender.AdDefender
import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath
import com.oplus.phonemanager.clear.storage.StorageCacheHelper
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.abtest.AbTestHolder
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.ad.BaseAppDistCheckStatementActivity
import com.oplus.phonemanager.common.cache.ImageCache
import com.oplus.phonemanager.common.cache.ViewCache
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.helper.SdkInitHelper
import com.oplus.phonemanager.common.lazyload.FastLoader
import com.oplus.phonemanager.common.notification.createSecurityNotificationChannel
import com.oplus.phonemanager.common.notification.loadNotificationConfigToMemory
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.utils.isEmbeddingRegistered
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity
import com.oplus.phonemanager.grayproduct.GrayProduct
import com.oplus.phonemanager.newrequest.entry.EntryInfoSummaryViewModel
import com.oplus.phonemanager.newrequest.notification.showOrUpdateToolbarNotification
import java.lang.ref.WeakReference

class FakeActivity : BaseAppDistCheckStatementActivity(), MainPageListener {
    companion object {
        private const val TAG = "FakeActivity"
        /**
         * Extra set to true on each intent forwarded by jumpToRealAction, so the target can tell
         * it was reached through this activity.
         */
        private const val JUMP_STATE = "jump_state"
    }

    private lateinit var viewPager: ViewPager2
    private var statusBarView: View? = null
    private var mainPageFragment: MainPageFragment? = null
    private var secondaryFragment: EmbeddingMainContentFragment? = null
    /**
     * Holds the updateEmbeddedState result from the last layout pass; onConfigurationChanged reads
     * it before refreshing it, so it compares against the previous layout.
     */
    private var lastLayoutFlag = false
    /**
     * Set only at the end of initViews, so configuration changes before the pager exists skip the
     * tablet loading reset.
     */
    private var pagerReady = false
    /**
     * Target action from the "pm_real_action" extra; empty means there is nothing to forward to,
     * and jumpToRealAction empties it on every attempt, so each value is tried once.
     */
    private var realAction: String = ""
    /**
     * Two fixed ids plus the ad slot id; the same list feeds both getPageId and getPageName.
     */
    private val abTestIds = listOf("1004485", "1004013", AdSlotIds.getSenaryAdId())

    private val enableFlag = true

    private fun initViews() {
        // Waits for the inflation queued at the end of an earlier onCreate; takeView removes the
        // cached view, so it is used once, and a null result falls back to inflating the layout
        // here.
        FastLoader.awaitTask("PreloadFakeActivityPageTask")
        val view = ViewCache.takeView("PreloadFakeActivityPageTask")
        if (view == null) {
            setContentView(R.layout.page_main_content_fake)
        } else {
            setContentView(view)
        }
        lastLayoutFlag = updateEmbeddedState()
        statusBarView = findViewById(R.id.status_bar_view)
        statusBarView?.visibility = if (isEmbedded) View.VISIBLE else View.GONE

        viewPager = findViewById(R.id.view_pager)!!
        // Inflates the main page layout off the UI path with the pager as parent but unattached,
        // leaving it in ViewCache for the fragment side to take.
        FastLoader.preloadAsync("PreloadMainPageTask") {
            preloadMainPageView()
        }
        // Has exactly one page, and the id is 1 in embedded or main-page mode and 0 otherwise, so
        // the two fragment kinds never share an id.
        val adapter = object : PageFragmentAdapter(this) {
            override fun getItemCount(): Int {
                return 1
            }

            override fun getItemId(position: Int): Long {
                return if (isEmbedded || shouldShowMainPage()) 1 else 0
            }

            override fun createFragment(position: Int): Fragment {
                // Records whichever fragment it builds. Creating the embedded one makes
                // isSecondaryStatementEnabled false, and only the MainPageFragment gets this
                // activity as its listener.
                return if (isEmbedded || shouldShowMainPage()) {
                    secondaryFragment = EmbeddingMainContentFragment()
                    secondaryFragment!!
                } else {
                    mainPageFragment = MainPageFragment().apply {
                        setListener(this@FakeActivity)
                    }
                    mainPageFragment!!
                }
            }
        }

        viewPager.apply {
            // Swiping is turned off; with a single page the pager only hosts the fragment.
            isUserInputEnabled = false
            // The first child is checked as a RecyclerView by a safe cast, so a different child
            // type is skipped.
            if (childCount > 0) {
                (getChildAt(0) as? RecyclerView)?.setDefaultFocusHighlightEnabled(false)
            }
            offscreenPageLimit = 1
            setAdapter(adapter)
            setCurrentItem(0, false)
        }
        // Same ad condition as in onPermissionCheckFinish, so the helper may be shown on both
        // paths.
        if (AdUtils.isBothFeaturesEnabled() && !AdUtils.isFeatureThreeEnabled()) {
            AdNprHelper.show(this)
        }
        pagerReady = true
        loadNotificationConfigToMemory(this)
    }

    private fun preloadMainPageView() {
        val view = layoutInflater.inflate(R.layout.page_main_content, viewPager, false)
        ViewCache.putView("PreloadMainPageTask", view)
    }

    /**
     * Returns true only when "opush_destination" starts with "opush_" and the router reports it
     * opened. A missing extra, another prefix or a thrown exception all give false.
     */
    private fun isFromOPush(): Boolean {
        var fromOpush = false
        runCatching {
            val destination = intent.getStringExtra("opush_destination")
            PhoneManagerLog.debug(TAG, "[isFromOPush] opush destination: $destination")
            if (destination != null && destination.startsWith("opush_")) {
                fromOpush = PushDestinationRouter.openDestination(destination, this)
            }
        }.onFailure {
            PhoneManagerLog.error(TAG, "[isFromOPush] onFailure = $it")
        }
        return fromOpush
    }

    var hasJumped = false
        private set

    /**
     * Forwards only in all-export regions with a non-empty realAction. With check true the privacy
     * agreement is also needed; with check false it is skipped. The intent copies all current
     * extras, adds JUMP_STATE and is limited to this package. realAction is emptied before the
     * start, so a failed start is not retried, and true comes back only when the start succeeded.
     */
    private fun jumpToRealAction(check: Boolean): Boolean {
        if (FeatureOption.isAllExpRegion() && realAction.isNotEmpty() && (!check || StatementHelper.isPrivacyAgreed)) {
            BaseUserStatementActivity.setJumpPage(true)

            val destIntent = Intent(realAction).apply {
                val extras1 = intent.extras
                if (extras1 != null) {
                    putExtras(extras1)
                }
                putExtra(JUMP_STATE, true)
                setPackage("com.oplus.phonemanager")
            }
            realAction = ""

            // When the start fails, the jump page flag is cleared and false is returned.
            val started = runCatching {
                // A thrown exception is logged and turned into false by getOrDefault, so it is
                // handled like a refused start.
                AppControlIntents.startActivity(this, destIntent).also { overridePendingTransition(0, 0) }
            }.onFailure {
                PhoneManagerLog.error(TAG, "[jumpToRealAction] onFailure = $it")
            }.getOrDefault(false)
            if (!started) {
                BaseUserStatementActivity.setJumpPage(false)
                return false
            }
            hasJumped = true
            return true
        }
        return false
    }

    /**
     * Inflated with no parent; the next initViews takes it under the same key instead of inflating
     * again.
     */
    private fun preloadFakeActivityView() {
        ViewCache.putView(
            "PreloadFakeActivityPageTask",
            layoutInflater.inflate(R.layout.page_main_content_fake, null)
        )
    }

    /**
     * Runs from SdkInitTask, which is queued right after initViews. Each SDK and cache gets the
     * application context rather than the activity.
     */
    private fun initAppComponents() {
        AppTrashScanPath.instance.init(BaseApplication.appContext)
        SdkInitHelper.registerPushSdk(BaseApplication.appContext)
        GrayProduct.initCloudScanSdk(BaseApplication.appContext)
        AdDefender.initCloudScanSdk(BaseApplication.appContext)
        createSecurityNotificationChannel(BaseApplication.appContext)
        StorageCacheHelper.preloadStorageDataAndCache(BaseApplication.appContext, null)
    }

    /**
     * Needs an accepted statement, a non-realme build and an all-export region;
     * onPermissionCheckFinish shows the same notification without the statement check.
     */
    private fun showToolbarNotification() {
        if (AppSettings.isStatementAccepted(this)
            && !FeatureOption.isRealme()
            && FeatureOption.isAllExpRegion()
        ) {
            showOrUpdateToolbarNotification(this)
        }
    }

    private fun refreshRedPoint() {
        RedPointManager.resetBadgeCount()
    }

    /**
     * Reads the entry source and target action, then maps the source to a variant. Shortcut
     * sources give 2. Otherwise a MAIN plus LAUNCHER intent gives 1, assistant or widget sources
     * give 3, notification sources give 4, and anything else gives 0. For example,
     * "launch_shortcut_clear" gives 2 even from a launcher intent, because the when checks
     * shortcuts first.
     */
    private fun updateFromCode() {
        var from: String? = null
        runCatching {
            from = intent.getStringExtra("enter_from")
            realAction = intent.getStringExtra("pm_real_action") ?: ""
        }.onFailure {
            PhoneManagerLog.error(TAG, "[updateFromCode] onFailure = $it")
        }
        PhoneManagerLog.info(TAG, "[updateFromCode]:from=$from action:$realAction")
        updateStatementState(false)
        when (from) {
            "launch_shortcut_app",
            "launch_shortcut_clear",
            "launch_shortcut_sys_acceleration_opt" -> {
                // 快捷方式
                AbTestHolder.variant = 2
            }

            else -> {
                val categories = intent?.categories
                if (Intent.ACTION_MAIN == intent?.action && categories != null && categories.contains(
                        Intent.CATEGORY_LAUNCHER
                    )
                ) {
                    // 应用图标
                    AbTestHolder.variant = 1
                } else if (from == "assistant" || from == "assistant_ai_optimize" || from == "assistant_widget" || from == "clear_boost_compose_widget") {
                    // 助手及小组件
                    AbTestHolder.variant = 3
                } else if (from == "notification" || from == "notification_type" || from == "notification_from_type" || from == "toolbar_notification") {
                    // 通知
                    AbTestHolder.variant = 4
                } else {
                    // 其他
                    AbTestHolder.variant = 0
                }
            }
        }
        // The splash flag is set only for variants 2 to 4 that have a target action. For example,
        // from "toolbar_notification" with "pm_real_action" present, the variant is 4 and the flag
        // is set; a launcher start (1) never sets it.
        if (AbTestHolder.variant != 0 && AbTestHolder.variant != 1) {
            if (realAction.isNotEmpty()) {
                setSplashFlag(true)
            }
        }
    }

    /**
     * Copies two card flags into DataInjectorUtils and removes each extra after reading it. A
     * second read of this intent object therefore gives false and clears the shared flags.
     */
    private fun checkDataFromCard() {
        val forceShowStatement = IntentExtras.getBooleanExtra(intent, "force_show_statement", false)
        DataInjectorUtils.isPaused = forceShowStatement
        intent.removeExtra("force_show_statement")

        val forceStartOptimize = IntentExtras.getBooleanExtra(intent, "force_start_optimize", false)
        DataInjectorUtils.isDismissing = forceStartOptimize
        intent.removeExtra("force_start_optimize")
        PhoneManagerLog.info(
            TAG,
            "checkDataFromCard forceShowStatement:$forceShowStatement, forceStartOptimize:$forceStartOptimize"
        )
    }

    override fun isAdvanceFunctionEnabled(): Boolean = true

    override fun isBasicFunctionOnly(): Boolean = true

    override fun onWindowInsetsChanged() {
        setupWindowInsets()
    }

    override fun isRealmeFeatureAllowed(context: Context): Boolean =
        (super.isRealmeFeatureAllowed(context) && !StatementHelper.isAdvanceFunctionConfirmed)

    /**
     * Returns false for a flexible-window launch, an unsupported orientation or a device below SDK
     * 32 as reported by FeatureOption; otherwise the result depends on
     * AppControlIntents.isEmbedded.
     */
    fun shouldShowMainPage(): Boolean {
        if (FlexibleWindowChecker.isLaunchScenarioFlexible(this)
            || !isSupportOrientation()
            || !FeatureOption.isSdk32AndAbove()
        ) {
            return false
        }

        return AppControlIntents.isEmbedded(this)
    }

    override fun refreshSystemUi() {

    }

    override fun getPageId(): String {
        return AbTestUtil.getAdPayloadJson(abTestIds)
    }

    override fun getBottomPaddingView(): View? {
        return mainPageFragment?.getBackgroundLayout()
    }

    override fun getPageName(): String {
        return AbTestUtil.getAdExtraJson(abTestIds)
    }

    /**
     * Calling this forwards as a side effect, without the privacy check. It returns true only when
     * the forward started and the window is not embedded.
     */
    override fun shouldSkipStatementAgreed(): Boolean {
        return jumpToRealAction(false) && !isEmbedded
    }

    override fun isReshowOnConfigChange(): Boolean =
        isEmbeddingRegistered()

    /**
     * True until the adapter creates the embedded fragment.
     */
    override fun isSecondaryStatementEnabled(): Boolean = secondaryFragment == null

    /**
     * Resets the shared loading flags before the base finish runs.
     */
    override fun finish() {
        DataInjectorUtils.loadingState.postValue(false)
        DataInjectorUtils.nonStickyLoadingLiveData.setValue(true)
        super.finish()
    }

    override val isBackHome: Boolean
        get() = enableFlag

    /**
     * The checks run in order: feature three wins over everything, then both features force the
     * check, and only then does embedding skip it.
     */
    override fun shouldSkipNotificationCheck(): Boolean {
        if (AdUtils.isFeatureThreeEnabled()) {
            return true
        }
        if (AdUtils.isBothFeaturesEnabled()) {
            return false
        }
        if (isEmbedded) {
            return true
        }
        return false
    }

    override fun onAdvanceFunctionChanged(agreeChoice: Boolean, refreshPage: Boolean) {
        super.onAdvanceFunctionChanged(agreeChoice, refreshPage)
        // Clears the pause flag that checkDataFromCard may have set from "force_show_statement".
        DataInjectorUtils.isPaused = false
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // The fragment gets the back press first. A null fragment or a false result finishes the
        // activity, and super is not called.
        if (mainPageFragment?.onBackPressed() != true) {
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.selectEntryUniqueId?.let { entryId ->
            if (entryId.value == 1) {
                if (!lastLayoutFlag && FeatureOption.isTabletScreen(this) && pagerReady) {
                    if (!DataInjectorUtils.isLaunched) {
                        DataInjectorUtils.loadingState.postValue(false)
                    }
                }
            }
        }
        lastLayoutFlag = updateEmbeddedState()
        statusBarView?.visibility = if (isEmbedded) View.VISIBLE else View.GONE
    }

    /**
     * The intent flags, variant and splash flag are set before applyThemeWithSplash and
     * super.onCreate, and the split-rule preload is awaited before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        CleanEventLogger.instance.flush()
        checkDataFromCard()
        updateFromCode()
        applyThemeWithSplash(R.style.PageTheme, savedInstanceState)
        runCatching {
            DataInjectorUtils.currentKey = intent?.getStringExtra("notification_from_type")
        }.onFailure {
            PhoneManagerLog.error(TAG, "onCreate: getStringExtra fail ")
        }
        FastLoader.awaitTask("PreloadSplitRuleTask")
        super.onCreate(savedInstanceState)

        // Returning here also skips the shared view model setup and the page preload below.
        if (isFromOPush()) {
            PhoneManagerLog.debug(TAG, "onCreate() from opush need jump other page, return")
            return
        }
        // A launcher start on a task whose root is another activity finishes this instance instead
        // of stacking a second main page.
        if (!isTaskRoot && intent?.action == Intent.ACTION_MAIN && intent?.categories?.contains(
                Intent.CATEGORY_LAUNCHER
            ) == true
        ) {
            PhoneManagerLog.warn(TAG, "onCreate() isNotTaskRoot and starting from Launcher. finish()")
            finish()
            return
        }
        requestSplash()
        // On create, forwarding happens only if privacy is already agreed; otherwise
        // shouldSkipStatementAgreed retries later without that check.
        jumpToRealAction(true)
        PhoneManagerLog.info(TAG, "onCreate pkg=$packageName realAction:$realAction")

        DataInjectorUtils.setSharedVm(
            "main_entry_summary",
            ViewModelProvider(this).get(EntryInfoSummaryViewModel::class.java)
        )
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.selectEntryUniqueId?.let { entryId ->
            PhoneManagerLog.info(TAG, "onCreate selectEntryUniqueId=${entryId.value}")
            // Defaults the selection to entry 1, which the onConfigurationChanged check relies on.
            if (entryId.value == null) {
                entryId.value = 1
            }
        }

        // The statement view model is created and shared only when the base safe check passed.
        if (safeCheckPassed) {
            ensureStatementViewModel()
            DataInjectorUtils.setSharedVm("main_statement_agree", statementViewModel)
        }
        DataInjectorUtils.nonStickyLoadingLiveData.setValue(false)

        // Preloads this activity's own layout for the next initViews, so a later creation can skip
        // inflating it.
        FastLoader.preloadAsync("PreloadFakeActivityPageTask") { preloadFakeActivityView() }
    }

    /**
     * Takes the cached views and the drawable only to drop them from their caches, and clears the
     * jump-page flag set during forwarding.
     */
    override fun onDestroy() {
        super.onDestroy()
        CleanEventLogger.instance.flush()
        BaseUserStatementActivity.setJumpPage(false)
        CardFeatureGate.onPageDestroyed()
        PhoneManagerLog.info(TAG, "onDestroy")
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.clearObservers()
        ImageCache.takeDrawable("FirstPageBitmapTask")
        ViewCache.takeView("PreloadMainPageTask")
        ViewCache.takeView("PreloadFakeActivityPageTask")
        PageTracker.trackExit(TAG)
    }

    /**
     * Replaces the stored intent and rereads the card flags and the push destination. It does not
     * call updateFromCode, so realAction and the variant keep their onCreate values.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        PhoneManagerLog.info(TAG, "onNewIntent")
        intent = newIntent
        checkDataFromCard()
        if (isFromOPush()) {
            PhoneManagerLog.debug(TAG, "onNewIntent() from opush need jump other page, return")
            return
        }
        try {
            DataInjectorUtils.currentKey =
                newIntent.getStringExtra("notification_from_type")
            mainPageFragment?.notificationScanAndOpting(false)
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "initViews: exception ", e)
        }
    }

    override fun onResume() {
        super.onResume()
        CardFeatureGate.onPageResumed()
        TaskExecutor.executeTask(ToolbarNotificationTask(WeakReference(this)))
        // Reports the variant chosen in updateFromCode on every resume.
        AbTestUtil.updateAbTestData(AbTestHolder.variant.toString())
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {

    }

    /**
     * Sets the shared loading flag true while started; onStop sets it back to false.
     */
    override fun onStart() {
        super.onStart()
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.loading?.value = true
        TaskExecutor.executeTask(RedPointTask(WeakReference(this)))
    }

    override fun onStop() {
        super.onStop()
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.loading?.value = false
    }

    override fun onStatementCheckFinished() {
        onStatementAgreed()
    }

    /**
     * Builds the views first, then queues the SDK setup that runs in the background.
     */
    override fun onCreateStatementView() {
        initViews()
        TaskExecutor.executeTask(SdkInitTask(WeakReference(this)))
    }

    /**
     * Refreshes whichever fragment exists, then repeats the ad and toolbar notification steps.
     */
    override fun onPermissionCheckFinish(hasDialogShow: Boolean) {
        super.onPermissionCheckFinish(hasDialogShow)
        mainPageFragment?.onPermissionCheckFinish2()
        secondaryFragment?.refresh()
        if (AdUtils.isBothFeaturesEnabled() && !AdUtils.isFeatureThreeEnabled()) {
            AdNprHelper.show(applicationContext)
        }
        if (!FeatureOption.isRealme() && FeatureOption.isAllExpRegion()) {
            showOrUpdateToolbarNotification(this)
        }
    }

    /**
     * Each task holds only a weak reference and acts only if the referent is still this activity
     * type, so a collected or different activity makes it do nothing.
     */
    private class ToolbarNotificationTask(
        activityRef: WeakReference<Activity?>
    ) :
        ActivityRefRunnable(activityRef) {

        override fun runWithActivity(activityRef: WeakReference<Activity?>) {
            val activity = activityRef.get()
            if (activity is FakeActivity) {
                activity.showToolbarNotification()
            }
        }
    }

    /**
     * Runs initAppComponents for an activity that is still reachable.
     */
    private class SdkInitTask(
        activityRef: WeakReference<Activity?>
    ) :
        ActivityRefRunnable(activityRef) {

        override fun runWithActivity(activityRef: WeakReference<Activity?>) {
            val activity = activityRef.get()
            if (activity is FakeActivity) {
                activity.initAppComponents()
            }
        }
    }

    /**
     * Resets the badge count, queued on every onStart.
     */
    private class RedPointTask(
        activityRef: WeakReference<Activity?>
    ) :
        ActivityRefRunnable(activityRef) {

        override fun runWithActivity(activityRef: WeakReference<Activity?>) {
            val activity = activityRef.get()
            if (activity is FakeActivity) {
                activity.refreshRedPoint()
            }
        }
    }
}
