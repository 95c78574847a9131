/*
 * Gates a subclass's content behind a consent flow that is re-decided on each resume.
 * checkStatementStatue picks the step that the current settings call for, setAutoShowDialog parks
 * that step's LiveData in autoShowDialogData, and autoShowDialogRunnable sets it true after the
 * enter animation or 500 ms after onResume. Each dialog's result callback writes StatementHelper
 * state, then moves to another step, calls onAdvanceFunctionChanged or finishes. onStatementAgreed
 * builds the subclass view once and starts the notification check, and the end of that check may
 * lead to the usage-access or virus-data dialog. The main handler, autoShowDialogData and the step
 * flags in statementViewModel are the state these paths share.
 */
package com.oplus.phonemanager.common.widget

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.ActivityUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AdPlatformHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanupState
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearBoostWidgetManager
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearWidgetHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.DateFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DccUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationTipsCardManager
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TimeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.ZeroLaunchHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.helper.SdkInitHelper
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base activity that leads the user through a chain of consent dialogs. Each dialog is driven by a
 * Boolean LiveData step on statementViewModel: firstStep through fifthStep, seventhStep and
 * eighthStep, with no sixthStep. When a step turns true, its observer launches the matching
 * DialogCrossActivity 50 ms later. The result handler then clears the step. The notification and
 * usage-access checks start only from onStatementAgreed, after the chain ends.
 */
abstract class BaseUserStatementActivity : BaseActivity() {
    /**
     * Main-thread handler for the delayed work in this class. The named runnables are fields so
     * that onStop and onDestroy can remove them by reference. The 50 ms lambdas posted by the step
     * observers are not kept anywhere, so nothing here removes them.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Kept so that the pendingState observer built in checkAndShowAppUsagePermissionDialog can
     * detach itself once pendingState turns true. notificationPermissionObserver plays the same
     * part for checkNotificationPermissionDelay.
     */
    private var appUsagePermissionObserver: Observer<Boolean>? = null
    private var notificationPermissionObserver: Observer<Boolean>? = null
    /**
     * Set only by the finish override. bottomDialogRunnable and showAdvanceFunctionDialog skip
     * their dialog only when this is true and isFinishing is true as well.
     */
    private var isFinishCalled = false
    /**
     * Once true, onStatementAgreed does not build the view or start the notification check again,
     * and onConfigurationChanged stops reshowing steps. Subclasses reset it through
     * updateStatementState.
     */
    private var statementHandled = false
    /**
     * The launchers stay null when onCreate returns early. Each show method reaches its dialog
     * through ?.let, so a null launcher means that dialog is silently skipped. The step launchers
     * are registered in initStatement and the permission launcher in registerPermissionLauncher,
     * both from onCreate, because the Activity Result API requires registration before the
     * activity is started.
     */
    private var notificationPermissionLauncher: ActivityResultLauncher<String>? = null
    private var appUsageDialogLauncher: ActivityResultLauncher<DialogLaunchData>? = null
    private var notificationGuideLauncher: ActivityResultLauncher<DialogLaunchData>? = null
    protected lateinit var statementViewModel: CleanupState
    private var statementLauncher: ActivityResultLauncher<Intent>? = null
    private var basicFunctionLauncher: ActivityResultLauncher<Intent>? = null
    private var stillBasicFunctionLauncher: ActivityResultLauncher<Intent>? = null
    private var advanceDialogActivityLauncher: ActivityResultLauncher<Intent>? = null
    private var newFunctionLauncher: ActivityResultLauncher<Intent>? = null
    private var realmeDialogLauncher: ActivityResultLauncher<Intent>? = null
    private var adNprDialogLauncher: ActivityResultLauncher<Intent>? = null
    private var virusUpdateRuleLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * The single step queued to be set true next. setAutoShowDialog overwrites it, so a later
     * queue call replaces an earlier one, and null means nothing is queued. onResume posts
     * autoShowDialogRunnable only when this is non-null.
     */
    private var autoShowDialogData: MutableLiveData<Boolean>? = null
    /**
     * False until onPermissionCheckFinish runs. That method sets it back to false when the
     * virus-data dialog is shown, and isStatementCheckPending reports it.
     */
    private var permissionChecked = false

    /**
     * Set when the first-step dialog is answered. The onResume that follows the dialog activity's
     * return then skips checkStatementStatue once and clears the flag, leaving the step set by
     * that answer to its own observer.
     */
    private var skipStatementCheck = false

    /**
     * Taken from the "enter_from" extra in onCreate and passed as dialogFrom to every step dialog.
     * The virus-data dialog passes "FakeActivity" instead.
     */
    private var dialogEnterFrom: String = "BaseUserStatementActivity"

    /**
     * Posted 700 ms after checkNotificationPermissionDelay. Where runtime notification requests
     * are not supported, it falls back to the guide dialog when NotificationTipsCardManager allows
     * one, and otherwise ends the permission check at once.
     */
    private val notificationPermissionRunnable = Runnable {
        PhoneManagerLog.debug(TAG, "notificationPermissionRunnable")
        if (!FeatureOption.isNotificationPermissionRequestSupported()) {
            if (NotificationTipsCardManager.shouldShowNotificationDialog(this)) {
                showNotificationGuideDialog()
            } else {
                onPermissionCheckFinish()
            }
        } else {
            checkNotificationPermission()
        }
    }

    /**
     * Stamps DataInjectorUtils.lastUpdateTime and opens the usage-access dialog through
     * appUsageDialogLauncher. Its callback only logs the result type.
     */
    private val appUsagePermissionRunnable = Runnable {
        DataInjectorUtils.lastUpdateTime = System.currentTimeMillis()
        UsagePermissionHelper.showUsageAccessDialog(this, { _, type ->
            PhoneManagerLog.debug(TAG, "checkAndShowAppUsagePermissionDialog type=$type")
        }, null, appUsageDialogLauncher)
    }

    /**
     * Shows the first-step statement dialog for the firstStep observer. The guard lets it run
     * unless finish() was called here and the activity is also finishing.
     */
    private val bottomDialogRunnable = Runnable {
        if (!isFinishCalled || !isFinishing) {
            showBottomDialogIfNeeded()
        }
    }

    /**
     * Fires the queued step by posting true, then clears the queue. Because of this, a step queued
     * once fires once even though both onEnterAnimationComplete and onResume post this runnable.
     * postValue hands the change to the main thread, so the step observer runs after this runnable
     * returns. onStop removes any pending run.
     */
    private val autoShowDialogRunnable = Runnable {
        autoShowDialogData?.postValue(true) ?: run {
            PhoneManagerLog.debug(TAG, "autoShowDialogRunnable with null show dialog")
        }
        setAutoShowDialog(null)
    }

    /**
     * True when the advance statement feature exists and StatementHelper still holds the statement
     * as unconfirmed. It drives the fourth step in checkStatementStatue and onStart, and while it
     * holds, onCreate clears the loading state.
     */
    protected open fun isStatementEnabled(context: Context): Boolean {
        return FeatureOption.isAdvanceStatementSupported() && StatementHelper.isStatementUnconfirmed(context)
    }

    /**
     * Read only by onAdvanceFunctionChanged. It matters only when the user refused and one-key
     * optimisation could be restarted instead of finishing.
     */
    protected open fun isSecondaryStatementEnabled(): Boolean {
        return false
    }

    /**
     * When true and the advance statement is supported, the first-step dialog uses typicalId 0
     * instead of 1, and its exit button moves to the second step instead of finishing. A refusal
     * passed to onAdvanceFunctionChanged then still counts as agreement.
     */
    protected open fun isBasicFunctionOnly(): Boolean {
        return false
    }

    /**
     * Clears or sets whether the post-consent work of onStatementAgreed has run for this instance.
     */
    protected fun updateStatementState(handled: Boolean) {
        statementHandled = handled
    }

    /**
     * Returning true keeps onStatementAgreed from marking the statement handled, building the view
     * or starting the notification check. The step flags are still cleared when
     * shouldRemoveOnAgree allows it.
     */
    protected open fun shouldSkipStatementAgreed(): Boolean {
        return false
    }

    /**
     * Returning true makes checkNotificationPermissionDelay end the permission check at once,
     * without any dialog.
     */
    protected open fun shouldSkipNotificationCheck(): Boolean {
        return false
    }

    /**
     * Read only by onResume. When true, loadingDialogCount is removed from
     * DataInjectorUtils.loadedIds after the reshow check, so a pending id forces a reshow on a
     * single resume only.
     */
    protected open fun shouldShowNotificationOnResume(): Boolean {
        return true
    }

    /**
     * Routes a step's outcome. Agreement, or a refusal on a basic-function-only page, goes to
     * onStatementAgreed. Any other refusal finishes the page, unless backToOneKeyOpt is set, the
     * shared entry ViewModel is still loading, secondary statements are enabled and the activity
     * is valid; in that case startOneKeyOpt is posted and the page stays. Example: the advance
     * dialog refused while entry loading is true but isSecondaryStatementEnabled is false ends in
     * finish(). Ads are initialised only on agreement with legacy ads enabled.
     */
    protected open fun onAdvanceFunctionChanged(isAgree: Boolean, backToOneKeyOpt: Boolean = false) {
        PhoneManagerLog.debug(TAG, "isAgree = $isAgree, back = $backToOneKeyOpt, can = ${isSecondaryStatementEnabled()}")
        val entryViewModel = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
        if (!isAgree && !isBasicFunctionOnly()) {
            if (entryViewModel?.loading?.value == true && backToOneKeyOpt && isSecondaryStatementEnabled() &&
                ActivityUtils.isActivityValid(this)) {
                entryViewModel.startOneKeyOpt.postValue(true)
            } else {
                finish()
            }
        } else {
            onStatementAgreed()
        }
        if (isAgree && AdUtils.isAdEnabledLegacy(this)) {
            AdPlatformHelper.initialize(this)
        }
    }

    /**
     * Ends the consent chain. When shouldRemoveOnAgree is true, every step flag and the queue are
     * cleared first, so no leftover dialog fires after agreement. The one-time block then
     * publishes agreement, builds the subclass view and schedules the notification check, in that
     * order.
     */
    protected fun onStatementAgreed() {
        PhoneManagerLog.debug(TAG, "onStatementAgreed()")
        val removeOnAgree = shouldRemoveOnAgree()
        if (removeOnAgree) {
            controlDialogShowing()
            setAutoShowDialog(null)
        }
        if (!statementHandled && !shouldSkipStatementAgreed()) {
            // Set before the subclass hook runs, so a nested call from onCreateStatementView or a
            // later resume finds it true and skips the block. The agreement is then posted to the
            // shared ViewModel under "main_statement_agree", if one is registered there as a
            // CleanupState.
            statementHandled = true
            (DataInjectorUtils.getSharedVm("main_statement_agree") as? CleanupState)
                ?.statementAgreed?.postValue(true)
            PhoneManagerLog.debug(TAG, "onStatementAgreed() onCreateView")
            onCreateStatementView()
            checkNotificationPermissionDelay()
            if (shouldShowAdNprDialog(this)) {
                // Clears every other step, so only the eighth step can remain set.
                controlDialogShowing(showAdNprDialog = true)
                // eighthStep is only queued here. It shows on the next auto-show tick, after
                // onCreateStatementView and the delayed notification check have started.
                if (statementViewModel.eighthStep.value == false) {
                    setAutoShowDialog(statementViewModel.eighthStep, "showAdNprDialog")
                }
            }
        }
    }

    /**
     * When false, onCreate clears all step flags and checkStatementStatue goes straight to
     * onStatementAgreed. checkReshowStatement then queues nothing unless the loading id forces it.
     */
    protected open fun shouldShowPermissionDialog(): Boolean {
        return true
    }

    /**
     * Read by onPermissionCheckFinish. A false value there runs the usage-access check; a true
     * value leads to the virus-data check when no dialog was shown.
     */
    protected open fun shouldCheckAppUsage(): Boolean {
        return true
    }

    /**
     * Pending while any step flag is true or until onPermissionCheckFinish has run.
     * statementViewModel must be initialised before this is called.
     */
    fun isStatementCheckPending(): Boolean = statementViewModel.isAnyStepActive() || !permissionChecked

    /**
     * Returns StatementHelper.shouldShowStatementDialog. A true result queues the first step in
     * checkStatementStatue, and a false one clears a leftover firstStep in onStart.
     */
    protected open fun isStatementAgreedInContext(context: Context): Boolean {
        return StatementHelper.shouldShowStatementDialog(context)
    }

    /**
     * The default false keeps shouldShowNewFunctionDialog false, so the fifth step appears only
     * for subclasses that return true.
     */
    protected open fun isAdvanceFunctionEnabled(): Boolean {
        return false
    }

    /**
     * False only for a class whose runtime name contains "FakeActivity" while the shared
     * isJumpPage flag is set. Example: any other class returns true whatever isJumpPage holds.
     * When false, no permission launcher is registered and no notification check runs.
     */
    private fun needCheckPermissions(): Boolean {
        PhoneManagerLog.debug(TAG, "needCheckPermissions, home=${javaClass.name.contains("FakeActivity")},isJumpPage=$isJumpPage")
        return !javaClass.name.contains("FakeActivity") || !isJumpPage
    }

    /**
     * The eighth step needs ads enabled, the legacy statement agreed and the ad NPR function flag
     * still on. adNprOnBottomButtonClick turns that flag off, so once answered the step is not
     * offered again.
     */
    private fun shouldShowAdNprDialog(context: Context): Boolean {
        val shouldShow = AdHelper.isAdEnabled(context) && AppSettings.isStatementAgreedLegacy(context) &&
                StatementHelper.isAdNprFunctionOn
        PhoneManagerLog.debug(TAG, "shouldShowAdNprDialog() = $shouldShow")
        return shouldShow
    }

    /**
     * Called from onStatementAgreed once per statementHandled cycle, after agreement is published
     * and before the notification check is scheduled.
     */
    protected abstract fun onCreateStatementView()

    /**
     * Empty by default. Subclasses decide what result, if any, to set before finishing.
     */
    protected open fun finishWithResult() {

    }

    // Runs the task in a coroutine and logs failures instead of rethrowing them.
    private fun safeLaunch(task: suspend () -> Unit) {
        lifecycleScope.launch {
            runCatching {
                withContext(DispatcherProvider.background()) {
                    task()
                }
            }.onFailure {
                PhoneManagerLog.error(TAG, "safeLaunch error $it")
            }
        }
    }

    /**
     * The default true makes onStatementAgreed clear every step flag and the queue on each call,
     * including calls that skip the one-time block.
     */
    protected open fun shouldRemoveOnAgree(): Boolean {
        return true
    }

    /**
     * The default false keeps onConfigurationChanged from reshowing any step.
     */
    protected open fun isReshowOnConfigChange(): Boolean {
        return false
    }

    /**
     * Called when the user settles for basic functions through the second or third step. That path
     * never goes through onStatementAgreed.
     */
    protected open fun onStatementCheckFinished() {}

    /**
     * The order matters. The early returns for a locked user or an unavailable platform leave
     * every launcher null and statementViewModel unset, and onStart fills in the ViewModel later.
     * An unsupported device shows the blocking error dialog before any observer or launcher
     * exists. Only the full path registers the observers and result launchers, and that
     * registration has to happen here, before the activity starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        dialogEnterFrom = extras?.getString("enter_from") ?: "BaseUserStatementActivity"
        BaseApplication.init(this)
        FeatureOption.initAppContext(this)
        if (!VolumeEnvironment.isUserUnlocked(this)) {
            PhoneManagerLog.warn(TAG, "onCreate but user locked")
            return
        }
        if (!PackageUtils.isAppPlatformAvailable(this)) {
            PhoneManagerLog.warn(TAG, "AppPlatform is not available,return")
            return
        }
        appUsageDialogLauncher = DialogLauncherFactory.create(this)
        notificationGuideLauncher = DialogLauncherFactory.create(this)
        // While the statement is unconfirmed, the shared loading state is cleared before any step
        // is decided.
        if (isStatementEnabled(this)) {
            DataInjectorUtils.loadingState.value = false
        }
        statementViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            CleanupState::class.java
        )
        if (!FeatureOption.isSupportedModel() && !FeatureOption.isSupportedPlatform()) {
            showBaseFunctionErrorDialog()
            return
        }
        // Clears step flags that a retained ViewModel may still hold, so none of them fire when
        // this page wants no dialog.
        if (!shouldShowPermissionDialog()) {
            controlDialogShowing()
        }
        initStatement()
        // needCheckPermissions is checked again in checkNotificationPermissionDelay, so a page
        // without this launcher never reaches the permission request.
        if (needCheckPermissions()) {
            registerPermissionLauncher()
        }
        ZeroLaunchHelper.resetZeroLaunchAsync()
    }

    /**
     * onStop already removes autoShowDialogRunnable, so only the other three named runnables are
     * removed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(notificationPermissionRunnable)
        handler.removeCallbacks(appUsagePermissionRunnable)
        handler.removeCallbacks(bottomDialogRunnable)
    }

    /**
     * Removing the runnable before posting keeps a single pending run. The isInitialized check
     * covers an onCreate that returned early.
     */
    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        PhoneManagerLog.debug(TAG, "onEnterAnimationComplete()")
        handler.removeCallbacks(autoShowDialogRunnable)
        handler.post(autoShowDialogRunnable)
        if (this::statementViewModel.isInitialized) {
            statementViewModel.visible = true
            statementViewModel.isTopActivity = true
        }
    }

    /**
     * Clearing every step flag and the loading state means the following onResume finds nothing to
     * reshow. It then runs checkStatementStatue from scratch, unless skipStatementCheck is set.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PhoneManagerLog.debug(TAG, "onNewIntent")
        controlDialogShowing()
        DataInjectorUtils.loadingState.value = false
    }

    override fun onPause() {
        super.onPause()
        PhoneManagerLog.debug(TAG, "onPause()")
        statementViewModel.visible = false
    }

    /**
     * Trace: if loadedIds holds loadingDialogCount, the reshow check runs even when
     * shouldShowPermissionDialog is false. A step that is already true is then requeued instead of
     * the chain being decided again. With no active step, checkStatementStatue runs. The id is
     * then dropped when shouldShowNotificationOnResume allows, and a queued step is fired 500 ms
     * later.
     */
    override fun onResume() {
        super.onResume()
        PhoneManagerLog.debug(TAG, "onResume()")
        var checkStatementStatue = true
        val loadingIds = DataInjectorUtils.loadedIds
        if (checkReshowStatement(loadingIds.contains(DataInjectorUtils.loadingDialogCount))) {
            checkStatementStatue = false
        }
        if (checkStatementStatue) {
            PhoneManagerLog.debug(TAG, "onResume() checkStatementStatue")
            checkStatementStatue()
        }
        if (shouldShowNotificationOnResume()) {
            PhoneManagerLog.debug(TAG, "onResume() remove from statement ${DataInjectorUtils.loadingDialogCount}")
            loadingIds.remove(DataInjectorUtils.loadingDialogCount)
        }
        if (autoShowDialogData != null) {
            handler.postDelayed(autoShowDialogRunnable, 500)
        }
    }

    /**
     * Requeues the one step that is already true, by priority: third, first, fourth, fifth,
     * second, seventh, eighth. Example: with both thirdStep and firstStep true, only thirdStep is
     * queued. It returns true only when something was queued. It returns false at once when no
     * permission dialog is wanted and the caller did not force the check.
     */
    private fun checkReshowStatement(showFromStatement: Boolean? = false): Boolean {
        if (!shouldShowPermissionDialog() && showFromStatement == false) {
            return false
        }
        PhoneManagerLog.debug(TAG, "checkReshowStatement() start to check statement show")
        if (statementViewModel.thirdStep.value == true) {
            setAutoShowDialog(statementViewModel.thirdStep, "showUseBasicFunctionDialog")
        } else if (statementViewModel.firstStep.value == true) {
            setAutoShowDialog(statementViewModel.firstStep, "showStatementDialog")
        } else if (statementViewModel.fourthStep.value == true) {
            setAutoShowDialog(statementViewModel.fourthStep, "showAdvanceFunctionDialog")
        } else if (statementViewModel.fifthStep.value == true) {
            setAutoShowDialog(statementViewModel.fifthStep, "showNewFunctionDialog")
        } else if (statementViewModel.secondStep.value == true) {
            setAutoShowDialog(statementViewModel.secondStep, "showStillUseBasicFunctionDialog")
        } else if (statementViewModel.seventhStep.value == true) {
            setAutoShowDialog(statementViewModel.seventhStep, "showRealmeDialog")
        } else if (statementViewModel.eighthStep.value == true) {
            setAutoShowDialog(statementViewModel.eighthStep, "showAdNprDialog")
        } else {
            return false
        }

        return true
    }


    /**
     * Decides the chain from persisted settings, and the first match wins: statement dialog,
     * advance function, new function, the seventh-step dialog, otherwise agreement. Example: with
     * the statement already answered and the advance statement supported but unconfirmed, all
     * other steps are cleared and fourthStep is queued. The first branch neither clears other
     * steps nor checks firstStep's current value. The later value == false guards keep an already
     * active step from being queued again.
     */
    private fun checkStatementStatue() {
        if (skipStatementCheck) {
            PhoneManagerLog.debug(TAG, "checkStatementStatue() show other after userstatement check")
            skipStatementCheck = false
            return
        }
        if (shouldShowPermissionDialog()) {
            if (isStatementAgreedInContext(this)) {
                setAutoShowDialog(statementViewModel.firstStep, "showStatementDialog")
            } else if (isStatementEnabled(this)) {
                controlDialogShowing(showAdvanceFunctionDialog = true)
                //只允许弹出一次
                if (statementViewModel.fourthStep.value == false) {
                    setAutoShowDialog(statementViewModel.fourthStep, "showAdvanceFunctionDialog")
                }
            } else if (shouldShowNewFunctionDialog(this)) {
                controlDialogShowing(showNewFunctionDialog = true)
                if (statementViewModel.fifthStep.value == false) {
                    statementViewModel.setNewFunctionPending(false)
                    setAutoShowDialog(statementViewModel.fifthStep, "showNewFunctionDialog")
                }
            } else if (shouldShowRealmeDialog(this)) {
                controlDialogShowing(showRealmeDialog = true)
                if (statementViewModel.seventhStep.value == false) {
                    setAutoShowDialog(statementViewModel.seventhStep, "showRealmeDialog")
                }
            } else {
                onStatementAgreed()
            }
        } else {
            onStatementAgreed()
        }
    }

    /**
     * Reconciles the step flags kept in the ViewModel with the current settings. The first step
     * whose condition no longer holds is cleared along with the loading state, and at most one
     * step is cleared per call. Example: firstStep is still true but shouldShowStatementDialog now
     * returns false, so firstStep is cleared. If nothing was cleared and a step is still active,
     * loading is set true.
     */
    @Suppress("ComplexCondition")
    override fun onStart() {
        super.onStart()
        PhoneManagerLog.debug(TAG, "onStart()")
        // Creates the ViewModel when onCreate returned early, since this method and the later
        // lifecycle methods use it.
        ensureStatementViewModel()
        statementViewModel.visible = false
        val loading = DataInjectorUtils.loadingState
        val firstStep = statementViewModel.firstStep
        if (!isStatementAgreedInContext(this) && firstStep.value == true) {
            PhoneManagerLog.debug(TAG, "onStart() set false statement $firstStep")
            firstStep.value = false
            loading.value = false
        } else if (!isStatementEnabled(this) && statementViewModel.fourthStep.value == true) {
            PhoneManagerLog.debug(TAG, "onStart() set false function")
            statementViewModel.fourthStep.value = false
            loading.value = false
        } else if (!shouldShowNewFunctionDialog(this) && statementViewModel.fifthStep.value == true) {
            PhoneManagerLog.debug(TAG, "onStart() set false new function")
            statementViewModel.fifthStep.value = false
            loading.value = false
        } else if (!shouldShowRealmeDialog(this) && statementViewModel.seventhStep.value == true){
            PhoneManagerLog.debug(TAG, "onStart() set false realme")
            statementViewModel.seventhStep.value = false
            loading.value = false
        } else if (!shouldShowAdNprDialog(this) && statementViewModel.eighthStep.value == true) {
            PhoneManagerLog.debug(TAG, "onStart() set false ad npr")
            statementViewModel.eighthStep.value = false
            loading.value = false
        } else if (statementViewModel.isAnyStepActive()) {
            PhoneManagerLog.debug(TAG, "onStart() remain true")
            loading.value = true
        }
    }

    /**
     * Stops a queued step from firing while the activity is hidden. The queue itself is kept, so
     * onResume posts it again.
     */
    override fun onStop() {
        super.onStop()
        PhoneManagerLog.debug(TAG, "onStop()")
        handler.removeCallbacks(autoShowDialogRunnable)
        statementViewModel.visible = false
    }

    /**
     * Marks the permission check done, then chains one more check. When shouldCheckAppUsage is
     * false, the usage-access check runs. Otherwise, if no dialog was shown, permissionChecked
     * becomes false again exactly when the virus-data dialog is shown. In the export-region case
     * checked below, pending notifications are ignored on a background thread.
     */
    protected open fun onPermissionCheckFinish(hasDialogShow: Boolean = false) {
        PhoneManagerLog.debug(TAG, "onPermissionCheckFinish() hasDialogShow=$hasDialogShow")
        permissionChecked = true
        if (!shouldCheckAppUsage()) {
            PhoneManagerLog.debug(TAG, "onPermissionCheckFinish() checkAndShowAppUsagePermissionDialog")
            checkAndShowAppUsagePermissionDialog()
        } else if (!hasDialogShow) {
            permissionChecked = !checkCanShowVirusDataUpdateDialog()
        }
        if (FeatureOption.isExpRegion() && !FeatureOption.isRealme()) {
            lifecycleScope.launch(DispatcherProvider.background()) {
                NotificationTipsCardManager.ignoreNotification()
            }
        }
    }

    /**
     * Only records the step. It fires later from autoShowDialogRunnable or onConfigurationChanged,
     * and each step observer passes null here once its step fires.
     */
    private fun setAutoShowDialog(data: MutableLiveData<Boolean>?, message: String? = null) {
        autoShowDialogData = data
        PhoneManagerLog.debug(TAG, "setAutoShowDialog() message=$message")
    }

    // 未保留的弹窗状态全部置为 false
    private fun controlDialogShowing(
        showStatementDialog: Boolean = false,
        showStillUseBasicFunctionDialog: Boolean = false,
        showUseBasicFunctionDialog: Boolean = false,
        showAdvanceFunctionDialog: Boolean = false,
        showNewFunctionDialog: Boolean = false,
        showRealmeDialog: Boolean = false,
        showAdNprDialog: Boolean = false
    ) {
        // setValue must run on the main thread. The observers ignore false, so clearing a step
        // never opens or closes a dialog that was already launched.
        if (!showStatementDialog) {
            statementViewModel.firstStep.value = false
        }
        if (!showStillUseBasicFunctionDialog) {
            statementViewModel.secondStep.value = false
        }
        if (!showUseBasicFunctionDialog) {
            statementViewModel.thirdStep.value = false
        }
        if (!showAdvanceFunctionDialog) {
            statementViewModel.fourthStep.value = false
        }
        if (!showNewFunctionDialog) {
            statementViewModel.fifthStep.value = false
        }
        if (!showRealmeDialog) {
            statementViewModel.seventhStep.value = false
        }
        if (!showAdNprDialog) {
            statementViewModel.eighthStep.value = false
        }
    }

    /**
     * The dialog is not cancelable and its only button finishes, so an unsupported device cannot
     * get past this page.
     */
    private fun showBaseFunctionErrorDialog() {
        AlertDialog.Builder(this, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
            .setTitle(R.string.secure_safe_desktop_str_title)
            .setIcon(R.drawable.ic_app)
            .setMessage(R.string.common_app_cannot_use_on_device)
            .setPositiveButton(R.string.common_dialog_sure) { _, _ -> finish() }
            .setCancelable(false)
            .create()
            .show()
    }


    /**
     * The observers are bound to this activity's lifecycle and run only while it is at least
     * started. Each acts on true alone: it posts its dialog 50 ms later and clears the queue,
     * since the queued step has just fired. Every result launcher below ignores codes other than
     * RESULT_OK and sends a missing or unknown dialogResult to onDialogDismiss.
     */
    private fun initStatement() {
        statementViewModel.firstStep.observe(this) { value ->
            if (value) {
                PhoneManagerLog.debug(TAG, "initStatement() mShowStatementDialog = $value")
                handler.postDelayed(bottomDialogRunnable, 50L)
                setAutoShowDialog(null)
            }
        }
        statementViewModel.secondStep.observe(this) { value ->
            if (value) {
                PhoneManagerLog.debug(TAG, "initStatement() showStillUseBasicFunctionDialog")
                handler.postDelayed({ showStillUseBasicFunctionDialog() }, 50L)
                setAutoShowDialog(null)
            }
        }
        statementViewModel.thirdStep.observe(this) { value ->
            if (value) {
                PhoneManagerLog.debug(TAG, "initStatement() showBasicFunctionDialog")
                handler.postDelayed({ showBasicFunctionDialog() }, 50L)
                setAutoShowDialog(null)
            }
        }
        statementViewModel.fourthStep.observe(this) {
            if (it) {
                PhoneManagerLog.debug(TAG, "initStatement() showAdvanceFunctionDialog")
                handler.postDelayed({ showAdvanceFunctionDialog() }, 50L)
                setAutoShowDialog(null)
            }
        }
        statementViewModel.fifthStep.observe(this) {
            if (it) {
                PhoneManagerLog.debug(TAG, "initStatement() showNewFunctionDialog")
                handler.postDelayed({ showNewFunctionDialog() }, 50L)
                setAutoShowDialog(null)
            }
        }
        statementViewModel.seventhStep.observe(this) {
            if (it) {
                PhoneManagerLog.info(TAG, "initStatement() show R M Dialog")
                handler.postDelayed({ showRealmeDialog() }, 50L)
                setAutoShowDialog(null)
            }
        }
        statementViewModel.eighthStep.observe(this) {
            if (it) {
                PhoneManagerLog.debug(TAG, "initStatement() show ad npr Dialog")
                handler.postDelayed({ showAdNprChangeDialog() }, 50L)
                setAutoShowDialog(null)
            }
        }
        // The first-step dialog has three outcomes: POSITIVE agrees, NEGATIVE refuses and OTHER
        // takes the basic-function route.
        statementLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val resultType = result.data?.let {
                    DialogLauncherFactory.getSerializableExtra(it, "dialogResult", DialogCrossActivity.ResultType::class.java)
                }
                when(resultType) {
                    DialogCrossActivity.ResultType.POSITIVE -> {
                        statementOnBottomButtonClick()
                    }
                    DialogCrossActivity.ResultType.NEGATIVE -> {
                        statementOnExitButtonClick()
                    }
                    DialogCrossActivity.ResultType.OTHER -> {
                        statementOnBaseFunctionClick()
                    }
                    else -> onDialogDismiss()
                }
            }
        }
        basicFunctionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val resultType = result.data?.let {
                    DialogLauncherFactory.getSerializableExtra(it, "dialogResult", DialogCrossActivity.ResultType::class.java)
                }
                when(resultType) {
                    DialogCrossActivity.ResultType.POSITIVE -> {
                        onBasicFunctionPositiveButton()
                    }
                    DialogCrossActivity.ResultType.NEGATIVE -> {
                        onBasicFunctionNegativeButton()
                    }
                    else -> onDialogDismiss()
                }
            }
        }
        stillBasicFunctionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val resultType = result.data?.let {
                    DialogLauncherFactory.getSerializableExtra(it, "dialogResult", DialogCrossActivity.ResultType::class.java)
                }
                when(resultType) {
                    DialogCrossActivity.ResultType.POSITIVE -> {
                        stillBaseOnBottomButtonClick()
                    }
                    DialogCrossActivity.ResultType.NEGATIVE -> {
                        onStillBaseExitClick()
                    }
                    else -> onDialogDismiss()
                }
            }
        }
        advanceDialogActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val resultType = result.data?.let {
                    DialogLauncherFactory.getSerializableExtra(it, "dialogResult", DialogCrossActivity.ResultType::class.java)
                }
                when(resultType) {
                    DialogCrossActivity.ResultType.POSITIVE -> {
                        advanceOnBottomButtonClick()
                    }
                    DialogCrossActivity.ResultType.NEGATIVE -> {
                        // The entry ViewModel's selection is posted before
                        // advanceOnExitButtonClick. That refusal may then post startOneKeyOpt or
                        // finish the page.
                        val entryViewModel = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
                        entryViewModel?.selectEntryUniqueId?.postValue(1)
                        PhoneManagerLog.debug(TAG, "advanceDialogActivityLauncher selectEntryUniqueId ONE_KEY_OPT_ENTRY")
                        advanceOnExitButtonClick()
                    }
                    else -> onDialogDismiss()
                }
            }
        }
        newFunctionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val resultType = result.data?.let {
                    DialogLauncherFactory.getSerializableExtra(it, "dialogResult", DialogCrossActivity.ResultType::class.java)
                }
                when(resultType) {
                    DialogCrossActivity.ResultType.POSITIVE -> {
                        onAdvanceAgreeClick()
                    }
                    DialogCrossActivity.ResultType.NEGATIVE -> {
                        onAdvanceExitClick()
                    }
                    else -> onDialogDismiss()
                }
            }
        }
        realmeDialogLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val resultType = result.data?.let {
                    DialogLauncherFactory.getSerializableExtra(it, "dialogResult", DialogCrossActivity.ResultType::class.java)
                }
                when(resultType) {
                    DialogCrossActivity.ResultType.POSITIVE -> {
                        onRealmePositiveButton()
                    }
                    DialogCrossActivity.ResultType.NEGATIVE -> {
                        onRealmeNegativeButton()
                    }
                    else -> onDialogDismiss()
                }
            }
        }
        // Both buttons run the same agreement, and only POSITIVE reports the click.
        adNprDialogLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val resultType = result.data?.let {
                    DialogLauncherFactory.getSerializableExtra(it, "dialogResult", DialogCrossActivity.ResultType::class.java)
                }
                when(resultType) {
                    DialogCrossActivity.ResultType.POSITIVE -> {
                        adNprOnBottomButtonClick()
                        val map = mapOf("key_event_click_status" to "ad_npr_change_dialog_click")
                        StatisticsReporter.reportKvMap(BaseApplication.appContext, "exposure_event", map)
                    }
                    DialogCrossActivity.ResultType.NEGATIVE -> {
                        adNprOnBottomButtonClick()
                    }
                    else -> onDialogDismiss()
                }
            }
        }
        // Only POSITIVE changes anything. NEGATIVE falls into onDialogDismiss, the same as a
        // dismissal.
        virusUpdateRuleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val resultType = result.data?.let {
                    DialogLauncherFactory.getSerializableExtra(it, "dialogResult", DialogCrossActivity.ResultType::class.java)
                }
                when(resultType) {
                    DialogCrossActivity.ResultType.POSITIVE -> {
                        updateVirusDataBase()
                    }
                    else -> onDialogDismiss()
                }
            }
        }
    }

    /**
     * Uses the runtime subclass name, so a subclass whose name contains "FakeActivity" changes the
     * results of needCheckPermissions and isNotFakeActivity.
     */
    private fun getClassName(): String {
        return this::class.java.name
    }

    /**
     * typicalId tells DialogCrossActivity which consent dialog to build. The first step uses 0 or
     * 1, and for steps two to eight the id equals the step number.
     */
    private fun showBasicFunctionDialog() {
        basicFunctionLauncher?.let {
            DialogCrossActivity.launch(this, DialogCrossData(DialogCrossActivity.StartType.BOTTOM_CENTER, typicalId = 3), it, dialogFrom = dialogEnterFrom)
        }
    }

    private fun showStillUseBasicFunctionDialog() {
        stillBasicFunctionLauncher?.let {
            DialogCrossActivity.launch(this, DialogCrossData(DialogCrossActivity.StartType.BOTTOM_CENTER, typicalId = 2), it, dialogFrom = dialogEnterFrom)
        }
    }

    private fun showAdvanceFunctionDialog() {
        if (!isFinishCalled || !isFinishing) {
            advanceDialogActivityLauncher?.let {
                DialogCrossActivity.launch(this, DialogCrossData(DialogCrossActivity.StartType.BOTTOM_CENTER, typicalId = 4), it, dialogFrom = dialogEnterFrom)
            }
        }
    }

    /**
     * Example: the advance statement supported and isBasicFunctionOnly true gives typicalId 0; any
     * other combination gives 1.
     */
    private fun showBottomDialogIfNeeded() {
        val type = if (FeatureOption.isAdvanceStatementSupported() && isBasicFunctionOnly()) {
            0
        } else {
            1
        }
        statementLauncher?.let {
            DialogCrossActivity.launch(this, DialogCrossData(DialogCrossActivity.StartType.BOTTOM_CENTER, typicalId = type), it, dialogFrom = dialogEnterFrom)
        }
    }

    private fun showNewFunctionDialog() {
        newFunctionLauncher?.let {
            DialogCrossActivity.launch(this, DialogCrossData(DialogCrossActivity.StartType.BOTTOM_CENTER, typicalId = 5), it, dialogFrom = dialogEnterFrom)
        }
    }

    /**
     * The exposure is reported at launch, whether or not the user later answers.
     */
    private fun showAdNprChangeDialog() {
        adNprDialogLauncher?.let {
            DialogCrossActivity.launch(this, DialogCrossData(DialogCrossActivity.StartType.BOTTOM_CENTER, typicalId = 8), it, dialogFrom = dialogEnterFrom)
            mapOf(
                "key_event_exposure_status" to "ad_npr_change_dialog_exposure"
            ).apply {
                StatisticsReporter.reportKvMap(BaseApplication.appContext, "exposure_event", this)
            }
        }
    }

    /**
     * The shown state is stored when the dialog launches, before the user answers.
     */
    private fun showRealmeDialog() {
        realmeDialogLauncher?.let {
            DialogCrossActivity.launch(this, DialogCrossData(DialogCrossActivity.StartType.BOTTOM_CENTER, typicalId = 7), it, dialogFrom = dialogEnterFrom)
            StatementHelper.setRmDialogShowState(true)
        }
    }

    /**
     * 引导用户打开通知权限
     */
    private fun showNotificationGuideDialog() {
        // The map binds each button to its action for launchWithResult. POSITIVE opens this app's
        // notification settings as a new task, and only logs if that screen cannot start. The
        // dialog time and the exposure are recorded only when a launcher exists.
        val map = hashMapOf<DialogCrossActivity.ResultType, ClickAction>(
            DialogCrossActivity.ResultType.NEGATIVE to ClickAction {
                StatisticsReporter.reportMainClick(this, "notifications_settings_dialog_cancel", "", false)
            },
            DialogCrossActivity.ResultType.POSITIVE to ClickAction {
                StatisticsReporter.reportMainClick(this, "notifications_settings_dialog_enable", "", false)
                try {
                    val intent = Intent().apply {
                        action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        putExtra("android.provider.extra.APP_PACKAGE", packageName)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    PhoneManagerLog.error(TAG, "[showNotificationGuideDialog];e=${e.message}")
                }
            }
        )
        val launcher = notificationGuideLauncher
        if (launcher != null) {
            DialogCrossActivity.launchWithResult(this,
                DialogCrossData(
                    DialogCrossActivity.StartType.ALL_BOTTOM,
                    resources.getString(R.string.notification_on_dialog_title),
                    resources.getString(R.string.notification_on_dialog_content),
                    resources.getString(R.string.card_clear_boost_widget_permission_open),
                    negativeText = resources.getString(R.string.common_card_cancel),
                ),
                launcher,
                map,
                0,
                TAG,
            )
            NotificationTipsCardManager.setDialogTime(this, System.currentTimeMillis())
            StatisticsReporter.reportValue(this, "notifications_settings_dialog", 1)
        } else {
            PhoneManagerLog.warn(TAG, "showNotificationGuideDialog with launcher null")
        }
    }

    /**
     * Every condition must hold. Example: on an advance-capable device, a subclass that leaves
     * isAdvanceFunctionEnabled false never gets the fifth step.
     */
    private fun shouldShowNewFunctionDialog(context: Context): Boolean{
        return FeatureOption.isAdvanceStatementSupported() &&
                FeatureOption.isNewFunctionSupported(context) &&
                isAdvanceFunctionEnabled() &&
                statementViewModel.canShowNewFunction() &&
                AppSettings.isStatementAgreedLegacy(context) &&
                !StatementHelper.isNewFunctionStateConfirmed &&
                !GrayProductFeature.isBlockingSwitchOn()
    }

    /**
     * A getRmNewFunctionState value of 0 is the only one that shows the dialog. The positive
     * button stores 1 and the negative button -1, so after either answer the dialog is not offered
     * again.
     */
    private fun shouldShowRealmeDialog(context: Context): Boolean {
        var shouldShow = false
        if (FeatureOption.isRealme() && !FeatureOption.isRealmeDialogDisabled() && FeatureOption.isExpRegion()) {
            if (AppSettings.isStatementAgreedLegacy(context) && StatementHelper.getRmNewFunctionState() == 0) {
                shouldShow = true
            }
            PhoneManagerLog.info(TAG, "shouldShowRealmeDialog() = $shouldShow")
        }
        return shouldShow
    }

    private fun onRealmePositiveButton() {
        StatementHelper.setRmNewFunctionState(1)
        statementViewModel.seventhStep.postValue(false)
        onAdvanceFunctionChanged(true)
    }

    /**
     * A refusal still continues to agreement when the legacy statement is agreed, and otherwise
     * finishes the page.
     */
    private fun onRealmeNegativeButton() {
        StatementHelper.setRmNewFunctionState(-1)
        statementViewModel.seventhStep.postValue(false)
        if (AppSettings.isStatementAgreedLegacy(this)) {
            onAdvanceFunctionChanged(true)
        } else {
            finish()
        }
    }

    /**
     * Agreement with the statement. skipStatementCheck stops the next resume from deciding the
     * chain again. With the advance statement supported, the fourth step is set directly and its
     * observer shows the advance dialog. Otherwise the advance state is written here (state 3, the
     * same value advanceOnBottomButtonClick writes), and onAdvanceFunctionChanged(true) runs back
     * on the main thread after the background reporting.
     */
    private fun statementOnBottomButtonClick() {
        StatementHelper.setStatementState(1)
        StatementHelper.setNewFunctionState()
        statementViewModel.firstStep.value = false
        skipStatementCheck = true
        AdHelper.setAdEnabled(this, true)
        if (FeatureOption.isAdvanceStatementSupported()) {
            statementViewModel.fourthStep.postValue(true)
            StatisticsReporter.reportStatementResult(this, "agree_user_notice")
        } else {
            StatementHelper.setRmNewFunctionState(1)
            StatementHelper.setRmDialogShowState(true)
            @Suppress("MagicNumber")
            StatementHelper.setStatementState(3)
            EmptyHelper.prepare(this)
            // lifecycleScope cancels this work if the activity is destroyed first, and
            // onAdvanceFunctionChanged is then never reached.
            lifecycleScope.launch(DispatcherProvider.background()) {
                StatisticsReporter.init(this@BaseUserStatementActivity, true)
                val map = mapOf("key_event_click_status" to "statement_click_yes")
                StatisticsReporter.reportKvMap(BaseApplication.appContext, "exposure_event", map)
                if (AdHelper.isAdEnabled(this@BaseUserStatementActivity)) {
                    StatementHelper.setAdNprFunctionState(false)
                    StatisticsReporter.reportKvMap(this@BaseUserStatementActivity, "exposure_event",
                        mapOf("key_event_click_status" to "ad_switch_status_on")
                    )
                }
                ClearBoostWidgetManager.sendWidgetUpdateBroadcast(this@BaseUserStatementActivity)
                ClearWidgetHelper.sendWidgetUpdateBroadcast()
                withContext(DispatcherProvider.main()) {
                    onAdvanceFunctionChanged(true)
                }
            }
        }
    }

    /**
     * Used for both buttons of the eighth step. It turns the ad NPR flag off, so
     * shouldShowAdNprDialog stays false afterwards, then continues to agreement.
     */
    private fun adNprOnBottomButtonClick() {
        PhoneManagerLog.debug(TAG, "adNprOnBottomButtonClick")
        StatementHelper.setAdNprFunctionState(false)
        StatementHelper.setAdNprShowOldPrivacy(true)
        AdHelper.setAdEnabled(this, true)
        statementViewModel.eighthStep.postValue(false)
        onAdvanceFunctionChanged(true)
    }

    /**
     * Refusing the statement disables ads. On a basic-function-only page with the advance
     * statement supported, the ViewModel moves to the second step; otherwise the page finishes.
     * The reporting runs in the background either way.
     */
    private fun statementOnExitButtonClick() {
        statementViewModel.firstStep.value = false
        skipStatementCheck = true
        AdHelper.setAdEnabled(this, false)
        if (FeatureOption.isAdvanceStatementSupported() && isBasicFunctionOnly()) {
            statementViewModel.moveToSecondStep()
        } else {
            finish()
        }
        lifecycleScope.launch(DispatcherProvider.background()) {
            StatisticsReporter.init(this@BaseUserStatementActivity, true)
            ClearBoostWidgetManager.sendWidgetUpdateBroadcast(this@BaseUserStatementActivity)
            ClearWidgetHelper.sendWidgetUpdateBroadcast()
            StatisticsReporter.reportStatementResult(this@BaseUserStatementActivity, "disagree_user_notice")
        }
    }

    /**
     * Chooses basic functions from the first step by posting the third step. That dialog's
     * negative button sets firstStep true again, looping back to the statement.
     */
    private fun statementOnBaseFunctionClick() {
        AdHelper.setAdEnabled(this, false)
        statementViewModel.firstStep.value = false
        statementViewModel.thirdStep.postValue(true)
        lifecycleScope.launch(DispatcherProvider.background()) {
            StatisticsReporter.init(this@BaseUserStatementActivity, true)
            ClearBoostWidgetManager.sendWidgetUpdateBroadcast(this@BaseUserStatementActivity)
            ClearWidgetHelper.sendWidgetUpdateBroadcast()
        }
    }

    /**
     * Shows the virus-data dialog only when all of these hold: this is the FakeActivity page
     * outside a jump, the activity is resumed, privacy is agreed, the virus-data mode is not 0,
     * and TimeUtils.isTimeOver reports 90 passed since the last show. A failed MMKV read gives 0,
     * the same value as never shown. Returns true only when the dialog was posted.
     */
    private fun checkCanShowVirusDataUpdateDialog(): Boolean {
        if (isNotFakeActivity()) {
            PhoneManagerLog.debug(TAG, "checkCanShowVirusDataUpdateDialog return not fakeActivity,isJumpPage=$isJumpPage")
            return false
        }
        if (!isResumed) {
            PhoneManagerLog.debug(TAG, "checkCanShowVirusDataUpdateDialog return is background activity")
            return false
        }
        if (!StatementHelper.isPrivacyAgreed) {
            PhoneManagerLog.debug(TAG, "statement not agreed")
            return false
        } else if (AutoUpdateConfigs.getVirusDataMode(BaseApplication.appContext) == 0) {
            PhoneManagerLog.debug(TAG, "checkCanShowVirusDataUpdateDialog update rule correct,no need show")
            return false
        }
        val lastCheckTime = try {
            MMKV.defaultMMKV().getLong("last_show_virus_database_update_rule_time", 0L)
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "[checkCanShowVirusDataUpdateDialog] onFailure:$e")
            0L
        }
        if (TimeUtils.isTimeOver(lastCheckTime, 90)) {
            runOnUiThread { showCheckVirusUpdateRuleDialog() }
            return true
        }
        return false
    }

    /**
     * The show time is stored before the launch, so a dismissed dialog also waits out the
     * interval.
     */
    private fun showCheckVirusUpdateRuleDialog() {
        PhoneManagerLog.debug(TAG, "showCheckVirusUpdateRuleDialog")
        virusUpdateRuleLauncher?.let { launcher ->
            try {
                MMKV.defaultMMKV().putLong("last_show_virus_database_update_rule_time", System.currentTimeMillis())
            } catch (e: Throwable) {
                PhoneManagerLog.error(TAG, "[showCheckVirusUpdateRuleDialog] onFailure:$e")
            }
            DialogCrossActivity.launch(
                this,
                DialogCrossData(
                    DialogCrossActivity.StartType.ALL_BOTTOM,
                    getString(R.string.common_allow_update_by_wifi_and_phone),
                    getString(R.string.common_increase_success_rate),
                    getString(R.string.common_allow),
                    negativeText = getString(R.string.common_card_cancel),
                ),
                launcher,
                dialogFrom = "FakeActivity"
            )
        }
    }

    /**
     * Mode 0 is the value checkCanShowVirusDataUpdateDialog treats as already correct, so the
     * dialog is not offered again. The forced update runs on a background thread.
     */
    private fun updateVirusDataBase() {
        Toast.makeText(this, getString(R.string.common_has_allow), Toast.LENGTH_LONG).show()
        AutoUpdateConfigs.setVirusDataMode(BaseApplication.appContext, 0, true)
        lifecycleScope.launch (DispatcherProvider.background()) {
            AutoUpdateConfigs.forceUpdateVirusDatabase(BaseApplication.appContext)
        }
    }

    /**
     * Opposite of the FakeActivity-outside-a-jump case: true for every other class name, or
     * whenever isJumpPage is set.
     */
    private fun isNotFakeActivity(): Boolean {
        return !getClassName().contains("FakeActivity") || isJumpPage
    }

    /**
     * Reshows the active step after a configuration change. This happens only when the subclass
     * opts in, agreement is not yet handled, handleConfigChange accepts the change and no scan is
     * running. The active step is requeued, then fired at once if the ViewModel allows. Otherwise
     * it fires 50 ms later on a fresh handler, unless the dialog was reshown in the meantime;
     * onStop and onDestroy do not remove that delayed post.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        PhoneManagerLog.debug(TAG, "onConfigurationChanged()")
        if (isReshowOnConfigChange() && !statementHandled && handleConfigChange(newConfig)) {
            if (!statementViewModel.scanning) {
                PhoneManagerLog.debug(TAG, "onConfigurationChanged() reshowStatement")
                statementViewModel.setConfigChanged(true)
                DataInjectorUtils.loadingState.value = false
                checkReshowStatement()
                if (statementViewModel.canShowDialogImmediately()) {
                    PhoneManagerLog.debug(TAG, "onConfigurationChanged() to show dialog")
                    statementViewModel.visible = false
                    autoShowDialogData?.postValue(true) ?: run {
                        PhoneManagerLog.debug(TAG, "onConfigurationChanged() with null show dialog")
                    }
                    setAutoShowDialog(null)
                } else {
                    statementViewModel.isTopActivity = false
                    Handler(mainLooper).postDelayed({
                        if (!statementViewModel.isDialogReshown()) {
                            PhoneManagerLog.debug(TAG, "onConfigurationChanged() to show dialog delayed")
                            autoShowDialogData?.postValue(true) ?: run {
                                PhoneManagerLog.debug(TAG, "onConfigurationChanged() with null show dialog")
                            }
                            setAutoShowDialog(null)
                            statementViewModel.isTopActivity = true
                        }
                    }, 50)
                }
            }
        }
    }

    /**
     * Uses the same owner and factory as onCreate, so both return the instance held in this
     * activity's ViewModelStore. The guard lets onStart call it after onCreate returned early.
     */
    fun ensureStatementViewModel() {
        if (!this::statementViewModel.isInitialized) {
            statementViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CleanupState::class.java]
        }
    }

    /**
     * Agreement to advance functions. onAdvanceFunctionChanged(true) runs before
     * AdHelper.setAdEnabled here, so its legacy ad check sees the setting as it was before this
     * click.
     */
    private fun advanceOnBottomButtonClick() {
        StatementHelper.setStatementState(3)
        statementViewModel.fourthStep.value = false
        StatementHelper.confirmAdvanceFunction()
        onAdvanceFunctionChanged(true)
        AdHelper.setAdEnabled(this, true)
        val applicationContext = applicationContext
        SdkInitHelper.init(applicationContext)
        lifecycleScope.launch(DispatcherProvider.background()) {
            StatisticsReporter.init(this@BaseUserStatementActivity, true)
            ClearBoostWidgetManager.sendWidgetUpdateBroadcast(this@BaseUserStatementActivity)
            ClearWidgetHelper.sendWidgetUpdateBroadcast()
            StatisticsReporter.reportStatementResult(this@BaseUserStatementActivity, "agree_use_advance_function")
        }
    }

    /**
     * The refusal stores state 1 and passes backToOneKeyOpt true. onAdvanceFunctionChanged can
     * then restart one-key optimisation instead of finishing.
     */
    private fun advanceOnExitButtonClick() {
        StatementHelper.setStatementState(1)
        StatementHelper.confirmAdvanceFunction()
        onAdvanceFunctionChanged(false, true)
        statementViewModel.fourthStep.value = false
        lifecycleScope.launch(DispatcherProvider.background()) {
            StatisticsReporter.init(this@BaseUserStatementActivity, true)
            ClearBoostWidgetManager.sendWidgetUpdateBroadcast(this@BaseUserStatementActivity)
            ClearWidgetHelper.sendWidgetUpdateBroadcast()
            StatisticsReporter.reportStatementResult(this@BaseUserStatementActivity, "disagree_use_advance_function")
        }
    }

    /**
     * Accepting basic functions from the second step ends the chain through
     * onStatementCheckFinished, not onStatementAgreed, so no subclass view is built here.
     */
    private fun stillBaseOnBottomButtonClick() {
        StatementHelper.setStatementState(1)
        onStatementCheckFinished()
        statementViewModel.secondStep.value = false
        StatementHelper.confirmAdvanceFunction()
        lifecycleScope.launch(DispatcherProvider.background()) {
            StatisticsReporter.init(this@BaseUserStatementActivity, true)
            ClearBoostWidgetManager.sendWidgetUpdateBroadcast(this@BaseUserStatementActivity)
            ClearWidgetHelper.sendWidgetUpdateBroadcast()
            StatisticsReporter.reportStatementResult(this@BaseUserStatementActivity, "agree_still_use_basic_function")
        }
    }

    /**
     * Refusing basic functions as well leaves nothing to offer, so the page finishes.
     */
    private fun onStillBaseExitClick() {
        statementViewModel.secondStep.value = false
        finish()
        StatisticsReporter.reportStatementResult(this, "disagree_still_use_basic_function")
    }

    private fun onBasicFunctionPositiveButton() {
        statementViewModel.thirdStep.value = false
        StatementHelper.setStatementState(1)
        onStatementCheckFinished()
        StatementHelper.confirmAdvanceFunction()
        StatisticsReporter.reportStatementResult(this, "agree_use_basic_function")
    }

    /**
     * Declining the basic-function dialog sets firstStep true, and its observer shows the
     * statement dialog again.
     */
    private fun onBasicFunctionNegativeButton() {
        statementViewModel.thirdStep.value = false
        statementViewModel.firstStep.value = true
        StatisticsReporter.reportStatementResult(this, "disagree_use_basic_function")
    }

    /**
     * fifthStep is cleared with postValue, so it is still true when onAdvanceFunctionChanged
     * starts in this call.
     */
    private fun onAdvanceAgreeClick() {
        statementViewModel.setNewFunctionPending(false)
        StatementHelper.setNewFunctionState()
        statementViewModel.fifthStep.postValue(false)
        onAdvanceFunctionChanged(true)
        FeatureOption.updateAdvanceFeatureState(true, true)
        StatisticsReporter.reportStatementResult(this, "agree_use_new_function")
    }

    private fun onAdvanceExitClick() {
        statementViewModel.setNewFunctionPending(false)
        statementViewModel.fifthStep.postValue(false)
        onAdvanceFunctionChanged(false)
        FeatureOption.updateAdvanceFeatureState(false, true)
        StatisticsReporter.reportStatementResult(this, "disagree_use_new_function")
    }

    /**
     * After a dismissal, a pending loading id only clears the loading state. The next onResume can
     * then requeue the still-active step, because the id is still in loadedIds.
     */
    private fun onDialogDismiss() {
        val loadingIds = DataInjectorUtils.loadedIds
        if (loadingIds.contains(DataInjectorUtils.loadingDialogCount)) {
            PhoneManagerLog.debug(TAG, "onDialogDismiss() to reshow dialog")
            DataInjectorUtils.loadingState.value = false
        }
    }

    /**
     * Records that finish() ran here. The dialog runnables check it together with isFinishing.
     */
    override fun finish() {
        isFinishCalled = true
        super.finish()
    }

    /**
     * The callback ends the permission check with hasDialogShow true, so when shouldCheckAppUsage
     * is true the virus-data check is skipped. Each denial raises the stored count, and from two
     * denials on, checkNotificationPermission shows the guide dialog instead of requesting again.
     * Example: denials on two separate days give a count of 2, and the next day's check opens the
     * guide.
     */
    private fun registerPermissionLauncher() {
        notificationPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { resultBoolean ->
            PhoneManagerLog.debug(TAG, " registerPermissionResult result = $resultBoolean")
            onPermissionCheckFinish(true)
            if (!resultBoolean) {
                val denyCount = SharedPreferencesUtil.getValue(
                    BaseApplication.appContext,
                    "notification_permission_denied_count",
                    0
                )
                SharedPreferencesUtil.put(
                    BaseApplication.appContext,
                    "notification_permission_denied_count",
                    denyCount + 1
                )
                PhoneManagerLog.debug(TAG, " registerPermissionResult save denyCount = ${denyCount + 1}")
            } else {
                PhoneManagerLog.error(TAG, "ZZZ 2")
                DccUtils.initDcc(application)
                DccUtils.saveConfigToSettings(
                    applicationContext, 5368709120L,
                    DccUtils.percentToBytes(applicationContext, 70), true, true
                )
            }
        }
    }

    /**
     * The check waits 700 ms. pendingState is reset to false and observed; if it turns true first,
     * onNotificationPermissionDelayed cancels the runnable and detaches the observer.
     */
    private fun checkNotificationPermissionDelay() {
        if (needCheckPermissions()) {
            if (shouldSkipNotificationCheck()) {
                PhoneManagerLog.debug(TAG, "checkNotificationPermissionDelay() no need")
                onPermissionCheckFinish()
                return
            }
            PhoneManagerLog.debug(TAG, "checkNotificationPermissionDelay()")
            handler.postDelayed(notificationPermissionRunnable, 700L)
            DataInjectorUtils.pendingState.value = false
            val observer = Observer<Boolean> { onNotificationPermissionDelayed(it) }
            DataInjectorUtils.pendingState.observe(this, observer)
            notificationPermissionObserver = observer
        } else {
            PhoneManagerLog.debug(TAG, "Jump interface, no need to check permissions")
        }
    }

    /**
     * Only a true value cancels the wait. Resetting pendingState to false after detaching leaves
     * it ready for the next wait.
     */
    private fun onNotificationPermissionDelayed(notification: Boolean) {
        if (notification) {
            PhoneManagerLog.debug(TAG, "checkNotificationPermissionDelay() remove")
            handler.removeCallbacks(notificationPermissionRunnable)
            notificationPermissionObserver?.let { DataInjectorUtils.pendingState.removeObserver(it) }
            DataInjectorUtils.pendingState.value = false
        }
    }

    /**
     * A grant ends the check at once. A guide already in flight ends it as if a dialog had shown.
     * A request made earlier the same day also ends it. Example: a request at 09:00 and a resume
     * at 18:00 on the same day end the check with no prompt.
     */
    private fun checkNotificationPermission() {
        val notificationSenabled = ContextCompat.checkSelfPermission(
            this, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
        // 如果有推送权限直接结束
        if (notificationSenabled) {
            onPermissionCheckFinish()
            return
        }
        // 如果前个引导正在弹窗则直接结束检查
        if (DataInjectorUtils.isDismissing) {
            onPermissionCheckFinish(true)
            return
        }
        // 查看当天是否请求过
        val lastRequestTime = SharedPreferencesUtil.getValue(
            this,
            "sp_last_request_notification_permission_time",
            0L
        )
        val currentTime = System.currentTimeMillis()
        PhoneManagerLog.debug(TAG, "checkNotificationPermission lastRequestTime=$lastRequestTime curTime=$currentTime")
        val day = TimeUtils.toDay(currentTime)
        if (day == TimeUtils.toDay(lastRequestTime)) {
            PhoneManagerLog.debugLazy(TAG) { "checkNotificationPermission checked today(${DateFormatUtils.toDateString(lastRequestTime)})." }
            onPermissionCheckFinish()
            return
        }
        val denyCount = SharedPreferencesUtil.getValue(
            BaseApplication.appContext,
            "notification_permission_denied_count",
            0
        )
        PhoneManagerLog.debugLazy(TAG) { "checkNotificationPermission deniedCount=$denyCount" }
        if (denyCount >= 2) { // 用户不同意两次，直接主动引导用户打开通知
            if (NotificationTipsCardManager.shouldShowNotificationDialog(this)) {
                showNotificationGuideDialog()
            } else {
                onPermissionCheckFinish()
            }
            return
        }
        notificationPermissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
        PhoneManagerLog.debug(TAG, "checkNotificationPermission requestPermissions")
        // While isDismissing is true, any other notification check ends without a second prompt.
        DataInjectorUtils.isDismissing = true
        DataInjectorUtils.lastUpdateTime = System.currentTimeMillis()
        SharedPreferencesUtil.put(
            this,
            "sp_last_request_notification_permission_time", System.currentTimeMillis()
        )
    }

    /**
     * Uses the same wait as the notification check: the dialog is posted 700 ms later and dropped
     * if pendingState turns true first. Nothing happens when usage access is already granted or
     * AppSettings says no permission dialog is wanted.
     */
    private fun checkAndShowAppUsagePermissionDialog() {
        if (AppSettings.shouldShowPermissionDialog(this)) {
            val hasUsagePermission = UsagePermissionHelper.isUsagePermissionGranted(this)
            PhoneManagerLog.debug(TAG, "checkAndShowAppUsagePermissionDialog hasPermission = $hasUsagePermission")
            if (!hasUsagePermission) {
                handler.postDelayed(appUsagePermissionRunnable, 700L)
                val pendingState = DataInjectorUtils.pendingState
                pendingState.value = false
                val observer = Observer<Boolean> {
                    if (it) {
                        PhoneManagerLog.debug(TAG, "checkAndShowAppUsagePermissionDialog() remove")
                        handler.removeCallbacks(appUsagePermissionRunnable)
                        appUsagePermissionObserver?.let { pending -> DataInjectorUtils.pendingState.removeObserver(pending) }
                        DataInjectorUtils.pendingState.value = false
                    }
                }
                pendingState.observe(this, observer)
                appUsagePermissionObserver = observer
            }
        }
    }


    /**
     * isJumpPage lives in the companion, so every instance in the process shares it until
     * setJumpPage changes it.
     */
    companion object {
        private const val TAG = "BaseUserStatementActivity"
        private var isJumpPage = false

        fun setJumpPage(isJumpPage: Boolean) {
            this.isJumpPage = isJumpPage
        }
    }


}
