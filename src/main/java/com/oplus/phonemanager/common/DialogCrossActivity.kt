/*
 * Hosts one of several dialog styles in a mask activity and returns the user's choice to the
 * caller as a ResultType under the "dialogResult" extra. The companion launch functions gate on
 * shared state in DataInjectorUtils and set loadingState to null before starting the activity.
 * onCreate accepts only that null value, claims it by writing true, and then builds a dialog
 * builder or panel for the StartType in the DialogCrossData extra. onResume shows what was built,
 * and button and cancel listeners record the result. The builder's dismiss listener then calls
 * finishWithResult. Any later write of false to loadingState dismisses the dialog through the
 * observer registered in onCreate, unless the activity is stopping.
 */
package com.oplus.phonemanager.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.AlertDialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import androidx.lifecycle.Observer
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.p50
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.s80
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.y70
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.dialog.widget.COUIAlertDialogMessageView
import com.garberex.appcompat.statement.COUIFullPageStatement
import com.oplus.anim.EffectiveAnimationView
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.utils.getMinScreenWidthPx
import com.oplus.phonemanager.common.widget.BaseActivity
import java.util.Locale
import kotlin.math.min

/**
 * Each instance handles one dialog. The fields below carry its state across lifecycle callbacks,
 * dialog listeners and shared LiveData observers.
 */
class DialogCrossActivity : BaseActivity() {

    /**
     * 用于在评估是否退出行为过程中复用信息
     */
    private var uiMode: Int? = null
    /**
     * Captured in onCreate together with uiMode. onConfigurationChanged finishes the activity as
     * soon as the first locale or uiMode differs from these values.
     */
    private var locale: Locale? = null
    // 是否处于界面停滞状态
    private var stopping = false

    // Whether releaseDialogs() still has to reset the shared show state
    private var showDialog = true

    // 返回的结果
    private var result = ResultType.DISMISS

    // 在dialog消失时是否finish，有些情况，需要展示下一个dialog
    private var finishOnDismiss = true

    // 是否存在退出动画
    private var hasExitAnim = true

    // to check if onStart is the first time running
    private var firstStart = true

    // 存储当前dialog对应的startType/typicalId
    private var startType: StartType? = null
    /**
     * Read by onStart, where BOTTOM_CENTER with id 6 is treated like the other types, and by
     * onFinishSignal through StatementHelper.isBinaryState. It is also passed to the LOADING
     * observer.
     */
    private var typicalId: Int? = null

    // Set once the dialog is dismissed or the activity finishes
    private var dismissed = false

    // Set once the loading has ended
    private var loadingFinished = false

    // Set while finishing is delayed; back presses are ignored then
    private var finishDelayed = false

    /**
     * Main-looper handler for the 16 ms delayed show in onResume. onDestroy removes all of its
     * callbacks.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Set only by showCountdownDialog. onDialogShow starts it, and it is cancelled by the negative
     * button and in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Used only for BOTTOM_CENTER with typicalId 0 or 1. onResume shows it, and setDismissListener
     * finishes the activity when it closes.
     */
    private var statementPanel: com.garberex.appcompat.panel.a? = null
    /**
     * Set only for CHECKBOX_NORMAL. onResume shows it once, while dialog is still null, and keeps
     * the returned dialog.
     */
    private var bottomDialog: y70? = null
    /**
     * Kept after the first create so the dialog can be rebuilt: in onResume for COUNTDOWN, in
     * showDelayedDialog, and in the non-finishing branch of setDismissListenerWithDelay.
     */
    private var alertBuilder: AlertDialogBuilder? = null
    /**
     * The dialog currently on screen. Click listeners read this field when they run, so a rebuilt
     * dialog replaces it.
     */
    private var dialog: AlertDialog? = null

    // 用于显示loading动画
    private var animationView: EffectiveAnimationView? = null

    // Checkbox state that enables the positive button
    private var positiveEnabled: Boolean = false
    /**
     * Captured in onDialogShow so the countdown ticks can relabel and re-enable the same button.
     */
    private var positiveButton: Button? = null

    // Navigation bar color option, 0 keeps the default
    private var naviColor: Int = 0

    // 嵌入式相关
    private var embeddingController: ButtonWrap? = null

    // 处理任意终止或完成信号
    private val configObserver = Observer<Boolean> { onFinishSignal(it) }

    /**
     * The value comes from the "dialog_navi_color" extra: 1 gives black, 2 gives transparent, and
     * 0 or any other value keeps the base class colour.
     */
    override fun getNavBarColorDefault(): Int {
        return when (naviColor) {
            1 -> Color.BLACK
            2 -> Color.TRANSPARENT
            else -> super.getNavBarColorDefault()
        }
    }

    /**
     * Compares the shorter window side with getMinScreenWidthPx. For example, bounds of 1080 x
     * 2400 give 1080, and the activity is embedded only if 1080 is at least that threshold.
     * Missing window metrics give 0.
     */
    override fun updateEmbeddedState(): Boolean {
        val bounds = windowManager?.currentWindowMetrics?.bounds

        val minDimension = min(bounds?.width() ?: 0, bounds?.height() ?: 0)
        isEmbedded = minDimension >= getMinScreenWidthPx(this)
        PhoneManagerLog.debug("DialogCrossActivity", "updateEmbedded() embedding = ${isEmbedded}")
        return isEmbedded
    }

    /**
     * Marks this instance dismissed and reports it not alive after the base finish. The exit
     * transition is suppressed only when hasActivityExitAnim was false and the chosen result is
     * NEUTRAL.
     */
    override fun finish() {
        super.finish()
        dismissed = true
        updateAliveState(false)
        val customAnimation = !hasExitAnim && result == ResultType.NEUTRAL
        PhoneManagerLog.debug("DialogCrossActivity", "finish $hasExitAnim $result")
        if (customAnimation) {
            overridePendingTransition(0, 0)
        }
    }

    /**
     * finishDelayed is set between a dismissal and its delayed finishWithResult. A back press in
     * that window would otherwise end the activity without setting the result.
     */
    override fun onBackPressed() {
        PhoneManagerLog.debug("DialogCrossActivity", "onBackPressed called!")
        if (finishDelayed) {
            PhoneManagerLog.debug("DialogCrossActivity", "onBackPressed return!")
            return
        }
        super.onBackPressed()
    }

    /**
     * A change in night mode or language tears the dialog down instead of re-laying it out.
     * releaseDialogs resets loadingState to false once, and dismissState is cleared so launch does
     * not treat this instance as in the foreground.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isToFinish = (uiMode != newConfig.uiMode) ||
                (locale != newConfig.locales[0])
        if(isToFinish) {
            releaseDialogs()
            DataInjectorUtils.dismissState.value = false
            finish()
            return
        }
        embeddingController?.onConfigurationChanged(newConfig)
        PhoneManagerLog.debug("DialogCrossActivity", "onConfigurationChanged is embedding: ${isEmbedded}")
    }

    /**
     * Order matters here: the alive state and the finish-signal observer are registered first. The
     * loadingState check then makes sure only the instance started by launch, which left the value
     * null, builds a dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setInterAdFlag(false)
        updateEmbeddedState()

        // Registers this instance in taskStatusMap, so isAnyTaskAlive in launch refuses a second
        // binary-state dialog while this one exists.
        updateAliveState(true)

        DataInjectorUtils.nonStickyLoadingLiveData.observe(this, configObserver)

        val isShowDialog = DataInjectorUtils.loadingState
        val alreadyShow = isShowDialog.value
        // A non-null value means another instance already claimed or released the shared state.
        // showDialog is set to false so this duplicate's releaseDialogs, run again in onDestroy,
        // leaves that state untouched.
        if (alreadyShow != null) {
            if (alreadyShow == true) {
                PhoneManagerLog.debug("DialogCrossActivity", "onCreate: dialog already showed")
            } else {
                PhoneManagerLog.error("DialogCrossActivity", "onCreate: dialog already dismiss")
            }
            showDialog = false
            finish()
            return
        }
        // Claims the shared state. From here on, any code that writes false to loadingState closes
        // this dialog.
        isShowDialog.value = true

        isShowDialog.observe(this) { value ->
            PhoneManagerLog.debug("DialogCrossActivity", "onCreate() observe value: $value")
            // onStop writes false itself after setting stopping. Ignoring values while stopping
            // keeps the dialog alive across a trip to the background.
            if (stopping) {
                PhoneManagerLog.debug("DialogCrossActivity", "onCreate() observe: is in stopping")
                return@observe
            }
            if (value == false) {
                PhoneManagerLog.debug("DialogCrossActivity", "onCreate observe: finish dialog through viewModel")
                // Observers are removed before writing false again, so that write does not
                // re-enter this callback. showDialog is cleared so releaseDialogs later skips a
                // second reset.
                isShowDialog.removeObservers(this@DialogCrossActivity)
                isShowDialog.value = false
                dismissed = true
                showDialog = false
                finishOnDismiss = true

                // A LOADING dialog closed this way reports DISMISS. Other types keep whatever
                // result was already set, and they dismiss the alert dialog or, when none exists,
                // the statement panel.
                if (startType == StartType.LOADING) {
                    animationView?.v()
                    result = ResultType.DISMISS
                    dialog?.dismiss()
                } else {
                    dialog?.dismiss() ?: statementPanel?.dismiss()
                }
            }
        }
        // Entry from "FakeActivity" raises the shared isLaunched flag. onDestroy always clears it
        // again.
        if ("FakeActivity" == intent.getStringExtra("enter_from")) {
            DataInjectorUtils.isLaunched = true
        }

        // The theme is applied before setContentView so that it affects the opaque layout used for
        // the "assistant" entry. Every other entry uses the plain mask layout.
        if ("assistant" == intent.getStringExtra("enter_from")) {
            setTheme(R.style.Theme_DisablePreview)
            setContentView(R.layout.activity_fullscreen_mask_opaque)
        } else {
            s80.i().b(this)
            setContentView(R.layout.activity_fullscreen_mask)
        }

        // These two values are the baseline for onConfigurationChanged.
        uiMode = resources.configuration.uiMode
        locale = resources.configuration.locales[0]
        naviColor = intent.getIntExtra("dialog_navi_color", 0)
        // When the extra is missing, startType stays null, no dialog is built, and hasExitAnim
        // stays true.
        val dialogArg = DialogLauncherFactory.getParcelableExtra(intent, "dialogArg", DialogCrossData::class.java)
        this.startType = dialogArg?.startType
        this.typicalId = dialogArg?.typicalId
        hasExitAnim = dialogArg?.hasActivityExitAnim ?: true
        PhoneManagerLog.debug(
            "DialogCrossActivity",
            "onCreate: is embedding: ${isEmbedded} , startType: ${startType}, hasActivityExitAnim: $hasExitAnim"
        )

        // Most branches only build a builder or dialog and leave showing to onResume. LOADING and
        // RESTORE_APP show immediately, and ALL_BOTTOM is showBottomDialog with the bottom style.
        dialogArg?.apply {
            when (startType) {
                StartType.ALL_BOTTOM -> showBottomDialog(this, false)
                StartType.ALERT_DEFAULT -> showBottomDialog(this)
                StartType.PERMISSION_USAGE -> showPermissionDialog(this)
                StartType.BOTTOM_CENTER -> showBottomCenterDialog(this)
                StartType.CLEAR_ADVICE -> showClearAdviceDialog(this)
                StartType.FILE_DETAIL -> showFileDetailDialog(this)
                StartType.CLEAR_FILE -> showClearFileDialog(this)
                StartType.VIRUS_INFO -> showVirusInfoDialog(this)
                StartType.CHECKBOX_NORMAL -> showCheckboxDialog(this)
                StartType.LOADING -> showLoadingDialog(this)
                StartType.RESTORE_APP -> showRestoreAppDialog(this)
                StartType.COUNTDOWN -> showCountdownDialog(this)
                else -> {}
            }
        }

        alertBuilder?.H(true)
    }

    /**
     * releaseDialogs detaches the dismiss and key listeners first. The dismiss calls that follow
     * therefore cannot trigger finishWithResult again on a destroyed activity.
     */
    override fun onDestroy() {
        PhoneManagerLog.debug("DialogCrossActivity", "onDestroy")
        releaseDialogs()
        bottomDialog = null
        alertBuilder = null
        dialog?.dismiss()
        dialog = null
        statementPanel?.dismiss()
        statementPanel = null
        animationView = null
        embeddingController?.release()
        countDownTimer?.cancel()
        countDownTimer = null
        // Drops this instance's entry, keyed by its identity hash, so isAnyTaskAlive stops
        // counting it.
        DataInjectorUtils.taskStatusMap.remove(System.identityHashCode(this))
        DataInjectorUtils.nonStickyLoadingLiveData.removeObserver(configObserver)
        DataInjectorUtils.isLaunched = false
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        PhoneManagerLog.debug("DialogCrossActivity", "keyCode=$keyCode,event=$event")
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Takes one of three paths: the checkbox dialog shown once, the countdown dialog created once,
     * or a general re-show of the alert dialog and the statement panel followed by restarting the
     * loading animation.
     */
    override fun onResume() {
        super.onResume()
        PhoneManagerLog.debug("DialogCrossActivity", "onResume")
        updateAliveState(true)

        if (bottomDialog != null && dialog == null) {
            dialog = bottomDialog?.show()
            bottomDialog!!.e0()
            // The positive button's enabled state mirrors the checkbox state. That state starts as
            // false, so the button is disabled until item 0 is checked.
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
                isEnabled = positiveEnabled
                setTextColor(context.getColorStateList(R.color.selector_confirm_add_to_allowlist))
            }
            // Setting weight 0 and WRAP_CONTENT on the custom panel makes it size to its content
            // rather than share the remaining height.
            dialog?.findViewById<View>(androidx.appcompat.R.id.customPanel)?.apply {
                setViewWeight(this, 0f)
                setViewHeight(this, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return
        }

        // The COUNTDOWN dialog is created here, not in showCountdownDialog, so that its show
        // listener can start the timer.
        if (startType == StartType.COUNTDOWN && dialog == null) {
            dialog = alertBuilder?.create()
            dialog?.setOnShowListener { onDialogShow(it) }
            dialog?.show()
            return
        }

        if (finishOnDismiss) {
            // A built but hidden dialog is shown 16 ms later through showDelayedDialog. That
            // method shows a new dialog from alertBuilder and stores it in the dialog field.
            if (dialog != null && dialog?.isShowing == false) {
                handler.postDelayed({ showDelayedDialog() }, 16)
            }
        }
        statementPanel?.show()

        // The progress view is looked up lazily because dialog may only exist from this point on.
        if (initProgressView()) {
            animationView?.apply {
                if (!q()) {
                    w()
                }
            }
        }
    }

    /**
     * dismissState true marks this dialog as being in the foreground for launch. loadingState is
     * set to true again on the first start and for every type except BOTTOM_CENTER restarts, with
     * id 6 as the exception.
     */
    override fun onStart() {
        super.onStart()
        PhoneManagerLog.debug("DialogCrossActivity", "onStart")
        DataInjectorUtils.dismissState.value = true
        val isShowDialog = DataInjectorUtils.loadingState
        if (firstStart || startType != StartType.BOTTOM_CENTER || typicalId == 6) {
            isShowDialog.value = true
            PhoneManagerLog.debug("DialogCrossActivity", "onStart() remain true")
        }
        // If loading ended while the activity was stopped, the observer ignored that false.
        // Writing false again here replays it so the loading dialog closes.
        if (loadingFinished) {
            isShowDialog.value = false
            PhoneManagerLog.debug("DialogCrossActivity", "onStart() aim to set false")
        }
        firstStart = false
        stopping = false
    }

    /**
     * stopping is set before loadingState is written. As a result, the observer ignores this false
     * and the dialog stays, while launch sees a released state plus dismissState false.
     */
    override fun onStop() {
        PhoneManagerLog.debug("DialogCrossActivity", "onStop")
        super.onStop()
        DataInjectorUtils.dismissState.value = false

        stopping = true
        if (DataInjectorUtils.loadingState.value == true && !dismissed) {
            PhoneManagerLog.debug("DialogCrossActivity", "onStop() start to set false")
            DataInjectorUtils.loadingState.value = false
        }
        updateAliveState(false)
    }

    /**
     * The shared reset runs at most once per instance. Observers are removed before writing false
     * so the write does not take the observer's dismiss path. Detaching the listeners keeps later
     * dismissals from finishing the activity twice.
     */
    private fun releaseDialogs() {
        if (showDialog) {
            DataInjectorUtils.loadingState.removeObservers(this)
            DataInjectorUtils.loadingState.value = false
            showDialog = false
        }
        statementPanel?.setOnDismissListener(null)
        statementPanel?.setOnKeyListener(null)
        dialog?.setOnDismissListener(null)
        dialog?.setOnKeyListener(null)
    }

    /**
     * Always reports RESULT_OK. The caller tells the outcomes apart by the ResultType in
     * "dialogResult", which includes DISMISS when code closed the dialog.
     */
    private fun finishWithResult(result: ResultType) {
        val intent = Intent()
        intent.putExtra("dialogResult", result)
        setResult(Activity.RESULT_OK, intent)
        releaseDialogs()
        finish()
    }

    /**
     * Caches the first successful lookup of the progress view. Returns false while no dialog
     * exists or the dialog has no such view.
     */
    private fun initProgressView(): Boolean {
        if (animationView == null) {
            animationView = dialog?.findViewById(com.support.dialog.R.id.progress)
        }
        return animationView != null
    }

    /**
     * Reads result at the moment the delayed finish fires, so a result set during the delay is
     * still delivered.
     */
    private fun finishDelayedCallback() {
        finishWithResult(result)
    }

    /**
     * An IllegalStateException thrown while showing is only logged. In that case the dialog field
     * keeps its previous dialog.
     */
    private fun showDelayedDialog() {
        try {
            alertBuilder?.show()?.apply {
                dialog = this
                findViewById<COUIAlertDialogMessageView>(android.R.id.message)?.movementMethod = p50.a
                alertBuilder?.onPostCreate()
            }
        } catch (e: IllegalStateException) {
            PhoneManagerLog.error("DialogCrossActivity", "[onResume] exception: $e")
        }
    }

    /**
     * Used only for the statement panel. When finishOnDismiss is false, the dismissal is absorbed
     * once and the flag is reset, so the next dismissal finishes the activity. Otherwise this
     * instance's identity hash is stored in loadingDialogCount before finishing.
     */
    private fun setDismissListener(dialog: Dialog, listener: (() -> Unit)? = null) {
        dialog.setOnDismissListener {
            listener?.invoke()
            dismissed = true
            if (finishOnDismiss) {
                PhoneManagerLog.debug(
                    "DialogCrossActivity",
                    "setOnDismissDialog() set remove context ${System.identityHashCode(this@DialogCrossActivity)}"
                )
                DataInjectorUtils.loadingDialogCount = System.identityHashCode(this@DialogCrossActivity)
                finishWithResult(result)
            } else {
                finishOnDismiss = true
            }
        }
    }

    /**
     * Installed on the builder, so every dialog created from it later carries the same listener.
     * If finishOnDismiss is false, it rebuilds and shows a new dialog from alertBuilder instead of
     * finishing.
     */
    private fun setDismissListenerWithDelay(builder: AlertDialog.Builder, delayTime: Long = 0,
                                                    listener: (() -> Unit)? = null) {
        PhoneManagerLog.debug("DialogCrossActivity", "setOnDismissBuilder!!")
        builder.setOnDismissListener {
            PhoneManagerLog.debug("DialogCrossActivity", "setOnDismissBuilder() start to dismiss")
            listener?.invoke()

            if (finishOnDismiss) {
                dismissed = true
                val customAnimation = !hasExitAnim && result == ResultType.NEUTRAL
                // A NEUTRAL result with no exit animation finishes at once. Otherwise a delay such
                // as 200 ms finishes the activity 200 ms after the dismissal, with back presses
                // blocked until then.
                if (delayTime > 0 && !customAnimation) {
                    // Finish only after the delay, back presses are ignored meanwhile
                    finishDelayed = true
                    Handler(mainLooper).postDelayed(::finishDelayedCallback, delayTime)
                } else {
                    finishWithResult(result)
                }
            } else {
                dialog = alertBuilder?.create()
                dialog?.show()
                alertBuilder?.onPostCreate()
                finishOnDismiss = true
            }
        }
    }

    /**
     * A null typicalId builds nothing. Ids 0 and 1 use a full-page statement panel, and every
     * other id uses a statement alert dialog. The old panel's listeners are detached before it is
     * replaced, so its dismissal cannot finish the activity.
     */
    private fun showBottomCenterDialog(data: DialogCrossData) {
        data.typicalId ?: return
        statementPanel?.setOnDismissListener(null)
        statementPanel?.setOnKeyListener(null)
        when (data.typicalId!!) {
            0, 1 -> {
                statementPanel = StatementHelper.createFullPageStatement(this, object: COUIFullPageStatement.f {
                    // The panel's a callback reports NEGATIVE, b reports POSITIVE, and the extra
                    // statement action reports OTHER. Each one closes the panel, which leads to
                    // setDismissListener.
                    override fun a() {
                        result = ResultType.NEGATIVE
                        statementPanel?.dismiss()
                    }

                    override fun b() {
                        result = ResultType.POSITIVE
                        statementPanel?.dismiss()
                    }
                }, object: StatementHelper.StatementCallback {
                    override fun onAction() {
                        result = ResultType.OTHER
                        statementPanel?.dismiss()
                    }
                })
                statementPanel?.apply {
                    // The new panel is dismissed before its listener is attached, so this
                    // dismissal does not finish the activity. onResume shows it again.
                    dismiss()
                    setDismissListener(this)
                    setOnKeyListener(object : DialogInterface.OnKeyListener {
                        override fun onKey(
                            dialogInterface: DialogInterface?,
                            keyCode: Int,
                            event: KeyEvent?
                        ): Boolean {
                            PhoneManagerLog.debug(
                                "DialogCrossActivity",
                                "showStatementDialog keyCode = $keyCode"
                            )
                            // Only the ACTION_UP of a back press counts, so each press is handled
                            // once. The down event returns false and passes through.
                            if (keyCode == KeyEvent.KEYCODE_BACK &&
                                event != null && event.action == KeyEvent.ACTION_UP
                            ) {
                                result = ResultType.NEGATIVE
                                statementPanel?.dismiss()
                                return true
                            }
                            return false
                        }

                    })
                }
            }
            else -> {
                dialog?.setOnDismissListener(null)
                dialog?.setOnKeyListener(null)
                // The statement dialog's buttons only record the result. Closing the dialog then
                // reaches the 200 ms delayed dismiss listener.
                alertBuilder = StatementHelper.createStatementDialog(this@DialogCrossActivity, data.typicalId!!,
                    DialogInterface.OnClickListener { _, _ ->
                        result = ResultType.POSITIVE
                    }, DialogInterface.OnClickListener { _, _ ->
                        result = ResultType.NEGATIVE
                    })
                alertBuilder?.apply {
                    setDismissListenerWithDelay(this, 200, null)
                    setOnKeyListener { dialogInterface, keyCode, event ->
                        if (keyCode == KeyEvent.KEYCODE_BACK &&
                            event.action == KeyEvent.ACTION_UP
                        ) {
                            PhoneManagerLog.debug(
                                "DialogCrossActivity",
                                "showAlertDialog keyCode = $keyCode"
                            )

                            result = ResultType.NEGATIVE
                            dialogInterface.dismiss()
                            return@setOnKeyListener true
                        }
                        return@setOnKeyListener false
                    }
                }
                // Created but not shown here. onResume shows it through the 16 ms delayed path.
                dialog = alertBuilder?.create()
            }
        }
    }

    /**
     * Shown by onResume through bottomDialog. The positive click does nothing until
     * positiveEnabled is set by checking item 0 in the callback passed to w0.
     */
    private fun showCheckboxDialog(data: DialogCrossData) {
        bottomDialog = y70(this)
        bottomDialog?.apply {
            //主体控制部分
            setTitle(data.title)
            setMessage(data.message)
            setPositiveButton(data.positiveText) { _, _ ->
                if (positiveEnabled) {
                    result = ResultType.POSITIVE
                    dialog?.dismiss()
                }
            }
            // A 100 ms delay between this dialog's dismissal and finishing with the result.
            setDismissListenerWithDelay(this, 100, null)
            setNegativeButton(data.negativeText) { _, _ -> result = ResultType.NEGATIVE }
            u0(true)
            s0(data.neutralText)

            //Ui控制部分
            t0(false)
            w0 { which, checked ->
                if (which == 0) {
                    positiveEnabled = checked
                    dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = checked
                }
            }

            H(true)
        }
    }

    /**
     * Shared by ALERT_DEFAULT, which is centred, and ALL_BOTTOM, which uses the bottom style. The
     * dialog is cancelable only when no typicalId was given, and a cancel reports NEGATIVE.
     */
    private fun showBottomDialog(data: DialogCrossData, isCenter: Boolean = true) {
        alertBuilder = when {
            isCenter -> AlertDialogBuilder(this@DialogCrossActivity)
            else -> AlertDialogBuilder(this@DialogCrossActivity, com.support.dialog.R.style.COUIAlertDialog_Bottom)
        }
        alertBuilder?.apply {
            setTitle(data.title)
            setMessage(data.message)
            setCancelable(data.typicalId == null)
            setDismissListenerWithDelay(this, 200, null)
            setPositiveButton(data.positiveText) { _, _ ->
                result = ResultType.POSITIVE
            }
            setNeutralButton(data.neutralText) { _, _ ->
                result = ResultType.NEUTRAL
            }
            setNegativeButton(data.negativeText) { _, _ ->
                result = ResultType.NEGATIVE
            }
            setOnCancelListener {
                result = ResultType.NEGATIVE
            }
            if (!isCenter) {
                b0(Gravity.BOTTOM)
            }
        }

        // Created but not shown here. Touching outside never cancels it, even when the back key
        // can.
        dialog = alertBuilder?.create()
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Buttons record POSITIVE, NEGATIVE or NEUTRAL, and the dismissal finishes after 200 ms. Back
     * cancels the dialog, but an outside touch does not.
     */
    private fun showClearAdviceDialog(data: DialogCrossData) {
        alertBuilder = DialogLauncherFactory.createClearAdviceDialog(this@DialogCrossActivity, data.alertInfo, data.viewInfo)
        alertBuilder?.apply {
            setTitle(data.title)
            setDismissListenerWithDelay(this, 200, null)
            setPositiveButton(data.positiveText) { _, _ -> result = ResultType.POSITIVE }
            setNegativeButton(data.negativeText) { _, _ -> result = ResultType.NEGATIVE }
            setNeutralButton(data.neutralText) { _, _ -> result = ResultType.NEUTRAL }
            setOnCancelListener { result = ResultType.NEGATIVE }
        }
        dialog = alertBuilder?.create()
        dialog?.let {
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Records this page's task id and whether it is alive.
     */
    private fun updateAliveState(isAlive:Boolean) {
        // Called with true from onCreate and onResume, and with false from onStop and finish. Each
        // call rewrites only this instance's map entry.
        TaskExecutor.executeWithTimeout({ registerTask(isAlive) }, 200, false)
    }

    private fun registerTask(isAlive:Boolean) {
        // Keyed by identity hash, so two instances never share an entry. The entry pairs the
        // activity's task id with the alive flag.
        DataInjectorUtils.taskStatusMap[System.identityHashCode(this@DialogCrossActivity)] =
            DataInjectorUtils.TaskStatus(taskId, isAlive)
    }

    /**
     * Like the centred showBottomDialog, but touch-outside cancelling keeps the dialog's default.
     */
    private fun showPermissionDialog(data: DialogCrossData) {
        alertBuilder = AlertDialogBuilder(this@DialogCrossActivity)
        alertBuilder?.apply {
            setTitle(data.title)
            setMessage(data.message)
            setCancelable(data.typicalId == null)
            setDismissListenerWithDelay(this, 200, null )
            setPositiveButton(data.positiveText) { _, _ ->
                result = ResultType.POSITIVE
            }
            setNeutralButton(data.neutralText) { _, _ ->
                result = ResultType.NEUTRAL
            }
            setNegativeButton(data.negativeText) { _, _ ->
                result = ResultType.NEGATIVE
            }
            setOnCancelListener { result = ResultType.NEGATIVE }
        }
        dialog = alertBuilder?.create()
    }

    /**
     * Offers only positive and negative buttons. Its dismissal finishes after 100 ms.
     */
    private fun showClearFileDialog(data: DialogCrossData) {
        alertBuilder = DialogLauncherFactory.createFileDialog(this@DialogCrossActivity, data.alertInfo, data.viewInfo)
        alertBuilder?.apply {
            setTitle(data.title)
            setDismissListenerWithDelay(this, 100, null )
            setPositiveButton(data.positiveText) { _, _ -> result = ResultType.POSITIVE }
            setNegativeButton(data.negativeText) { _, _ -> result = ResultType.NEGATIVE }
        }
        dialog = alertBuilder?.create()
        dialog?.let {
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Offers negative and neutral buttons but no positive one. Its dismissal finishes after 100
     * ms.
     */
    private fun showFileDetailDialog(data: DialogCrossData) {
        alertBuilder = DialogLauncherFactory.createFileDialog(this@DialogCrossActivity, data.alertInfo, data.viewInfo)
        alertBuilder?.apply {
            setTitle(data.title)
            setDismissListenerWithDelay(this, 100, null )
            setNegativeButton(data.negativeText) { _, _ -> result = ResultType.NEGATIVE }
            setNeutralButton(data.neutralText) { _, _ -> result = ResultType.NEUTRAL }
        }
        dialog = alertBuilder?.create()
        dialog?.let {
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * The dialog is created in onResume. The positive button starts disabled, and the timer
     * relabels it every second.
     */
    private fun showCountdownDialog(b: DialogCrossData) {
        alertBuilder = AlertDialogBuilder(this@DialogCrossActivity)
        alertBuilder?.apply {
            setTitle(b.title)
            setMessage(b.message)
            setPositiveButton(b.positiveText) { _, _ ->
                result = ResultType.POSITIVE
                dialog?.dismiss()
            }
            setDismissListenerWithDelay(this, 100, null)
            setNegativeButton(b.negativeText) { _, _ ->
                result = ResultType.NEGATIVE
                countDownTimer?.cancel()
            }
        }

        // Runs 6000 ms with a 1000 ms interval. A tick with 4300 ms left gives second 4 and a
        // label formatted with 4. A tick under 1000 ms gives 0, re-enables the button and shows
        // R.string.resume.
        countDownTimer = object: CountDownTimer(6000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val second = (millisUntilFinished / 1000).toInt()
                val text = when {
                    second > 0 -> getString(b.positiveTextInt ?: R.string.resume, second)

                    else -> {
                        positiveButton?.isEnabled = true
                        positiveButton?.setTextColor(getColorStateList(R.color.selector_confirm_add_to_allowlist))
                        getString(R.string.resume)
                    }
                }
                positiveButton?.text = text
            }

            override fun onFinish() {
            }
        }
    }

    /**
     * Runs on every show of the countdown dialog: it captures the positive button, disables it and
     * restarts the timer.
     */
    private fun onDialogShow(di: DialogInterface) {
        positiveButton = dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton?.isEnabled = false
        countDownTimer?.start()
    }

    /**
     * Clicks come from views inside the inflated custom layout, matched by ids carried in the
     * data. The view is inflated only when viewInfo has a contentViewId, and without it none of
     * the click handlers below are attached.
     */
    private fun showVirusInfoDialog(data: DialogCrossData) {
        val customView = data.viewInfo?.contentViewId?.let { contentViewId ->
            data.viewInfo?.let {
                View.inflate(this, contentViewId, null)
            }
        }

        val builder = DialogLauncherFactory.createVirusInfoDialog(this, data, customView).apply {
            setDismissListenerWithDelay(this, 200, null)
            setOnCancelListener { result = ResultType.NEGATIVE }
        }
        alertBuilder = builder
        dialog = alertBuilder?.create()

        data.positiveText?.also {
            // For this type, positiveText carries a view id as decimal text. Integer.parseInt
            // throws NumberFormatException if the text is not numeric.
            val posID = Integer.parseInt(data.positiveText!!)

            customView?.apply {
                findViewById<TextView>(posID)?.setOnClickListener{
                    result = ResultType.POSITIVE
                    dialog!!.dismiss()
                }
            }
        }

        // App control button
        data.virusInfo?.showAppControl?.let { showAppControl ->
            val actionId = data.viewInfo?.virusViewInfo?.appControlId?.toInt()
            // The app-control button is shown only when showAppControl is true, and a click on it
            // reports OTHER.
            actionId?.let { customView?.findViewById<COUIButton>(it) }?.also {
                it.setDrawableRadius(-1)
                it.visibility = when(showAppControl) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
                it.setOnClickListener {
                    result = ResultType.OTHER
                    dialog!!.dismiss()
                }
            }
        }

        // 风险色阶样式
        data.viewInfo?.virusViewInfo?.levelId?.also {
            // The risk-level text is coloured with the error colour for high risk and with the
            // orange text colour otherwise.
            customView?.findViewById<TextView>(it.toInt())?.also {
                it.setTextColor(
                    if (data.virusInfo?.isHighRisk == true) {
                        it.context.getColor(com.support.appcompat.R.color.coui_color_error)
                    } else {
                        it.context.getColor(com.support.appcompat.R.color.coui_color_primary_text_orange)
                    }
                )
            }
        }

        // The button whose id is positiveButtonId reports NEUTRAL, not POSITIVE.
        data.viewInfo?.virusViewInfo?.positiveButtonId?.also {
            customView?.findViewById<COUIButton>(it.toInt())?.also { button ->
                button.apply {
                    setDrawableRadius(-1)
                    setOnClickListener {
                        result = ResultType.NEUTRAL
                        dialog!!.dismiss()
                    }
                }
            }
        }

        // 取消按钮
        data.viewInfo?.virusViewInfo?.cancelButtonId?.also {
            customView?.findViewById<COUIButton>(it.toInt())?.also { button ->
                button.apply {
                    setDrawableRadius(-1)
                    setOnClickListener {
                        result = ResultType.NEGATIVE
                        dialog!!.dismiss()
                    }
                }
            }
        }

        // As elsewhere, only the back key's ACTION_UP reports NEGATIVE and closes the dialog.
        dialog?.setOnKeyListener{ _, keyCode, event ->
            PhoneManagerLog.debug("DialogCrossActivity",
                "[onKeyDown] keyCode=$keyCode,event=$event")
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                event != null && event.action == KeyEvent.ACTION_UP
            ) {
                result = ResultType.NEGATIVE
                dialog?.dismiss()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Shown at once and not cancelable, so it closes only when loadingState becomes false. The
     * loading observer for typicalId is registered before the dialog exists.
     */
    private fun showLoadingDialog(b: DialogCrossData) {
        val builder = AlertDialogBuilder(this@DialogCrossActivity,
            com.support.dialog.R.style.COUIAlertDialog_Rotating)
        builder.apply {
            setCancelable(false)
            b.typicalId?.also {
                DataInjectorUtils.observeLoadingDialog(it, this@DialogCrossActivity, ::onLoadingChanged)
            }
            setDismissListenerWithDelay(this, 100, null)
        }
        dialog = builder.show()
        dialog?.window?.decorView?.findViewById<TextView>(com.support.dialog.R.id.progress_tips)!!.text = b.title
    }

    /**
     * Only the end of loading matters. Writing false to loadingState makes the onCreate observer
     * dismiss the dialog with DISMISS, or onStart replays it after a stop.
     */
    private fun onLoadingChanged(loading: Boolean) {
        PhoneManagerLog.debug("DialogCrossActivity", "initLoading() observe loading change: $loading")
        if (!loading) {
            loadingFinished = true
            DataInjectorUtils.loadingState.value = false
        }
    }

    /**
     * Without a typicalId, dialog stays null and nothing is shown. The custom confirm and cancel
     * buttons set the result themselves and then dismiss.
     */
    private fun showRestoreAppDialog(data: DialogCrossData) {
        dialog = data.typicalId?.let {
            val customerDialog = DialogLauncherFactory.createRestoreAppDialog(this@DialogCrossActivity, it).apply {
                setTitle(data.title)
                setOnCancelListener { result = ResultType.NEGATIVE }
                setDismissListenerWithDelay(this, 100, { PhoneManagerLog.debug("DialogCrossActivity", "initRestoreApp onDismiss") })
            }
            customerDialog.show()?.apply {
                // 由于定制对话框布局中确认取消按钮为自定义按钮，需要单独赋值
                findViewById<View>(R.id.btn_cancel)?.setOnClickListener {
                    result = ResultType.NEGATIVE; dismiss()
                }
                findViewById<View>(R.id.btn_confirm)?.setOnClickListener {
                    result = ResultType.POSITIVE; dismiss()
                }
            }
        }
    }

    /**
     * Only LinearLayout and LinearLayoutCompat params are changed. They are separate params types,
     * which is why both are checked, and any other params are left untouched.
     */
    private fun setViewHeight(view: View, H: Int) {
        view.layoutParams.apply {
            if (this is LinearLayout.LayoutParams) height = H
            if (this is LinearLayoutCompat.LayoutParams) height = H
        }
    }

    /**
     * Same rule as setViewHeight, applied to the weight.
     */
    private fun setViewWeight(view: View, weight: Float) {
        view.layoutParams.apply {
            if (this is LinearLayout.LayoutParams) this.weight = weight
            if (this is LinearLayoutCompat.LayoutParams) this.weight = weight
        }
    }

    /**
     * Finishes only on a true signal for a binary-state typicalId. It is skipped when the activity
     * is both dismissed and already finishing.
     */
    private fun onFinishSignal(shouldFinish: Boolean) {
        if (shouldFinish &&
            StatementHelper.isBinaryState(typicalId) &&
            !(dismissed && isFinishing)) {
            finish()
        }
    }

    /**
     * Sent back as the "dialogResult" extra. DISMISS is the starting value, so it is reported when
     * no button or cancel set anything else.
     */
    enum class ResultType {
        /**
         * This type indicates a positive result.
         */
        POSITIVE,

        /**
         *  This type indicates a neutral result.
         */
        NEUTRAL,

        /**
         *  This type indicates a negative result.
         */
        NEGATIVE,
        /**
         * This type indicates that other events happened.
         */
        OTHER,

        /**
         *  This type indicates that the dialog has been dismissed by code.
         */
        DISMISS
    }

    /**
     * Selects the builder in onCreate. LOADING, BOTTOM_CENTER and COUNTDOWN also take their own
     * paths in the observer, in onStart and in onResume.
     */
    enum class StartType {
        /**
         *  底部弹窗
         */
        ALL_BOTTOM,

        /**
         * 默认中心弹窗
         */
        ALERT_DEFAULT,

        PERMISSION_USAGE,

        BOTTOM_CENTER,

        CLEAR_ADVICE,

        FILE_DETAIL,

        CLEAR_FILE,

        /**
         *  展示风险详细弹窗并处理点击
         */
        VIRUS_INFO,

        CHECKBOX_NORMAL,

        /**
         *  加载Loading样式
         */
        LOADING,

        /**
         *  恢复应用
         */
        RESTORE_APP,
        
        COUNTDOWN,
    }

    /**
     * The two launchers run the same gate and differ only in what they hand to the result
     * launcher.
     */
    companion object Launcher {
        /**
         * A launch is refused while loadingState is null, because a launch is pending, or true
         * while dismissState is not false. A true value with dismissState false is allowed as a
         * repair. Setting loadingState to null hands the state to the new activity's onCreate.
         */
        fun launch(context: Context, dialogCrossData: DialogCrossData,
                   activityResultLauncher: ActivityResultLauncher<Intent>,
                   naviColor: Int = 0, dialogFrom: String = "DialogCrossActivity") {
            val isShowDialog = DataInjectorUtils.loadingState
            val needFix = isShowDialog.value == true && DataInjectorUtils.dismissState.value == false
            if (isShowDialog.value != false && !needFix) {
                PhoneManagerLog.debug("DialogCrossActivity",
                    "startDialogCrossActivity() start statement dialog in wrong state:" +
                            isShowDialog.value)
                return
            }
            //如果检测不为销毁状态，不进行创建
            if (DataInjectorUtils.isAnyTaskAlive(context) &&
                StatementHelper.isBinaryState(dialogCrossData.typicalId)) {
                PhoneManagerLog.debug("DialogCrossActivity", "contains not destroy top DialogCrossActivity")
                return
            }
            if (needFix) {
                PhoneManagerLog.debug("DialogCrossActivity", "startDialogCrossActivity() " +
                        "start statement dialog to fix error")
            }
            isShowDialog.value = null
            val intent = Intent(context, DialogCrossActivity::class.java)
            intent.putExtra("dialogArg", dialogCrossData)
            intent.putExtra("dialog_navi_color", naviColor)
            intent.putExtra("enter_from", dialogFrom)
            try {
                activityResultLauncher.launch(intent)
                // When the dialog wants no enter animation, the caller's transition is cleared
                // right after the launch.
                if (!dialogCrossData.hasActivityEnterAnim && context is Activity) {
                    context.overridePendingTransition(0, 0)
                }
            } catch (e: IllegalStateException) {
                PhoneManagerLog.error("DialogCrossActivity", "startDialogCrossActivity-1 exception:$e")
                // Restores false so a failed launch does not leave loadingState null, which would
                // block every later launch.
                isShowDialog.value = false
            }
        }

        /**
         * Same gate and state handling as launch. The intent is wrapped in DialogLaunchData
         * together with the resultToAction map and 0.
         */
        fun launchWithResult(context: Context, dialogCrossData: DialogCrossData,
                             activityResultLauncher: ActivityResultLauncher<DialogLaunchData>,
                             resultToAction: HashMap<ResultType, ClickAction>, naviColor: Int = 0,
                             dialogFrom: String = "DialogCrossActivity") {
            val isShowDialog = DataInjectorUtils.loadingState
            val needFix = isShowDialog.value == true && DataInjectorUtils.dismissState.value == false
            if (isShowDialog.value != false && !needFix) {
                PhoneManagerLog.debug("DialogCrossActivity",
                    "startDialogCrossActivity() start statement dialog in wrong state:" +
                            isShowDialog.value)
                return
            }
            //如果检测不为销毁状态，不进行创建
            if (DataInjectorUtils.isAnyTaskAlive(context) &&
                StatementHelper.isBinaryState(dialogCrossData.typicalId)) {
                PhoneManagerLog.debug("DialogCrossActivity", "contains not destroy top DialogCrossActivity")
                return
            }
            if (needFix) {
                PhoneManagerLog.debug("DialogCrossActivity", "startDialogCrossActivity() " +
                        "start statement dialog to fix error")
            }
            isShowDialog.value = null

            val intent = Intent(context, DialogCrossActivity::class.java)
            intent.putExtra("dialogArg", dialogCrossData)
            intent.putExtra("dialog_navi_color", naviColor)
            intent.putExtra("enter_from", dialogFrom)
            try {
                // Because loadingState was set to null just above, a failure here is reverted to
                // false in the catch block.
                activityResultLauncher.launch(DialogLaunchData(intent, resultToAction, 0))
                if (!dialogCrossData.hasActivityEnterAnim && context is Activity) {
                    context.overridePendingTransition(0, 0)
                }
            } catch (e: IllegalStateException) {
                PhoneManagerLog.error("DialogCrossActivity", "startDialogCrossActivity-2 exception:$e")
                isShowDialog.value = false
            }
        }
    }
}
