/*
 * Hosts the app-uninstall screen only in the China region and finishes at once elsewhere. With
 * usage permission, refreshData observes the view model's scan-finished LiveData and starts a
 * scan. A delayed loading dialog covers the scan until a true result swaps in
 * AppUninstallFragment. Without permission, a permission dialog is posted. Cancelling that dialog,
 * or a RESULT_CANCELED activity result, reruns refreshData. The main-thread handler,
 * isDialogShowing and progressDialog are shared across callbacks, and onDestroy clears the pending
 * runnables and the dialog.
 */
package com.oplus.phonemanager.clear.appuninstall

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.appuninstall.fragment.AppUninstallFragment
import com.oplus.phonemanager.clear.appuninstall.viewmodel.AppCleanMainViewModel
import com.oplus.phonemanager.common.ad.BaseAppDistActivity
import com.oplus.phonemanager.common.feature.FeatureOption

class AppUninstallActivity : BaseAppDistActivity() {
    /**
     * Assigned in onCreate before any path that reaches refreshData, which reads it.
     */
    private lateinit var appCleanMainViewModel: AppCleanMainViewModel
    private var permissionLauncher: ActivityResultLauncher<DialogLaunchData>? = null
    private var progressDialog: RotatingLoadingDialog? = null

    private var isDialogShowing = false

    /**
     * Kept as a Lazy so onDestroy can test isInitialized and avoid creating a Handler just to
     * clear callbacks.
     */
    private val handlerLazy = lazy { Handler(Looper.getMainLooper()) }
    private val handler: Handler
        get() = handlerLazy.value


    // Shows the permission dialog; if it stays open it is shown again on resume.
    private val showPermissionDialogRunnable = Runnable {
        // The helper's result is negated, so a false return marks the dialog as showing. The
        // cancel listener clears the flag and reloads.
        isDialogShowing =
            !showCancelableDialog(this) { _, _ ->
                isDialogShowing = false
                refreshData()
            }
    }

    companion object {
        private const val TAG = "AppUninstallActivity"
    }

    /**
     * Always posted with a 200 ms delay and removed when loading ends. A scan finishing in 150 ms
     * therefore never shows the spinner.
     */
    private val showLoadingDialogRunnable = Runnable { toggleLoadingDialog(true) }

    private fun showCancelableDialog(
        activity: Activity,
        cancelDlg: DialogInterface.OnClickListener
    ): Boolean {
        // Passes both launchers, so results of anything the helper starts come back through
        // activityResultLauncher's callback.
        return UsagePermissionHelper.checkUsagePermission(
            activity, cancelDlg, activityResultLauncher, permissionLauncher
        )
    }

    /**
     * Registered as a property initializer, during construction, as AndroidX requires before the
     * activity is started.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        PhoneManagerLog.debug(TAG, "[registerForActivityResult] resultCode: ${result.resultCode}")
        // Only a cancelled result triggers a reload; other result codes are just logged.
        if (result.resultCode == Activity.RESULT_CANCELED) {
            refreshData()
        }
    }

    private fun checkPermissionAndLoad() {
        if (UsagePermissionHelper.hasUsagePermission(this)) {
            handler.postDelayed(showLoadingDialogRunnable, 200L)
            appCleanMainViewModel.scanAppUninstallInfo()
        } else {
            // Without permission the fragment is shown directly, with no scan or loading dialog.
            showUninstallFragment()
        }
    }

    private fun showUninstallFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                    R.id.app_uninstall_container,
                AppUninstallFragment.newInstance())
            .commit()
    }

    private fun initLiveData() {
        // Clears earlier observers first, so repeated refreshData calls do not stack observers
        // that would each replace the fragment.
        appCleanMainViewModel.getScanFinished().removeObservers(this)
        appCleanMainViewModel.getScanFinished().observe(this, { loaded ->
            if (loaded!!) {
                // Only a true value ends loading; a false emission leaves the dialog and the
                // screen as they are.
                toggleLoadingDialog(false)
                showUninstallFragment()
            }
        })
    }

    /**
     * Reached from onCreate, the permission dialog's cancel listener and a cancelled activity
     * result.
     */
    private fun refreshData() {
        initLiveData()
        checkPermissionAndLoad()
    }

    private fun toggleLoadingDialog(show: Boolean) {
        if (show) {
            // The reference is kept so toggleLoadingDialog(false) and onDestroy can dismiss this
            // dialog.
            progressDialog = RotatingLoadingDialog.Builder(
                    this@AppUninstallActivity,
                com.support.dialog.R.style.COUIAlertDialog_Rotating,
                permissionLauncher
            ).let {
                it.setTitle(com.support.progressbar.R.string.coui_loading_view_access_string)
                it.create()?.show() as RotatingLoadingDialog?
            }
        } else {
            // Cancels a still-pending show first, so the delayed runnable cannot open a spinner
            // after loading has finished.
            handler.removeCallbacks(showLoadingDialogRunnable)
            progressDialog?.dismiss()
        }
    }

    override fun shouldUseBlackNavBar(): Boolean = false
    protected override fun getNavBarColorOverride() = 0
    override fun isFullScreenSupported(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_uninstall)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }

        appCleanMainViewModel = ViewModelProvider  (this, ViewModelProvider.NewInstanceFactory()).run {
            get(AppCleanMainViewModel::class.java)
        }

        // Created before the permission runnable can be posted, because that runnable passes
        // permissionLauncher to the helper.
        permissionLauncher = DialogLauncherFactory.create(this)

        findViewById<View>(R.id.app_content_container)
            .also { root ->
                AppBarUtil.setupOnUiThread(this) { topInset: Int ->
                    root.setPadding(0, topInset, 0, 0)
                }
            }

        // finish() does not stop onCreate, so return right after it.
        if (!FeatureOption.isChinaRegion()) {
            finish()
            return
        }

        if (UsagePermissionHelper.hasUsagePermission(this)) {
            refreshData()
        } else {
            // The same 200 ms delay is used when onResume reposts this runnable.
            handler.postDelayed(showPermissionDialogRunnable, 200L)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Every item is reported as handled; only home finishes the activity.
        return true
    }

    override fun onResume() {
        super.onResume()
        // The flag is still true if the dialog was up when the activity paused, so it is posted
        // again.
        if (isDialogShowing) {
            PhoneManagerLog.debug(TAG, "onResume() reshow dialog")
            handler.postDelayed(showPermissionDialogRunnable, 200L)
        }
    }

    override fun onDestroy() {
        if (handlerLazy.isInitialized()) {
            handler.removeCallbacks(showPermissionDialogRunnable)
            handler.removeCallbacks(showLoadingDialogRunnable)
        }
        // Dismissed before super.onDestroy so no dialog window outlives the activity.
        progressDialog?.dismiss()
        super.onDestroy()
    }

}
