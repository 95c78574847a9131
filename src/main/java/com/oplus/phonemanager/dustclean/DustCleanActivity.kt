/*
 * Runs a screen that plays a dust-cleaning sound and mirrors each DustCleanStatus emitted by
 * DustCleanViewModel onto a fixed set of views. onCreateStatementView checks availability,
 * inflates the layout, binds views in initView, then initData registers every LiveData observer
 * before calling viewModel.initData, so values emitted at start-up already reach the observers.
 * User input comes from the swipe progress bar and the again/finish buttons, each passing through
 * Debouncer and ending in viewModel.start() or finish(). onStop tells the view model whether the
 * activity is really leaving the foreground or only being recreated for a configuration change.
 */
package com.oplus.phonemanager.dustclean

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.airbnb.lottie.LottieAnimationView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolAvailability
import com.avast.android.sdk.antivirus.partner.obfuscated.Debouncer
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.progressbar.COUILoadProgress
import com.oplus.phonemanager.QuickSettingsCommonEntryActivity
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.view.MyCOUIInstallLoadProgress
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity
import java.util.Locale
import kotlin.math.roundToInt

class DustCleanActivity : BaseUserStatementActivity() {

    private var toolbar: Toolbar? = null
    private var contentContainer: View? = null
    /**
     * Swipe control that starts cleaning; its state is set to 1 only while playing and to 0
     * otherwise, and the click handler acts only on state 1.
     */
    private var progressBar: MyCOUIInstallLoadProgress? = null
    private var primaryButtonContainer: View? = null
    private var completedContainer: View? = null
    private var againButton: COUIButton? = null
    private var finishButton: COUIButton? = null
    private var animationView: LottieAnimationView? = null
    private var idleHintView: TextView? = null
    private var playingTextView: TextView? = null
    private var inCallTextView: TextView? = null
    private var finishedContainer: View? = null
    private var interruptedContainer: View? = null
    private var interruptedTextView: TextView? = null
    
    /**
     * Obtained through viewModels(), so the same instance survives activity recreation on
     * configuration changes, which the else branch of onStop relies on.
     */
    private val viewModel: DustCleanViewModel by viewModels()

    override fun onCreateStatementView() {
        PhoneManagerLog.debug(TAG, "onCreateView")
        // When ToolAvailability.isAvailable(this) is false the activity finishes before any layout is set, so initView
        // and initData never run and every view field stays null.
        if (!ToolAvailability.isAvailable(this)) {
            PhoneManagerLog.debug(TAG, "[onCreateView][isDustCleanEnabled] false")
            finish()
            return
        }
        setContentView(R.layout.dust_clean_main_back_layout)
        initView()
        initData()
    }

    override fun getNavBarColorOverride() = 0

    override fun getNavBarColorDefault() = 0

    override fun shouldUseBlackNavBar(): Boolean {
        return false
    }

    override fun isFullScreenSupported(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = getIntent()
        val isFrom: Boolean = IntentExtras.getBooleanExtra(
            intent, "from_quick_settings", false
        )
        
        // Set before super.onCreate so the value is already in place when base-class creation
        // runs; the empty-string fallback only satisfies the nullable simpleName type.
        if (isFrom) {
            parentPageName =
                QuickSettingsCommonEntryActivity::class.simpleName ?: ""
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        PhoneManagerLog.debug(TAG, "[onDestroy]")
    }

    override fun onPause() {
        super.onPause()
        PhoneManagerLog.debug(TAG, "[onPause]")
    }

    override fun onResume() {
        super.onResume()
        PhoneManagerLog.debug(TAG, "[onResume]")
    }

    override fun onStop() {
        super.onStop()
        PhoneManagerLog.debug(TAG, "[onStop] isChangingConfigurations=${isChangingConfigurations}")
        // A real stop (not recreation) interrupts playback, and disabling state saving keeps the
        // bar from restoring its stale swiped state later; during recreation, such as a night-mode
        // switch, the view model keeps its state instead.
        if (!isChangingConfigurations) {
            viewModel.switchToBackground()
            progressBar?.isSaveEnabled = false
        } else {
            viewModel.saveStateWhenNightModeChange()
        }
    }

    override fun onNightModeChanged(mode: Int) {
        super.onNightModeChanged(mode)
        PhoneManagerLog.debug(TAG, "[onNightModeChanged] ${mode}")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        PhoneManagerLog.debug(TAG, "[onConfigurationChanged]")

        // The touch width comes from a dimension resource that can differ per configuration, and
        // width -1 is MATCH_PARENT, so the bar fills its parent again before being redrawn.
        progressBar?.apply {
            setTouchModeWidth(resources.getDimensionPixelSize(R.dimen.display_and_brightness_progressbar_width))
            val params = layoutParams as ViewGroup.LayoutParams
            params.width = -1
            layoutParams = params
            postInvalidate()
        }
    }

    private fun initView() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        contentContainer = findViewById<View>(R.id.content_container)
        val appbarLayout: View = findViewById<View>(R.id.appbar)
        
        // The first callback receives a top value that becomes the app bar's top padding while
        // keeping its other paddings; the second routes the navigation icon to back handling.
        AppBarUtil.setupActivityToolbar(
            this,
            { top -> appbarLayout.setPadding(appbarLayout.paddingLeft, top, appbarLayout.paddingRight, appbarLayout.paddingBottom) },
            { v -> onBackPressed() }
        )
        toolbar?.setTitle(R.string.dpm_clean_title)
        
        progressBar = findViewById<MyCOUIInstallLoadProgress>(R.id.progress)
        primaryButtonContainer = findViewById<View>(R.id.bottom_button_container)
        completedContainer = findViewById<View>(R.id.bottom_button_container4)
        finishButton = findViewById<COUIButton>(R.id.finish_button)
        againButton = findViewById<COUIButton>(R.id.again_button)
        idleHintView = findViewById<TextView>(R.id.status)
        animationView = findViewById<LottieAnimationView>(R.id.animation_view)
        inCallTextView = findViewById<TextView>(R.id.in_call_text)
        playingTextView = findViewById<TextView>(R.id.playing_text_view)
        finishedContainer = findViewById<View>(R.id.status_end)
        interruptedContainer = findViewById<View>(R.id.bottom_button_container3)
        interruptedTextView = findViewById<TextView>(R.id.bottom_interrupt_text)

        progressBar?.apply {
            // Progress is scaled by 100 to keep two decimals of precision: a view-model value of
            // 37.6 percent becomes bar progress 3760 out of 10000 and the text "38%".
            max = 100 * 100
            state = 0
            setTextId(R.string.vp_swipe_to_run)
            // Every state change of the bar is forwarded with the activity and the bar itself, so
            // the handler can reset the bar when a swipe must be refused.
            setOnStateChangeListener { progress, state -> onBottomButtonClick(
                this@DustCleanActivity,
                this,
                progress,
                state
            ) }
        }

        finishButton?.setOnClickListener { v -> onFinishButtonClick(this@DustCleanActivity, v) }
        againButton?.setOnClickListener { v -> onAgainButtonClick(v) }
    }

    private fun initData() {
        // Called before the observers are attached; the separate initData call at the end comes
        // after them.
        viewModel.init(this)

        // Updates are applied only while PLAYING, so a late value after an interruption or finish
        // cannot overwrite the reset bar; the value is assumed non-null here.
        viewModel.progressLiveData.observe(this) { progress ->
            if (viewModel.dustCleanStatus == DustCleanStatus.PLAYING) {
                progressBar?.apply {
                    setText("${String.format(Locale.getDefault(), "%d", progress!!.roundToInt())}%")
                }
                progressBar?.progress = (100 * progress!!).toInt()
            }
        }

        // The flag is reset to false after the toast because LiveData replays its latest value to
        // new observers, so a recreated activity would otherwise show the toast again; the
        // resulting false emission does nothing.
        viewModel.volumeLowLiveData.observe(this) {
            val status = viewModel.dustCleanStatus
            PhoneManagerLog.debug(TAG, "[initData] volumeLowLivedata observe ${it}, ${status}")
            if (it!!) {
                runOnUiThread {
                    Toast.makeText(this, R.string.volume_too_low, Toast.LENGTH_SHORT).show()
                    viewModel.volumeLowLiveData.setValue(false)
                }
            }
        }

        // Clicking is blocked only while PLAYING; any status without a branch, such as Start,
        // leaves the current screen untouched.
        viewModel.statusLiveData.observe(this) { it ->
            PhoneManagerLog.debug(TAG, "[initData] status observe ${viewModel.dustCleanStatus}")
            if (it == DustCleanStatus.PLAYING) {
                progressBar?.setCanPerformClick(false)
            } else {
                progressBar?.setCanPerformClick(true)
            }
            when(it) {
                DustCleanStatus.IDLE -> showWhenIdle()
                DustCleanStatus.FINISHED -> showWhenFinished()
                DustCleanStatus.PLAYING -> showWhenPlaying()
                DustCleanStatus.IDLE_DISABLED_IN_CALL -> showWhenIdleInCall()
                DustCleanStatus.PLAYING_INTERRUPTED_IN_CALL -> showWhenPlayingInCall()
                DustCleanStatus.PLAYING_INTERRUPTED_IN_CALL_HANGUP -> showWhenHangupInCall()
                DustCleanStatus.PLAYING_INTERRUPTED_BACKGROUND -> showWhenSwitchToBackground()
                else -> {}
            }
        }

        // The enabled state is taken from isInCall() rather than the emitted value, and only in
        // idle, start or playing states; in interrupted and finished states the show functions
        // decide it, e.g. showWhenHangupInCall re-enables the bar.
        viewModel.inCallLiveData.observe(this) {
            val isCalling = viewModel.isInCall()
            val status = viewModel.dustCleanStatus
            PhoneManagerLog.debug(TAG, "[initData] inCallLivedata:${it}, inCall:${isCalling}, status:${status}")
            if (status in arrayOf(DustCleanStatus.IDLE, DustCleanStatus.IDLE_DISABLED_IN_CALL, DustCleanStatus.Start, DustCleanStatus.PLAYING)) {
                progressBar?.isEnabled = !isCalling
            }
        }

        // Runs last so that every observer above is already registered when the view model starts
        // emitting.
        viewModel.initData()
    }

    private fun onBottomButtonClick(
        activity: DustCleanActivity,
        progressView: MyCOUIInstallLoadProgress,
        progress: COUILoadProgress,
        i: Int
    ) {
        // All three click handlers share this check, so a tap on one button shortly after another
        // can be dropped.
        if (Debouncer.isDebounced()) {
            return
        }

        val isCalling = activity.viewModel.isInCall()
        PhoneManagerLog.debug(TAG, "[initView] bottomButton click:${i}, status:${activity.viewModel.dustCleanStatus}, inCall:${isCalling}")
        
        // Only state 1 (a completed swipe) acts: from IDLE it starts unless a call is active, in
        // which case the bar is pushed back to state 0; after a background or hang-up interruption
        // it restarts; in any other status, e.g. IDLE_DISABLED_IN_CALL, the swipe is ignored.
        if (i == 1) {
            if (activity.viewModel.dustCleanStatus == DustCleanStatus.IDLE) {
                if (isCalling) {
                    progressView.state = 0
                    return
                }
                activity.viewModel.start()
            } else if (
                activity.viewModel.dustCleanStatus == DustCleanStatus.PLAYING_INTERRUPTED_BACKGROUND ||
                activity.viewModel.dustCleanStatus == DustCleanStatus.PLAYING_INTERRUPTED_IN_CALL_HANGUP
            ) {
                activity.viewModel.start()
            }
        }
    }

    /**
     * Restarts cleaning from the completed screen, whose container holds this button.
     */
    private fun onAgainButtonClick(view: View) {
        if (Debouncer.isDebounced()) {
            return
        }
        PhoneManagerLog.debug(TAG, "[initView] againButton click")
        viewModel.start()
    }

    private fun onFinishButtonClick(activity: DustCleanActivity, view: View) {
        if (Debouncer.isDebounced()) {
            return
        }
        PhoneManagerLog.debug(TAG, "[initView] finishedButton click")

        activity.finish()
    }

    /**
     * Each show function sets the same group of views, so every status fully defines the screen
     * regardless of which status came before.
     */
    private fun showWhenIdle() {
        PhoneManagerLog.debug(TAG, "[showWhenIdle]")
        progressBar?.apply {
            isEnabled = true
            state = 0
            setTextId(R.string.vp_swipe_to_run)
        }
        animationView?.visibility = View.VISIBLE
        idleHintView?.visibility = View.VISIBLE
        playingTextView?.visibility = View.GONE
        finishedContainer?.visibility = View.GONE
        interruptedContainer?.visibility = View.GONE
        primaryButtonContainer?.visibility = View.VISIBLE
        completedContainer?.visibility = View.GONE

        // INVISIBLE rather than GONE keeps the text's space reserved, so the layout does not shift
        // when it later becomes visible.
        inCallTextView?.visibility = View.INVISIBLE

        playAnimation()
    }

    private fun showWhenIdleInCall() {
        PhoneManagerLog.debug(TAG, "[showWhenIdleInCall]")
        progressBar?.apply {
            isEnabled = false
            state = 0
            setTextId(R.string.vp_swipe_to_run)
        }
        animationView?.visibility = View.VISIBLE
        idleHintView?.visibility = View.VISIBLE
        playingTextView?.visibility = View.GONE
        finishedContainer?.visibility = View.GONE
        interruptedContainer?.visibility = View.GONE
        primaryButtonContainer?.visibility = View.VISIBLE
        completedContainer?.visibility = View.GONE

        inCallTextView?.visibility = View.VISIBLE
        inCallTextView?.setText(R.string.cannot_clean_in_call)
        
        playAnimation()
    }

    /**
     * Restores the bar from the last known progress, e.g. 42.5 becomes 4250, or 0 when no value
     * exists yet, and stops the animation for the duration of playback.
     */
    private fun showWhenPlaying() {
        PhoneManagerLog.debug(TAG, "[showWhenPlaying]")
        progressBar?.apply {
            state = 1
            val aFloat = viewModel.progressLiveData.value
            val progress = aFloat?.let { (it * 100).toInt() } ?: 0
            setProgress(progress)
        }
        animationView?.visibility = View.VISIBLE
        idleHintView?.visibility = View.GONE
        playingTextView?.visibility = View.VISIBLE
        finishedContainer?.visibility = View.GONE
        interruptedContainer?.visibility = View.GONE
        primaryButtonContainer?.visibility = View.VISIBLE
        completedContainer?.visibility = View.GONE

        inCallTextView?.visibility = View.VISIBLE
        inCallTextView?.setText(R.string.cleaning_music)

        stopAnimation()
    }
    
    /**
     * Playback stopped by a call: the bar is reset, disabled and relabelled, and the interruption
     * notice replaces the idle and playing texts.
     */
    private fun showWhenPlayingInCall() {
        PhoneManagerLog.debug(TAG, "[showWhenPlayingInCall]")
        progressBar?.apply {
            isEnabled = false
            state = 0
            setProgress(0)
            setTextId(R.string.voip_voice_ready)
        }
        animationView?.visibility = View.VISIBLE
        idleHintView?.visibility = View.GONE
        playingTextView?.visibility = View.GONE
        finishedContainer?.visibility = View.GONE
        interruptedContainer?.visibility = View.VISIBLE
        interruptedTextView?.setText(R.string.cannot_clean_in_call_title)
        primaryButtonContainer?.visibility = View.VISIBLE
        completedContainer?.visibility = View.GONE

        inCallTextView?.visibility = View.INVISIBLE
        
        playAnimation()
    }

    /**
     * Same screen as the in-call interruption, but enabled so that a swipe reaches the restart
     * branch in onBottomButtonClick.
     */
    private fun showWhenHangupInCall() {
        showWhenPlayingInCall()
        progressBar?.isEnabled = true
    }

    /**
     * Matches the in-call interruption screen, including its notice text, except that the bar's
     * enabled state is left as it was.
     */
    private fun showWhenSwitchToBackground() {
        PhoneManagerLog.debug(TAG, "showWhenSwitchToBackground")
        progressBar?.apply {
            state = 0
            setProgress(0)
            setTextId(R.string.voip_voice_ready)
        }
        animationView?.visibility = View.VISIBLE
        idleHintView?.visibility = View.GONE
        playingTextView?.visibility = View.GONE
        finishedContainer?.visibility = View.GONE
        interruptedContainer?.visibility = View.VISIBLE
        interruptedTextView?.setText(R.string.cannot_clean_in_call_title)
        primaryButtonContainer?.visibility = View.VISIBLE
        completedContainer?.visibility = View.GONE

        inCallTextView?.visibility = View.INVISIBLE

        playAnimation()
    }

    private fun playAnimation() {
        animationView?.playAnimation()
    }

    private fun stopAnimation() {
        animationView?.cancelAnimation()
    }

    /**
     * Swaps the swipe container for the completed container that holds the again and finish
     * buttons; the primary container becomes INVISIBLE so its space stays reserved.
     */
    private fun showWhenFinished() {
        PhoneManagerLog.debug(TAG, "[showWhenFinished]")
        progressBar?.apply {
            state = 0
            setProgress(0)
        }
        animationView?.visibility = View.GONE
        idleHintView?.visibility = View.GONE
        playingTextView?.visibility = View.GONE
        finishedContainer?.visibility = View.VISIBLE
        interruptedContainer?.visibility = View.GONE
        primaryButtonContainer?.visibility = View.INVISIBLE
        completedContainer?.visibility = View.VISIBLE

        inCallTextView?.visibility = View.INVISIBLE

        playAnimation()
    }
    
    companion object {
        private const val TAG = "DustCleanActivity"
    }
}
