/*
 * Plays a cleaning tone on the alarm stream at about 80% of its volume range and reports state,
 * progress, call status and low-volume warnings to a UI through LiveData. init registers an
 * audio-mode listener on a single-thread executor and releases a latch that start waits on. start
 * raises the volume, plays the raw tone and drives a 50 ms progress timer. Completion, stop or a
 * switch to the background release the player and restore the saved volume. Mode changes re-run
 * checkStatus, which moves idle and playing states to their in-call variants and back. Status
 * lives in a field and is mirrored with postValue because timer and executor threads also change
 * it.
 */
package com.oplus.phonemanager.dustclean

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.AudioManager.OnModeChangedListener
import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class DustCleanViewModel : ViewModel(),
    OnModeChangedListener {
    /**
     * The four LiveData objects are updated only with postValue, so they can be set from the timer
     * thread, the mode executor and coroutines alike.
     */
    val inCallLiveData by lazy { MutableLiveData<Boolean>() }
    val volumeLowLiveData by lazy { MutableLiveData<Boolean>() }
    val statusLiveData by lazy { MutableLiveData<DustCleanStatus>() }
    val progressLiveData by lazy { MutableLiveData<Double>() }

    private var mediaPlayer: MediaPlayer? = null
    private var audioManager: AudioManager? = null
    private var progressTimer: Timer? = null
    private var idleTimer: Timer? = null
    private var appContext: Context? = null
    private var volumeReceiver: BroadcastReceiver? = null
    /**
     * True from when the volume is raised until it is restored or the first low-volume warning is
     * posted; the receiver warns only while this is set.
     */
    private var volumeAdjusted = false
    /**
     * Alarm volume read before playback. -1 means none was read, and restoreVolumeOnStop skips any
     * value outside the stream's range.
     */
    private var savedVolume = -1
    /**
     * Counted down once by init. start waits on it, and a zero count marks the ViewModel as
     * initialised.
     */
    private val initLatch = CountDownLatch(1)
    /**
     * Set to true by saveStateWhenNightModeChange so that the next initData keeps the restored
     * LiveData values instead of re-evaluating the call state.
     */
    private var savedCallState: Boolean? = null
    /**
     * onModeChanged callbacks arrive on this single thread, not on the main thread.
     */
    private val modeExecutor = Executors.newSingleThreadExecutor()

    private var status = DustCleanStatus.IDLE

    private var startTimeMillis: Long? = null

    /**
     * 当前的播放状态
     */
    val dustCleanStatus: DustCleanStatus
        get() = status

    /**
     * 获取当前的AudioManager，未缓存时从系统服务获取
     */
    private fun getAudioManager(): AudioManager? {
        // Cached after the first lookup and taken from the application context in BaseApplication.
        // The safe cast yields null rather than throwing.
        if (audioManager == null) {
            audioManager =
                BaseApplication.appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        }
        return audioManager
    }

    /**
     * 计算正确的播放音效的播放音量值
     */
    private fun calculateTargetVolume(): Int {
        var result = -1
        getAudioManager()?.let {audioManager ->
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            val minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_ALARM)
            // Integer arithmetic truncates. With min 1 and max 7, (7 - 1) * 8 / 10 = 4, giving a
            // target of 5. Returns -1 when no AudioManager is available.
            val theoreticAmount = (maxVolume - minVolume) * 8 / 10
            result = minVolume + theoreticAmount
        }
        return result
    }

    /**
     * 获取当前的播放音效通道的音量
     */
    private fun queryCurrentVolume(): Int {
        // Any exception, or a missing AudioManager, yields -1.
        return try {
            var result = -1
            getAudioManager()?.let {
                result = it.getStreamVolume(AudioManager.STREAM_ALARM)
            }
            result
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG,"getVolumeNow")
            -1
        }
    }

    /**
     * 播放开始前，调整播放音效通道的音量至80%，并监听VOLUME_CHANGED广播来判断播放时音量是否被调低
     */
    private fun applyStartVolumeInternal() {
        // The previous volume is saved before the change so it can be restored after playback.
        // Flag 0 sets the new volume without showing volume UI.
        savedVolume = queryCurrentVolume()
        getAudioManager()?.let {
            val targetVolume = calculateTargetVolume()
            it.setStreamVolume(AudioManager.STREAM_ALARM, targetVolume, 0)
            registerVolumeChange()
            volumeAdjusted = true
            PhoneManagerLog.debug(TAG,"[handleVolumeOnStart] $savedVolume, $targetVolume")
        }
    }

    /**
     * 播放结束或停止后，还原播放音效通道的音量
     */
    private fun restoreVolumeOnStop() {
        getAudioManager()?.let {
            val maxVolume = it.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            val minVolume = it.getStreamMinVolume(AudioManager.STREAM_ALARM)
            // A saved value of -1 or one outside the stream's range leaves the current volume
            // unchanged. The receiver is still unregistered and the warning cleared.
            if (savedVolume in minVolume..maxVolume) {
                it.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0)
            }
            unregisterVolumeChange()
            volumeAdjusted = false
            PhoneManagerLog.debug(TAG,"[handleVolumeOnStop] $savedVolume")
        }
    }

    private fun isInCallMode(audioMode : Int) : Boolean{
        // MODE_IN_COMMUNICATION covers VoIP and other communication audio as well as regular
        // calls.
        return audioMode == AudioManager.MODE_IN_CALL || audioMode == AudioManager.MODE_IN_COMMUNICATION
    }

    /**
     * Used when initData skips checkStatus; it only logs the values the LiveData objects still
     * hold.
     */
    private fun logRestoredStatus(){
        val inCall = inCallLiveData.value
        val volumeLow = volumeLowLiveData.value
        val status = statusLiveData.value
        val progress = progressLiveData.value
        PhoneManagerLog.debug(TAG,"[onRestoreStatus] inCallLivedata=$inCall, volumeLowLivedata=$volumeLow, statusLiveData=$status, progressLiveData=$progress")
    }

    /**
     * 注册VOLUME_CHANGED广播监听，在播放一开启的情况下，监听播放音效音量的变化
     */
    private fun registerVolumeChange(){
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The broadcast fires for changes on any stream, so the alarm volume is re-read
                // and compared with the target. Clearing volumeAdjusted limits the warning to once
                // per playback.
                if (volumeAdjusted && queryCurrentVolume() < calculateTargetVolume()) {
                    // 音量小于预期的情况下，需进行提醒
                    PhoneManagerLog.debug(TAG,"[registerVolumeChange] showVolumeLowOnPlay")
                    volumeAdjusted = false
                    volumeLowLiveData.postValue(true)
                }
            }
        }
        val intentFilter = IntentFilter(VOLUME_CHANGED_ACTION)
        // Registered on the application context, so unregisterVolumeChange removes it through that
        // same context.
        BaseApplication.appContext.registerReceiver(receiver, intentFilter)
        volumeReceiver = receiver
    }

    private fun releasePlayer(){
        mediaPlayer?.stop()
        mediaPlayer?.release()
        // Clearing the reference makes the later isPlaying checks see no player.
        mediaPlayer = null
    }

    private fun setStatus(value: DustCleanStatus) {
        // The field changes at once, but postValue delivers to observers later on the main thread,
        // so dustCleanStatus can be ahead of statusLiveData.
        status = value
        statusLiveData.postValue(status)
    }


    /**
     * 开始播发对应进度的定时器
     */
    private fun scheduleProgressTimer(duration: Int) {
        val startMillis = System.currentTimeMillis()
        startTimeMillis = startMillis
        // The old timer is cancelled and a new Timer is built, because a cancelled Timer cannot
        // schedule tasks again.
        stopProgressTimer()
        progressTimer = Timer()
        // The task runs immediately and then every 50 ms.
        progressTimer?.scheduleAtFixedRate(ProgressTimerTask(startMillis, duration, this), Date(), 50)
    }

    private class ProgressTimerTask(
        val startMillis: Long,
        val duration: Int,
        val model: DustCleanViewModel
    ) : TimerTask() {
        override fun run() {
            val passedTime = System.currentTimeMillis() - startMillis
            // Example: with a duration of 10000 ms and 2500 ms elapsed, this gives 25.0. A 0%
            // reading is not posted. Past 100 the task posts 100.0 and cancels the timer. With
            // duration 0, 0/0 gives NaN, which matches neither branch; later ticks give infinity
            // and post 100.0.
            val percent = (passedTime.toDouble() / duration.toDouble()) * 100
            if (percent <= 100 && percent > 0) {
                model.progressLiveData.postValue(percent)
            } else if (percent > 100) {
                model.progressLiveData.postValue(100.0)
                model.progressTimer?.cancel()
            }
        }
    }

    private fun unregisterVolumeChange(){
        volumeReceiver?.let {
            BaseApplication.appContext.unregisterReceiver(it)
        }
        volumeReceiver = null
        // Posting false clears any low-volume warning once playback ends.
        volumeLowLiveData.postValue(false)
    }

    /**
     * 暂停并停止进度的定时器的记时
     */
    private fun stopProgressTimer() {
        // Cancels the timer but keeps the reference; scheduleProgressTimer replaces it on the next
        // start.
        progressTimer?.cancel()
    }

    fun isInCall(): Boolean {
        var result = false
        getAudioManager()?.let {
            result = isInCallMode(it.mode)
        }
        return result
    }

    /**
     * Only four states change here. IDLE and PLAYING move to their in-call variants during a call.
     * IDLE_DISABLED_IN_CALL returns to IDLE, and PLAYING_INTERRUPTED_IN_CALL becomes
     * PLAYING_INTERRUPTED_IN_CALL_HANGUP once the call ends. All other states are left as they
     * are.
     */
    fun checkStatus(){
        val isCall = isInCall()
        PhoneManagerLog.debug(TAG,"[checkStatus] $status, call:$isCall")
        when (status) {
            DustCleanStatus.IDLE -> {
                if (isCall) {
                    setStatus(DustCleanStatus.IDLE_DISABLED_IN_CALL)
                }
            }

            DustCleanStatus.IDLE_DISABLED_IN_CALL -> {
                if (!isCall) {
                    setStatus(DustCleanStatus.IDLE)
                }
            }

            DustCleanStatus.PLAYING -> {
                if (isCall) {
                    setStatus(DustCleanStatus.PLAYING_INTERRUPTED_IN_CALL)
                }
            }

            DustCleanStatus.PLAYING_INTERRUPTED_IN_CALL -> {
                if (!isCall) {
                    setStatus(DustCleanStatus.PLAYING_INTERRUPTED_IN_CALL_HANGUP)
                }
            }

            else -> {}
        }
    }

    fun init(context: Context) {
        // A zero latch count means init has already run, so the mode listener is not added twice.
        if (initLatch.count == 0L) {
            PhoneManagerLog.debug(TAG, "[init] already did")
            return
        }
        PhoneManagerLog.debug(TAG, "[init]")
        appContext = context.applicationContext
        setStatus(DustCleanStatus.IDLE)
        // Mode changes are then delivered to onModeChanged on modeExecutor.
        getAudioManager()?.addOnModeChangedListener(
            modeExecutor,
            this
        )
        initLatch.countDown()
    }

    fun initData(){
        PhoneManagerLog.debug(TAG, "[initData] $savedCallState")
        // After a night mode change, the restored values are kept once and the flag is cleared, so
        // the following initData calls checkStatus again.
        if(savedCallState == true){
            savedCallState = null
            logRestoredStatus()
        } else {
            checkStatus()
        }
    }

    fun saveStateWhenNightModeChange(){
        PhoneManagerLog.debug(TAG, "[saveStateWhenNightModeChange]")
        savedCallState = true
    }

    fun start() = viewModelScope.launch{
        PhoneManagerLog.debug(TAG, "[start]")
        try {
            // Waits up to 2 s for init. A timeout ends the wait without an exception, so only an
            // interrupted wait takes the catch branch and resets to IDLE.
            initLatch.await(2000, TimeUnit.MILLISECONDS)
        }catch (ignore: Throwable){
            PhoneManagerLog.debug(TAG,"[start] wait init failed!")
            setStatus(DustCleanStatus.IDLE)
            return@launch
        }
        // A second start while the tone is still playing is ignored.
        if (mediaPlayer?.isPlaying == true) {
            PhoneManagerLog.debug(TAG,"[start] has playing yet!")
            return@launch
        }

        setStatus(DustCleanStatus.Start)
        // 如果播放开始的时候在通话中，直接进行通知并退出
        if (isInCall()) {
            PhoneManagerLog.debug(TAG,"[start] in call!")
            setStatus(DustCleanStatus.PLAYING_INTERRUPTED_IN_CALL)
            inCallLiveData.postValue(true)
            return@launch
        }
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .build()
        // Alarm usage routes the tone to the alarm stream, whose volume applyStartVolumeInternal
        // adjusts.
        mediaPlayer = MediaPlayer.create(
            appContext,
            R.raw.dust_cleaning_tone,
            audioAttributes,
            0
        )
        try {
            // The volume is raised before the player starts. The progress timer uses the player's
            // duration in milliseconds, or 0 without a player.
            applyStartVolumeInternal()
            mediaPlayer?.start()
            setStatus(DustCleanStatus.PLAYING)
            scheduleProgressTimer(mediaPlayer?.duration ?: 0)
            mediaPlayer?.setScreenOnWhilePlaying(true)
            // On natural completion the status becomes FINISHED before the player is released and
            // the volume restored; the progress timer stops itself once past 100%.
            mediaPlayer?.setOnCompletionListener {
                setStatus(DustCleanStatus.FINISHED)
                releasePlayer()
                restoreVolumeOnStop()
            }
        }catch (e: Throwable){
            // Any exception while starting resets the status to IDLE.
            PhoneManagerLog.error(TAG,"[start]",e)
            setStatus(DustCleanStatus.IDLE)
        }
    }

    fun stop() : Job =  viewModelScope.launch{
        PhoneManagerLog.debug(TAG, "[stop]")
        // Player, timer and volume are released in every case, but the status resets to IDLE only
        // from PLAYING, so interrupted states set beforehand stay visible to the UI.
        releasePlayer()
        stopProgressTimer()
        restoreVolumeOnStop()
        if(dustCleanStatus == DustCleanStatus.PLAYING){
            setStatus(DustCleanStatus.IDLE)
        }
    }

   fun switchToBackground(){
       PhoneManagerLog.debug(TAG,"switchToBackground")
       // The status changes first so that stop, which resets only PLAYING, leaves
       // PLAYING_INTERRUPTED_BACKGROUND in place.
       if (status == DustCleanStatus.PLAYING) {
           setStatus(DustCleanStatus.PLAYING_INTERRUPTED_BACKGROUND)
           stop()
       }
   }

    fun userClickToIdle(){
        PhoneManagerLog.debug(TAG,"[userClickToIdle]")
        // Picks the idle state that matches the current call state, then cancels the timers
        // without touching the player.
        if (isInCall()) {
            setStatus(DustCleanStatus.IDLE_DISABLED_IN_CALL)
        } else {
            setStatus(DustCleanStatus.IDLE)
        }
        idleTimer?.cancel()
        progressTimer?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        PhoneManagerLog.debug(TAG, "[onCleared]")
        progressTimer?.cancel()
        progressTimer = null
        idleTimer?.cancel()
        idleTimer = null
        // Only init adds the listener, so it is removed only when the latch shows init ran.
        if (initLatch.count == 0L) {
            getAudioManager()?.removeOnModeChangedListener(this)
        }
        modeExecutor.shutdown()
        appContext = null
    }

    override fun onModeChanged(mode: Int) {
        PhoneManagerLog.debug(TAG, "[onModeChanged] $mode")
        // During a call, checkStatus turns PLAYING into PLAYING_INTERRUPTED_IN_CALL. stop is then
        // needed to end the tone, and it keeps that status because it resets only PLAYING.
        checkStatus()
        if (status == DustCleanStatus.PLAYING_INTERRUPTED_IN_CALL && mediaPlayer?.isPlaying == true) {
            stop()
        }
        // The in-call flag comes from the mode passed to the callback, not from a fresh
        // AudioManager query.
        inCallLiveData.postValue(isInCallMode(mode))
    }

    companion object {
        private const val TAG = "DustCleanViewModel"
        private const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
    }
}
