// Stands in for the OS's com.oplus.os.LinearmotorVibrator (the "linearmotor" service, absent on devices without a linear motor): plays a WaveformEffect on the Vibrator.
package com.oplus.os;

import android.os.VibrationEffect;
import android.os.Vibrator;

public class LinearmotorVibrator {
    private final Vibrator vibrator;

    public LinearmotorVibrator(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    public void vibrate(WaveformEffect effect) {
        int amplitude = Math.min(255, 85 * Math.max(1, effect.getEffectStrength()));
        long[] timings = {0, 30};
        int[] amplitudes = {0, amplitude};
        vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, effect.getEffectLoop() ? 0 : -1));
    }
}
