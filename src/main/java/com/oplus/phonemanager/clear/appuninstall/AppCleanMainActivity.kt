/*
 * Hosts a three-tab pager (clear, restore, uninstall) that is built only after the usage-access
 * permission is settled. When the permission is granted, the pager also waits until a mode-2 scan
 * through the shared ClearEngineWrapper and the view model's app scan have both finished.
 * onCreateContentView picks the start path: with permission it either builds the pager at once or
 * calls loadScanData; without permission it posts appUsagePermissionRunnable to show the
 * permission dialog. The dialog's button callback and the activity-result callback each end in
 * loadScanData or setupViewPager. loadScanData shows a loading dialog, and once getScanFinished
 * emits true, postFinishLoading hides it and builds the pager on the UI thread.
 */
package com.oplus.phonemanager.clear.appuninstall

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AppUninstallInfoHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.PageFragmentAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.ActivityRefRunnable
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineWrapper
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearIconLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.ShareDataHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpStreamCallback
import com.garberex.appcompat.tablayout.COUITabLayout
import com.garberex.appcompat.tablayout.b
import com.garberex.appcompat.viewpager.COUIViewPager2
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.appuninstall.fragment.AppClearFragment
import com.oplus.phonemanager.clear.appuninstall.fragment.AppRestoreFragment
import com.oplus.phonemanager.clear.appuninstall.fragment.AppUninstallFragment
import com.oplus.phonemanager.clear.appuninstall.viewmodel.AppCleanMainViewModel
import com.oplus.phonemanager.common.ad.BaseAppDistCheckStatementActivity
import com.oplus.phonemanager.common.notification.cancelNotification
import java.lang.ref.WeakReference

class AppCleanMainActivity : BaseAppDistCheckStatementActivity() {
    
    private var loadingDialog: RotatingLoadingDialog? = null
    /**
     * Stays null until setupViewPager creates it, and the null check there keeps later calls from
     * creating another one.
     */
    private var tabLayoutMediator: b? = null
    private var viewPager: COUIViewPager2? = null
    private var tabLayout: COUITabLayout? = null
    private var loadingRequester: ActivityResultLauncher<DialogLaunchData>? = null
    private var permissionRequester: ActivityResultLauncher<DialogLaunchData>? = null
    /**
     * Holds the negation of the last checkPermissionAndShowDialog result and is cleared when any
     * dialog button is pressed; onResume reads it to decide whether to post the dialog again.
     */
    private var dialogShowing: Boolean = false
    private lateinit var appCleanMainViewModel: AppCleanMainViewModel
    private lateinit var tabNames: Array<String>
    private var scanManager: ClearEngineWrapper? = null
    private var shouldRefresh: Boolean = true
    
    /**
     * Main-looper handler for the delayed permission dialog; onDestroy removes all of its
     * callbacks, so a post still pending at destroy never runs.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    
    /**
     * Only a RESULT_CANCELED result is handled. Any other result code is logged and ignored. On
     * cancel, data is reloaded if UsagePermissionHelper.hasUsagePermission is now true; otherwise the tabs are built without the
     * scan.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        PhoneManagerLog.debug("AppCleanMainActivity", "[registerForActivityResult] resultCode: ${result.resultCode}")
        if (result.resultCode == Activity.RESULT_CANCELED) {
            if (UsagePermissionHelper.hasUsagePermission(this)) {
                PhoneManagerLog.debug("AppCleanMainActivity", "[registerForActivityResult] app usage permission: true")
                shouldRefresh = true
                loadScanData()
            } else {
                // Permission is still missing after the return, so the tabs are built with no scan
                // and no loading dialog.
                setupViewPager()
            }
        }
    }
    
    /**
     * Posted with a 200 ms delay from onCreateContentView, and again from onResume while
     * dialogShowing is true; each run builds a fresh button callback before asking for the dialog.
     */
    private val appUsagePermissionRunnable = Runnable {
        PhoneManagerLog.debug("AppCleanMainActivity", "appUsagePermissionRunnable")
        val dialogCallback = DialogInterface.OnClickListener { dialogInterface, i ->
            dialogShowing = false
            // Only the negative button continues. If UsagePermissionHelper.hasUsagePermission is false there, control falls through
            // to setupViewPager so the tabs still appear. Every other button returns without
            // touching the pager.
            when (i) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    val isGranted = UsagePermissionHelper.hasUsagePermission(this)
                    if (isGranted) {
                        shouldRefresh = true
                        loadScanData()
                        return@OnClickListener
                    }
                }
                else -> return@OnClickListener
            }
            setupViewPager()
        }
        // A false result from checkPermissionAndShowDialog leaves dialogShowing true, so a later
        // onResume posts this runnable again; a true result stops that.
        dialogShowing = !checkPermissionAndShowDialog(this, dialogCallback)
    }
    
    /**
     * Shared by two callers: loadScanData registers it on scanManager, and CleanScanTask calls
     * setEnabled(2, false) on it directly when the engine already reports mode 2. onDestroy
     * unregisters it.
     */
    private val scanListener = object : NoOpStreamCallback() {
        override fun setEnabled(mode: Int, isCanceled: Boolean) {
            super.setEnabled(mode, isCanceled)
            PhoneManagerLog.debug("AppCleanMainActivity", "onScanFinish mode = $mode")
            // 2 is the deep scan mode
            if (2 == mode) {
                // LiveData.observe must run on the main thread, so the observer setup and the
                // view-model scan are moved there.
                runOnUiThread {
                    // The observer is attached before the view-model scan starts; a true value
                    // from getScanFinished then ends loading through postFinishLoading.
                    initLiveData()
                    refreshAppData()
                }
            }
        }
    }
    
    override fun onCreateContentView() {
        super.onCreateContentView()
        setContentView(R.layout.clear_app_main_activity)
        
        val contentView = findViewById<View>(R.id.content)
        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tab_layout)
        // NewInstanceFactory builds AppCleanMainViewModel with its no-argument constructor, and
        // the provider returns the same instance for this activity's store.
        appCleanMainViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AppCleanMainViewModel::class.java)
        
        // Order must match createFragment (0 clear, 1 restore, 2 uninstall), and the array's size
        // also gives getItemCount.
        tabNames = arrayOf(
            getString(R.string.clear_scene_app_clear_title),
            getString(R.string.clear_scene_app_restore_title),
            getString(R.string.clear_scene_app_uninstall_main_title)
        )
        
        // The activity is registered as a holder here and removed again in onDestroy.
        val holder = ShareDataHolder.getInstance(this)
        holder.addHolder(this)
        scanManager = holder.getClearEngine(this)
        
        // Without UsagePermissionHelper.hasUsagePermission, scanning is deferred. The permission dialog is posted after a 200 ms
        // delay instead.
        if (UsagePermissionHelper.hasUsagePermission(this)) {
            // Already finished means both the mode-2 engine state and the AppUninstallInfoHolder
            // config are present, so the pager is built without a loading dialog.
            if (isScanFinished()) {
                setupViewPager()
            } else {
                loadScanData()
            }
        } else {
            shouldRefresh = false
            handler.postDelayed(appUsagePermissionRunnable, 200L)
        }
        
        // The status bar height reported by AppBarUtil becomes the content view's top padding.
        AppBarUtil.setupOnUiThread(this) { statusBarHeight ->
            contentView?.setPadding(0, statusBarHeight, 0, 0)
        }
    }
    
    /**
     * Passes activityResultLauncher, whose callback handles the RESULT_CANCELED return, and
     * permissionRequester, created in onCreate. The Boolean returned drives dialogShowing in
     * appUsagePermissionRunnable.
     */
    private fun checkPermissionAndShowDialog(activity: Activity, listener: DialogInterface.OnClickListener): Boolean {
        PhoneManagerLog.debug("AppCleanMainActivity", "[checkPermissionAndShowDialog]")
        return UsagePermissionHelper.checkUsagePermission(activity, listener, activityResultLauncher, permissionRequester)
    }
    
    /**
     * The loading dialog shown first is hidden only by postFinishLoading, once getScanFinished
     * emits true. If the scan is already done, the engine is skipped; otherwise scanListener is
     * registered and CleanScanTask runs on TaskExecutor. With a null scanManager and an unfinished
     * scan, nothing further starts here.
     */
    private fun loadScanData() {
        showLoadingDialog(true)
        if (isScanFinished()) {
            initLiveData()
            refreshAppData()
        } else {
            scanManager?.let {
                it.addListener(scanListener)
                // The task reaches the activity only through a WeakReference, so a queued task
                // does not hold the activity, and it returns early once the reference is cleared.
                TaskExecutor.executeTask(CleanScanTask(WeakReference(this)))
            }
        }
    }
    
    private fun refreshAppData() {
        if (UsagePermissionHelper.hasUsagePermission(this)) {
            appCleanMainViewModel.scanAppUninstallInfo()
        }
    }
    
    private fun initLiveData() {
        // Removing earlier observers first keeps repeated calls, from loadScanData and from
        // scanListener, from stacking observers that would each call postFinishLoading.
        appCleanMainViewModel.getScanFinished().removeObservers(this)
        appCleanMainViewModel.getScanFinished().observe(this, Observer<Boolean> { scanFinished ->
            if (scanFinished) {
                postFinishLoading()
            }
        })
    }
    
    /**
     * Can run more than once, for example after the scan or after a permission result. The adapter
     * and the tab link are each created only while missing, but the intent checks below select
     * index 2 again on every call.
     */
    private fun setupViewPager() {
        val pager = viewPager
        if (pager != null && pager.adapter == null) {
            pager.setOffscreenPageLimit(1)
            pager.getChildAt(0).isNestedScrollingEnabled = false
            pager.adapter = object : PageFragmentAdapter(this) {
                override fun getItemCount(): Int = tabNames.size
                
                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        // Index 2, and any index beyond it, gives the uninstall fragment, created
                        // with true.
                        0 -> AppClearFragment.newInstance()
                        1 -> AppRestoreFragment.newInstance()
                        else -> AppUninstallFragment.newInstance(true)
                    }
                }
            }
        }
        
        val tabLayoutVal = tabLayout
        val viewPagerVal = viewPager
        if (tabLayoutVal != null && viewPagerVal != null && tabLayoutMediator == null) {
            tabLayoutMediator = b(tabLayoutVal, viewPagerVal) { tab, position ->
                if (position < tabNames.size) {
                    tab.n(tabNames[position])
                }
            }
            tabLayoutMediator?.a()
        }
        
        // Any one of these three entry extras opens the pager on index 2, the uninstall tab per
        // createFragment.
        val fromAppManager = hasIntentExtra("key_enter_app_clear_from", "app_manager")
        val fromDialog = hasIntentExtra("enter_from", "dialog")
        val fromRemote = hasIntentExtra("key_enter_app_clear_from", "from_remote_clear")
        if (fromAppManager || fromDialog || fromRemote) {
            viewPager?.n(2, false)
        }
        
        // A notification entry also lands on index 2, and notification 4114 is cancelled on each
        // call that sees this extra.
        if (hasIntentExtra("enter_from", "notification")) {
            viewPager?.n(2, false)
            cancelNotification(this, 4114)
        }
    }
    
    private fun showLoadingDialog(show: Boolean) {
        if (show) {
            val builder = RotatingLoadingDialog.Builder(this, com.support.dialog.R.style.COUIAlertDialog_Rotating, loadingRequester)
            builder.setTitle(com.support.progressbar.R.string.coui_loading_view_access_string)
            val dialog = builder.create()
            // loadingDialog stays null when builder.create() returns null, so a later hide does
            // nothing.
            loadingDialog = if (dialog != null) dialog.show() as RotatingLoadingDialog? else null
        } else {
            // Hiding keeps the reference; the next show replaces it.
            loadingDialog?.dismiss()
        }
    }
    
    private fun postFinishLoading() {
        // runOnUiThread runs the block at once when called on the main thread, as from the
        // LiveData observer, and posts it otherwise.
        runOnUiThread {
            showLoadingDialog(false)
            setupViewPager()
        }
    }
    
    override fun shouldUseBlackNavBar() = false
    
    override fun isFullScreenSupported() = false
    
    override fun getNavBarColorOverride() = 0
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both launchers are created in onCreate, since activity-result launchers must be
        // registered before the activity is started.
        loadingRequester = DialogLauncherFactory.create(this)
        permissionRequester = DialogLauncherFactory.create(this)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Teardown clears the icon cache, unregisters scanListener so a late scan callback no
        // longer reaches this activity, removes the holder and drops pending permission-dialog
        // posts.
        ClearIconLoader.getInstance().clearCache()
        scanManager?.unregisterListener(scanListener)
        ShareDataHolder.getInstance(this)?.removeHolder(this)
        handler.removeCallbacksAndMessages(null)
    }
    
    /**
     * Returns true for every item, so the superclass never handles any of them; only home has an
     * effect, which is to finish the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }
    
    override fun onRestart() {
        super.onRestart()
        // Resets the TrashClearUtils cache each time the activity comes back from the stopped
        // state.
        TrashClearUtils.resetCache()
    }
    
    override fun onResume() {
        super.onResume()
        if (dialogShowing) {
            PhoneManagerLog.debug("AppCleanMainActivity", "onResume() reshow dialog")
            handler.postDelayed(appUsagePermissionRunnable, 200)
        }
    }
    
    private fun isScanFinished(): Boolean {
        // Both isCleaning(2) and a set config are required. A null scanManager counts as not
        // finished.
        return scanManager?.let { it.isCleaning(2) && AppUninstallInfoHolder.getInstance().config != null } ?: false
    }
    
    /**
     * Matches only when the String under key equals value exactly, so a missing key gives false.
     */
    private fun hasIntentExtra(key: String, value: String): Boolean {
        return try {
            val extra = intent.getStringExtra(key)
            extra != null && extra == value
        } catch (e: ClassCastException) {
            PhoneManagerLog.debug("AppCleanMainActivity", "intent error,key = $key,from = $value, $e")
            false
        }
    }
    
    companion object {
        var usagePermissionGranted = false
    }
    
    /**
     * Runs on TaskExecutor. If the engine already reports mode 2, it calls
     * scanListener.setEnabled(2, false) itself, so loading ends through the same path as a real
     * scan; otherwise it starts scan2 in mode 2 with scanListener.
     */
    private class CleanScanTask(activityRef: WeakReference<Activity?>) : ActivityRefRunnable(activityRef) {
        override fun runWithActivity(activityRef: WeakReference<Activity?>) {
            val activity = activityRef.get()
            // Returns without work when the reference has been cleared or holds some other
            // Activity type.
            if (activity !is AppCleanMainActivity) {
                return
            }
            val engine = activity.scanManager
            if (engine != null && engine.isCleaning(2)) {
                PhoneManagerLog.debug("AppCleanMainActivity", "getCleanAndAppData isScanFinish")
                activity.scanListener.setEnabled(2, false)
            } else {
                PhoneManagerLog.debug("AppCleanMainActivity", "getCleanAndAppData scan MODE_DEEP")
                activity.scanManager?.scan2(2, activity.scanListener, false, false)
            }
        }
    }
}
