/*
 * Plays a haptic effect on the linear motor vibrator, but only when the system haptic feedback
 * setting is on. vibrate checks the setting, fetches and caches the vibrator service, maps an
 * integer type to one of three lazily built waveform effects, and passes that effect to the
 * vibrator. The vibrator and the effects live in this singleton and are reused across calls.
 */
package com.oplus.phonemanager.idleoptimize.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect
import com.oplus.util.OplusLog

@SuppressLint("WrongConstant")
/**
 * @description : 震动相关工具类
 **/
object VibrationUtils {


    /**
     * Set by the first lookup that finds the service; while it stays null, every call repeats the
     * lookup.
     */
    private var linearMotorVibrator: LinearmotorVibrator? = null
    private val waveformEffectLazy =
        lazy {
            WaveformEffect.Builder()
                .setEffectType(0) // 表示震动的类型
                .setEffectLoop(false) // 表示震动是否循环
                .build()
        }
    private val waveformEffectAbnormalLazy =
        lazy {
            WaveformEffect.Builder()
                .setEffectType(3)
                .setEffectLoop(false)
                .build()
        }
    private val waveformEffectModerateStrongLazy =
        lazy {
            WaveformEffect.Builder()
                .setEffectType(69)
                .setEffectStrength(2)
                .setEffectLoop(false)
                .build()
        }

    /**
     * 获取 LinearMotorVibrator 实例。
     */
    private fun getLinearMotorVibrator(context: Context): LinearmotorVibrator? {
        if (linearMotorVibrator == null) {
            linearMotorVibrator = try {
                context.getSystemService("linearmotor") as? LinearmotorVibrator
            } catch (e: java.lang.Exception) {
                OplusLog.e("VibrationUtils", "[getLinearMotorVibrator] linearMotorVibrator e: $e")
                null
            }
        }
        return linearMotorVibrator
    }

    private val waveformEffect: WaveformEffect
        get() {
            return waveformEffectLazy.value
        }

    /**
     * Type 0 gives effect type 0, type 1 gives effect type 3, and type 2 gives effect type 69 at
     * strength 2; any other value, such as -1 or 5, falls back to the type 0 effect.
     */
    private fun selectWaveformEffect(type: Int): WaveformEffect {
        return when (type) {
            0 -> waveformEffect
            1 -> waveformEffectAbnormal
            2 -> waveformEffectModerateStrong
            else -> waveformEffect
        }
    }

    private val waveformEffectAbnormal: WaveformEffect
        get() {
            return waveformEffectAbnormalLazy.value
        }

    private val waveformEffectModerateStrong: WaveformEffect
        get() {
            return waveformEffectModerateStrongLazy.value
        }

    /**
     * 判断是否开启振动反馈。
     */
    private fun isHapticFeedbackEnabled(context: Context): Boolean {
        // A missing setting reads as the default 1, so haptics counts as enabled unless the stored
        // value is something other than 1.
        return Settings.System.getInt(
            context.contentResolver, "haptic_feedback_enabled", 1
        ) == 1
    }


    /**
     * 在开启振动反馈的情况下，触发预定义的触感反馈。
     */
    @JvmStatic
    fun vibrate(context: Context, type: Int = 0) {
        if (!isHapticFeedbackEnabled(context)) {
            OplusLog.d("VibrationUtils", "[vibrate] do not support vibrate")
            return
        }
        // When no vibrator is available, the ?. call skips the vibration without logging, and the
        // effect is not selected or built.
        getLinearMotorVibrator(context)?.vibrate(selectWaveformEffect(type))
    }


}
