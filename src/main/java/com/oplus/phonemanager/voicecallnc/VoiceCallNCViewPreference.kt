/*
 * Shows a settings row with two voice samples, each with a Lottie animation and an icon, where a
 * tap plays one sample and pauses the other. onAttached starts a background HandlerThread and a
 * main-thread Handler. Each onBindViewHolder wires the views and queues audioInitTask on that
 * thread. The task builds both MediaPlayers there, then posts to the main thread to release the
 * previous players and set completion listeners that reset the views. onDetached drops all queued
 * work and stops the thread, while releasePlayers and pausePlayback are left for outside callers.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.airbnb.lottie.LottieAnimationView
import com.avast.android.sdk.antivirus.partner.obfuscated.VocalSampleUris
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.phonemanager.common.feature.FeatureOption
import java.util.Locale

class VoiceCallNCViewPreference(context: Context?, attrs: AttributeSet?) : COUIPreference(context, attrs) {

    private var offAnimation: LottieAnimationView? = null
    private var onAnimation: LottieAnimationView? = null
    private var onIcon: ImageView? = null
    private var offIcon: ImageView? = null
    private var describeView: TextView? = null
    /**
     * Runs on the worker thread and replaces both players on every run, so each rebind creates
     * fresh players while the old ones are held until the main-thread post releases them.
     */
    private val audioInitTask: () -> Unit
    private var workerHandler: Handler? = null
    private var handlerThread: HandlerThread? = null

    private var mainHandler: Handler? = null

    private var onPlayer: MediaPlayer? = null
    private var offPlayer: MediaPlayer? = null

    init {
        layoutResource = R.layout.vocal_prominence_layout
        audioInitTask = {
            val language = Locale.getDefault().language
            val oldOnPlayer = onPlayer
            val oldOffPlayer = offPlayer
            // Chinese, Tibetan and Uyghur locales use their own voice samples
            when (language) {
                "zh", "bo", "ug" -> {
                    // MediaPlayer.create returns null when it fails, which leaves the field null;
                    // the click handlers then only toggle the animation and icon, with no sound.
                    onPlayer = MediaPlayer.create(context, VocalSampleUris.sampleUri(true, "on"))
                    offPlayer = MediaPlayer.create(context, VocalSampleUris.sampleUri(false, "off"))
                }
                else -> {
                    onPlayer = MediaPlayer.create(context, VocalSampleUris.sampleUri(true, "exp_on"))
                    offPlayer = MediaPlayer.create(context, VocalSampleUris.sampleUri(false, "exp_off"))
                }
            }
            // Completion listeners touch the views, so they are set on the main thread
            mainHandler?.post {
                // The old players are released on the main thread, where the click handlers run,
                // after the fields already point to the new players.
                oldOnPlayer?.release()
                oldOffPlayer?.release()
                onPlayer?.setOnCompletionListener {
                    onAnimation?.pauseAnimation()
                    onIcon?.setImageResource(R.drawable.voice_play_icon)
                }
                offPlayer?.setOnCompletionListener {
                    offAnimation?.pauseAnimation()
                    offIcon?.setImageResource(R.drawable.voice_play_icon)
                }
            }
            PhoneManagerLog.debug("VoiceCallNCViewPreference", "initAudioRunnable success")
        }
    }

    override fun onAttached() {
        super.onAttached()
        // A new thread is made on each attach and is paired with the quitSafely in onDetached.
        HandlerThread("VoiceCallNCViewPreference").also {
            handlerThread = it
            it.start()
            workerHandler = Handler(it.looper)
            // audioInitTask posts its listener setup through this handler, so the setup is skipped
            // if the task runs before this field is set.
            mainHandler = Handler(Looper.getMainLooper())
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The casts throw if the layout lacks any of these ids.
        offAnimation = holder.findViewById(R.id.anim_vocal_prominence_off) as LottieAnimationView
        onAnimation = holder.findViewById(R.id.anim_vocal_prominence_on) as LottieAnimationView
        offIcon = holder.findViewById(R.id.voice_off_iv) as ImageView
        onIcon = holder.findViewById(R.id.voice_on_iv) as ImageView
        describeView = holder.findViewById(R.id.vocal_prominence_describe) as TextView
        // Voice-feature devices check Realme first, then tablet, then fall back to v5, so a Realme
        // tablet gets the _rm text; devices without the features get v2.
        val describeRes = if (FeatureOption.hasVoiceFeatures()) {
            if (FeatureOption.isRealme()) {
                R.string.vocal_prominence_describe_v2_rm
            } else if (FeatureOption.isTablet()) {
                R.string.vocal_prominence_describe_tablet
            } else {
                R.string.vocal_prominence_describe_v5
            }
        } else {
            R.string.vocal_prominence_describe_v2
        }
        describeView?.setText(describeRes)
        offAnimation?.let { animation ->
            animation.setOnClickListener {
                // isPlaying is read before playVoiceTip toggles it. If the sample is playing, the
                // view shows stopped and the player is then paused; if it is not playing, the view
                // shows playing and the player restarts from 0.
                if (offPlayer?.isPlaying == true) {
                    animation.pauseAnimation()
                    offIcon?.setImageResource(R.drawable.voice_play_icon)
                } else {
                    animation.playAnimation()
                    offIcon?.setImageResource(R.drawable.voice_stop_icon)
                }
                // After this, the other sample is shown as stopped whether or not it was playing.
                playVoiceTip(offPlayer, onPlayer)
                onAnimation?.pauseAnimation()
                onIcon?.setImageResource(R.drawable.voice_play_icon)
            }
        }
        onAnimation?.let { animation ->
            animation.setOnClickListener {
                // Mirror of the off handler: toggles the on sample and forces the off side to its
                // stopped look.
                if (onPlayer?.isPlaying == true) {
                    animation.pauseAnimation()
                    onIcon?.setImageResource(R.drawable.voice_play_icon)
                } else {
                    animation.playAnimation()
                    onIcon?.setImageResource(R.drawable.voice_stop_icon)
                }
                playVoiceTip(onPlayer, offPlayer)
                offAnimation?.pauseAnimation()
                offIcon?.setImageResource(R.drawable.voice_play_icon)
            }
        }
        // Does nothing while workerHandler is null, i.e. before the first onAttached.
        scheduleAudioInit()
    }

    override fun onDetached() {
        super.onDetached()
        // Clearing both queues keeps a pending init or listener setup from running after detach,
        // before the thread is quit.
        workerHandler?.removeCallbacksAndMessages(null)
        mainHandler?.removeCallbacksAndMessages(null)
        handlerThread?.quitSafely()
    }
    fun scheduleAudioInit() {
        workerHandler?.post(audioInitTask)
    }
    /**
     * Stops both animations and releases both players; the fields still hold the released players
     * afterward.
     */
    fun releasePlayers() {
        offAnimation?.cancelAnimation()
        onAnimation?.cancelAnimation()
        offPlayer?.release()
        onPlayer?.release()
    }

    /**
     * Only a player that is playing is touched: its animation pauses, its icon goes back to the
     * play image and the player pauses without rewinding.
     */
    fun pausePlayback() {
        offPlayer?.takeIf { it.isPlaying }?.run {
            offAnimation?.pauseAnimation()
            offIcon?.setImageResource(R.drawable.voice_play_icon)
            pause()
        }
        onPlayer?.takeIf { it.isPlaying }?.run {
            onAnimation?.pauseAnimation()
            onIcon?.setImageResource(R.drawable.voice_play_icon)
            pause()
        }
    }

    /**
     * Pauses the other sample if it is playing, then toggles this one. A paused sample restarts
     * from position 0 instead of resuming.
     */
    private fun playVoiceTip(startPlay: MediaPlayer?, stopPlay: MediaPlayer?) {
        stopPlay?.takeIf { it.isPlaying }?.run { pause() }
        startPlay?.run {
            if (isPlaying) {
                pause()
            } else {
                seekTo(0)
                start()
            }
        }
    }
}
