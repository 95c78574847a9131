/*
 * Runs the clear page: it hosts a ClearPreferenceFragment, builds a disk cache in the background,
 * clears several notifications and records timestamps and flags in shared preferences. onCreate
 * reads the intent extras before theming and super.onCreate, and stops early when the user is
 * locked. The base class then calls onCreateStatementView, which sets the layout, submits
 * cacheTask and posts initView 17 ms later. initView builds the fragment, which later answers the
 * base class's popup and scroll queries. The cache field and the volatile isDestroyed flag are
 * shared between cacheTask and onDestroy, under a lock on the activity.
 */
package com.oplus.phonemanager.clear

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.res.Configuration
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.CardFeatureGate
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanEventLogger
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheManager
import com.avast.android.sdk.antivirus.partner.obfuscated.DiskCacheBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DiskLruCacheClient
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolTipPopup
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateManagerStub
import com.avast.android.sdk.antivirus.partner.obfuscated.WeakRunner
import com.avast.android.sdk.antivirus.partner.obfuscated.logInfoName
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.clear.category.data.AppScanViewModule
import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath
import com.oplus.phonemanager.clear.utils.reportClearPageExposure
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.abtest.AbTestHolder
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.ad.BaseAppDistCheckStatementActivity
import com.oplus.phonemanager.common.booting.BaseBootingPopupActivity
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.cancelNotification
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.updatelib.StartType
import java.lang.ref.WeakReference
import java.util.concurrent.FutureTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hooks into the statement, popup and permission flow of its base classes, and leaves the page
 * content to the fragment created in initView.
 */
@SuppressLint("ScreencaptureDetector")
class ClearMainActivity : BaseAppDistCheckStatementActivity() {
    /**
     * Set only in initView, so showClearStatsTips returns early until the view has been built.
     */
    private var toolbar: COUIToolbar? = null

    /**
     * Null from onCreate until the delayed initView runs; every use is a safe call, so
     * fragment-backed queries return null or false until then.
     */
    private var fragment: ClearPreferenceFragment? = null

    /**
     * whether clear activity is paused
     */
    private var isPaused = false

    /**
     * Written on the main thread in onDestroy and read by cacheTask on a TaskExecutor thread, so a
     * write must be visible across threads.
     */
    @Volatile
    private var isDestroyed = false
    /**
     * Bound to the main looper; onDestroy removes all its callbacks and messages, which drops a
     * pending initView if the activity dies within the 17 ms delay.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    // set to true by the fragment callback; enables the clear stats tips
    private var mClearStatsTipsEnabled = false
    /**
     * Set through setConfigChangeListener, called from onConfigurationChanged and set to null in
     * onDestroy.
     */
    private var mConfigChangeListener: ConfigChangeListener? = null
    private var fragmentContainer: ViewGroup? = null
    /**
     * Assigned only inside cacheTask's synchronized block while the activity is alive; onDestroy
     * releases and clears it under the same lock.
     */
    private var cache: DiskLruCacheClient? = null
    /**
     * Returns true on every path; the boolean only lets the task be submitted as a FutureTask.
     */
    private val cacheTask = FutureTask {
        // Skips all disk work when the activity was destroyed before the task started.
        if (isDestroyed) {
            return@FutureTask true
        }
        // 100 * 1048576 bytes
        val built = DiskCacheBuilder(applicationContext).setCacheSize(
            NumberUtils.multiply(
                100,
                1048576L
            ).toInt()
        ).build()
        // Loads outside the lock, so onDestroy does not wait on disk I/O to take the lock.
        built?.loadCaches(arrayOf(CacheManager::class.java))
        // Checks isDestroyed again under the lock, because onDestroy may have run while the caches
        // loaded. If it did, this task owns the built cache and releases it. Otherwise it
        // publishes the cache for onDestroy to release. Both sides lock the same activity
        // instance, so only one of them ever closes a given cache.
        synchronized(this@ClearMainActivity) {
            if (isDestroyed) {
                built?.releaseCaches(arrayOf(CacheManager::class.java))
                built?.close()
            } else {
                cache = built
            }
        }
        return@FutureTask true
    }

    /**
     * Submitted from onCreateStatementView and removed in onDestroy. The as? cast yields null
     * rather than throwing if the service is not a NotificationManager, and then the cancel is
     * skipped.
     */
    private val clearNotificationTask: Runnable = Runnable {
        val notificationManager =
            BaseApplication.appContext.getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(2)
        val trashScanPath = AppTrashScanPath.instance
        // Falls back to the activity itself if reading the application context throws.
        trashScanPath.init(runCatching { BaseApplication.appContext }.getOrDefault(this))
        // The update check with StartType.AdConfig runs only when native ads are enabled.
        if (AdHelper.isNativeAdEnabled()) {
            UpdateManagerStub.checkUpdate(StartType.AdConfig)
        }
    }
    /**
     * A new popup is created on each showTipsWindow call. onPause dismisses the current one and
     * onDestroy destroys it.
     */
    private var tooltip: ToolTipPopup? = null


    /**
     * These four ids are passed unchanged to AbTestUtil, which builds both getPageId and
     * getPageName from them.
     */
    private val adPlacementIds = listOf(
        "1004485",
        "1004012",
        AdSlotIds.getPrimaryAdId(),
        AdSlotIds.getSecondaryAdId()
    )

    /**
     * Lets the background work in onCreate reach the activity through get(), which is checked for
     * null on each access.
     */
    private val mSelfRef = WeakReference(this)

    /**
     * Holds the "enter_from" extra; initView compares it with "notification" and hands it to the
     * fragment, with "" in place of null.
     */
    private var callerPackage: String? = null

    override fun shouldSkipNotificationCheck(): Boolean = false

    override fun isSecondaryStatementEnabled(): Boolean = true

    /**
     * Uses postValue, so the loading flag is cleared even if finish is called off the main thread.
     */
    override fun finish() {
        super.finish()
        PhoneManagerLog.debug(TAG, "finish")
        DataInjectorUtils.loadingState.postValue(false)
    }


    /**
     * Order matters: extras are read first so the A/B call gets the caller, and the theme is
     * applied before super.onCreate creates the window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        CleanEventLogger.instance.flush()
        // 先读取 intent extras，传递入参到 abtest sdk
        readIntentExtras()
        applyThemeWithSplash(CommonR.style.AppBaseTheme_NoActionBar_DisablePreview, savedInstanceState)
        super.onCreate(savedInstanceState)
        Trace.beginSection("cleanMain#onCreate")
        if (!VolumeEnvironment.isUserUnlocked(this)) {
            PhoneManagerLog.warn(TAG, "onCreate but user locked")
            // finish() does not return from onCreate, so the Trace section is ended here.
            finish()
            Trace.endSection()
            return
        }
        PhoneManagerLog.debug(TAG, "onCreate callerPkg:$callerPackage")
        AbTestUtil.updateAbTestData(AbTestHolder.variant.toString())

        // This runs only for unlocked users, after the A/B data has been updated.
        requestSplash()

        // First access here creates the view model through viewModels(), which is declared at the
        // bottom of the class.
        scanViewModel.initAppInfoList(BaseApplication.appContext)
        WeakRunner(mSelfRef).execute { weakRef ->
            weakRef.get()?.lifecycleScope?.launch(Dispatchers.IO) {
                // The device info events are logged only after the statement has been accepted.
                if (AppSettings.isStatementAccepted(BaseApplication.appContext)) {
                    logInfoName("devices_version", 14)
                    logInfoName("devices_network_type", 15)
                }
                val entryType = weakRef.get()?.intent?.getStringExtra("enter_from")
                // Entering from the notification stores the current time under "storageSpaceAlarm"
                // and resets "storageSpaceAlarmKey" to 0.
                if ("notification" == entryType) {
                    PhoneManagerLog.debug(TAG, "onCreate from notification")
                    SharedPreferencesUtil.put(
                        BaseApplication.appContext,
                        "storageSpaceAlarm",
                        System.currentTimeMillis()
                    )
                    SharedPreferencesUtil.put(
                        BaseApplication.appContext,
                        "storageSpaceAlarmKey",
                        0
                    )
                }
                // These two notifications are cancelled on every entry, whatever the entry type.
                cancelNotification(BaseApplication.appContext, 4301)
                cancelNotification(BaseApplication.appContext, 4100)
            }
        }
        Trace.endSection()
    }


    /**
     * Returns null until initView has created the fragment.
     */
    override fun getScrollView(): RecyclerView? {
        return fragment?.getRecyclerView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDisplayHomeAsUpEnabled()
        // The conditions are checked in order and stop at the first true one, so
        // handleConfigChange is not even called when isAnyProtectionSupported returns true.
        if (FeatureOption.isAnyProtectionSupported() || handleConfigChange(newConfig) || shouldRecreateOnUnfold(newConfig)) {
            mConfigChangeListener?.onConfigChanged()
        }
    }


    /**
     * Hides the up arrow while embedded. It refreshes the embedded state first, so the decision
     * uses the current configuration.
     */
    private fun updateDisplayHomeAsUpEnabled() {
        updateEmbeddedState()
        supportActionBar?.let {
            PhoneManagerLog.debug(TAG, "updateDisplayHomeAsUpEnabled() embedding=${isEmbedded}")
            it.setDisplayHomeAsUpEnabled(!isEmbedded)
        } ?: PhoneManagerLog.warn(TAG, "updateDisplayHomeAsUpEnabled() getSupportActionBar = null!")
    }


    /**
     * The base class calls this once the statement step is done. The layout must be set before
     * initView, which runs 17 ms later, looks up the container and toolbar.
     */
    override fun onCreateStatementView() {
        PhoneManagerLog.debug(TAG, "onCreateView")
        super.onCreateStatementView()
        Trace.beginSection("main#onCreateView")
        setContentView(CommonR.layout.clear_preference_fragment_layout)
        // Started before the view is built, so cache loading overlaps with layout.
        runCacheTask()
        mHandler.postDelayed({ initView() }, 17L)
        TaskExecutor.executeDeprecated(clearNotificationTask)
        SharedPreferencesUtil.put(
            BaseApplication.appContext,
            "sp_last_clear_time",
            System.currentTimeMillis()
        )
        // Resets the red point result for id 2, the same id the shared view model uses for this
        // page.
        RedPointManager.resetResultAsync(2)
        Trace.endSection()
    }

    private fun initView() {
        fragmentContainer = findViewById(CommonR.id.fragment_container)
        toolbar = findViewById(R.id.toolbar)
        toolbar?.setTitle(getString(R.string.clear_app_name))
        fragmentContainer?.let { container ->
            ViewCompat.setNestedScrollingEnabled(container, true)
            // The first lambda applies the app bar height as top padding on the container. The
            // second sends navigation clicks to the same back handling as the back key.
            AppBarUtil.setupActivityToolbar(
                this,
                { topPadding: Int ->
                    container.setPadding(
                        0,
                        topPadding,
                        0,
                        0
                    )
                },
                { _: View ->
                    handleBackPress()
                }
            )
        }

        updateDisplayHomeAsUpEnabled()
        // Built with the entry value and attached in place of whatever the container held.
        fragment = ClearPreferenceFragment(callerPackage ?: "")
        supportFragmentManager.beginTransaction().replace(CommonR.id.fragment_container, fragment!!)
            .commit()
        // Fires when the fragment finishes its work. It enables the tips and shows them at once,
        // without the 700 ms delay used from onResume.
        fragment?.setCallback(object : ClearPreferenceFragment.Callback {
            override fun onComplete() {
                mClearStatsTipsEnabled = true
                showClearStatsTips(false)
            }
        })
        // Only a "notification" entry marks the shared summary view model as clearing.
        if ("notification" == callerPackage) {
            val vm = DataInjectorUtils.getSharedVm("main_entry_summary")
            if (vm is EntryInfoViewModel) {
                vm.clearing.value = true
            }
        }
        TaskExecutor.executeDeprecated { reportClearPageExposure(callerPackage) }
    }

    /**
     * The order matters. isDestroyed is set before cacheTask is removed, so a task already running
     * sees it under the lock.
     */
    override fun onDestroy() {
        super.onDestroy()
        CleanEventLogger.instance.flush()
        isDestroyed = true
        mHandler.removeCallbacksAndMessages(null)
        tooltip?.destroy()
        PhoneManagerLog.debug(TAG, "onDestroy()")
        CardFeatureGate.onPageDestroyed()
        TaskExecutor.removeTask(clearNotificationTask)
        try {
            PhoneManagerLog.debug(TAG, "onDestroy before relaseCache")
            // When removeTask reports false, any published cache is released and closed here under
            // the lock. A task that publishes later sees isDestroyed and closes its own cache
            // instead.
            if (!TaskExecutor.removeTask(cacheTask)) {
                synchronized(this) {
                    cache?.let {
                        it.releaseCaches(arrayOf(CacheManager::class.java))
                        it.close()
                    }
                    cache = null
                }
                PhoneManagerLog.debug(TAG, "onDestroy after relaseCache")
            }
            // All cache cleanup sits inside the try, so a failure is logged and does not interrupt
            // onDestroy.
            ImageLoader.getInstance().clearCache(applicationContext)
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "onDestroy clear lru cache error: " + e.message)
        }

        // release the listener when the activity is destroyed
        if (mConfigChangeListener != null) {
            mConfigChangeListener = null
        }
    }

    /**
     * The back key is always consumed and super is skipped for it, so default back handling never
     * runs from this path.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        PhoneManagerLog.debug(TAG, "[onKeyDown] keyCode=$keyCode,event=$event")
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Records id 2 as the paused entry and dismisses a visible tooltip, swallowing errors the
     * dismiss throws.
     */
    override fun onPause() {
        super.onPause()
        PhoneManagerLog.debug(TAG, "onPause()")
        isPaused = true
        val vm = DataInjectorUtils.getSharedVm("main_entry_summary")
        if (vm is EntryInfoViewModel) {
            vm.pausedEntryUniqueId.value = 2
        }
        tooltip?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Throwable) {
                    PhoneManagerLog.error(TAG, "onPause nearToolTips dismiss: " + e.message)
                }
            }
        }
    }

    /**
     * Resets the trash cache when the page comes back from the stopped state.
     */
    override fun onRestart() {
        super.onRestart()
        PhoneManagerLog.debug(TAG, "onRestart()")
        TrashClearUtils.resetCache()
    }

    /**
     * Selects entry 2 and clears the paused id only if this page set it. Example: onPause sets 2
     * and onResume sets it back to 0, but a value of 5 left by another entry stays as it is.
     */
    override fun onResume() {
        super.onResume()
        PhoneManagerLog.debug(TAG, "onResume()")
        isPaused = false
        CardFeatureGate.onPageResumed()
        val vm = DataInjectorUtils.getSharedVm("main_entry_summary")
        if (vm is EntryInfoViewModel) {
            vm.selectEntryUniqueId.value = 2
            val value = vm.pausedEntryUniqueId.value
            if (value != null && value == 2) {
                vm.pausedEntryUniqueId.value = 0
            }
        }

        SharedPreferencesUtil.put(
            this,
            "clear_red",
            false
        )

        // Has no effect until the fragment callback has enabled the tips; then it shows them after
        // 700 ms.
        showClearStatsTips(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A scene card's page (request 12) is back: the photo cards show what it left.
        if (requestCode == 12) {
            // This runs for any resultCode. Each key is passed to notifyDelete with false.
            listOf("screenshotphoto", "continuousshotphoto", "recentdelete")
                .forEach { fragment?.sceneManager?.notifyDelete(it, false) }
        }
    }

    /**
     * On a configuration change the fragment is removed, and the commit happens before super saves
     * the state. initView then builds a new fragment in the recreated activity.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (null != fragment) {
            if (isChangingConfigurations) {
                supportFragmentManager.beginTransaction().remove(fragment!!).commit()
            }
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Example: isCleaning(1) true with pending count 3 returns true. The same with count 2 and
     * isClearing false returns false. No fragment yet returns false.
     */
    override suspend fun isOtherPopupWaiting(): Boolean {
        val scanState = fragment?.getPendingCount()
        val isScanFinish = fragment?.cleanManager?.isCleaning(1) ?: false
        val isClearing: Boolean = fragment?.isClearing ?: false
        PhoneManagerLog.debug(TAG, "[canLooper] scanState=$scanState,isScanFinish=$isScanFinish")
        // wait while the fragment is still scanning or clearing
        return isScanFinish && (scanState == 3 || isClearing)
    }

    override fun shouldStartLooper(): Boolean = true

    override fun getCurrentPopupType(): BaseBootingPopupActivity.PopupType {
        return BaseBootingPopupActivity.PopupType.CLEAN
    }

    override fun getPageId(): String {
        return AbTestUtil.getAdPayloadJson(adPlacementIds)
    }

    override fun getPageName(): String {
        return AbTestUtil.getAdExtraJson(adPlacementIds)
    }

    /**
     * Returns false while the fragment is not yet created.
     */
    override suspend fun isShowOtherPopup(): Boolean {
        return fragment?.hasCleanableContent() ?: false
    }

    fun setConfigChangeListener(configChangeListener: ConfigChangeListener?) {
        mConfigChangeListener = configChangeListener
    }


    /**
     * Runs before super.onCreate. A failure to read the extra leaves callerPackage null, and the
     * A/B calls still run with null.
     */
    private fun readIntentExtras() {
        try {
            callerPackage = intent.getStringExtra("enter_from")
        } catch (e: Exception) {
            PhoneManagerLog.debug(TAG, "onCreate: exception ", e)
        }

        isFromInner = AbTestUtil.isSpecialEntry(callerPackage)
        AbTestUtil.reportFromType(callerPackage)
    }


    private fun runCacheTask() {
        TaskExecutor.submitTask(cacheTask)
    }

    /**
     * Shows nothing unless three things hold: the fragment callback enabled the tips, the toolbar
     * has a menu view, and the page is not paused. Example: onResume before the callback returns
     * at once.
     */
    private fun showClearStatsTips(fromOnResume: Boolean) {
        if (!mClearStatsTipsEnabled) {
            return
        }
        if (toolbar == null || toolbar?.getMenuView() == null) {
            return
        }
        // Activity onPause时
        if (isPaused) {
            return
        }
        PhoneManagerLog.debug(TAG, "showClearStatsMoveTips fromResume: $fromOnResume")
        if (fromOnResume) {
            // coming from onResume: show the tips after a delay
            fragmentContainer?.postDelayed({ this.showTipsWindow() }, 700L)
        } else {
            showTipsWindow()
        }
    }

    /**
     * The tip shows only once. The "sp_clear_stats_move_tips_first" flag is set to false before
     * showing, and again on dismiss.
     */
    private fun showTipsWindow() {
        tooltip = ToolTipPopup(this)
        tooltip?.let { tips ->
            tips.setAutoDismiss(true)
            // 是否首次进入页面
            if (!SharedPreferencesUtil.getValue(
                    this,
                    "sp_clear_stats_move_tips_first",
                    true
                )
            ) {
                // Once the flag is false, the newly created popup is dismissed if showing and the
                // method stops.
                if (tips.isShowing) {
                    tips.dismiss()
                }
                return
            }
            if (tips.isShowing) {
                return
            }
            SharedPreferencesUtil.put(
                this,
                "sp_clear_stats_move_tips_first",
                false
            )
            tips.setContent(resources.getString(R.string.clear_stats_move_tips))
            try {
                // Anchored to the toolbar menu view, with a vertical offset of -8 dp converted to
                // pixels. A failure to show is logged and skipped.
                tips.showWithDirection(
                    toolbar?.getMenuView(), 32, true,
                    0, ScreenUtils.dip2px(
                        this, -8f
                    )
                )
            } catch (th: Throwable) {
                PhoneManagerLog.error(TAG, "showClearStatsMoveTips nearToolTips showWithDirection: " + th.message)
            }
            tips.setDismissCallback {
                SharedPreferencesUtil.put(
                    this,
                    "sp_clear_stats_move_tips_first",
                    false
                )
            }
        }
    }


    override fun onPermissionCheckFinish(hasPermissionDialogShow: Boolean) {
        super.onPermissionCheckFinish(hasPermissionDialogShow)
        // On this brand, finishing the permission check runs the same shortcut check as back, staying on the page.
        if (FeatureOption.isOnePBrand()) {
            fragment?.checkAndAddShortCut(this, false)
        }
    }

    /**
     * Shared by the back key and toolbar navigation. Does nothing before the fragment exists.
     */
    private fun handleBackPress() {
        fragment?.let {
            it.checkAndAddShortCut(this@ClearMainActivity)
        }
    }

    /**
     * Implemented by code registered through setConfigChangeListener. It is called only when
     * onConfigurationChanged's conditions pass.
     */
    interface ConfigChangeListener {
        fun onConfigChanged()
    }

    /**
     * Created lazily and scoped to this activity through the AndroidX viewModels delegate.
     */
    private val scanViewModel: AppScanViewModule by viewModels()

    companion object {
        private const val TAG = "ClearMainActivity"
    }
}
