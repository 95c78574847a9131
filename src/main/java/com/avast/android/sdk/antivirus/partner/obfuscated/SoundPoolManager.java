/*
 * Process-wide sound player: a lazily created singleton owns one SoundPool with up to ten streams
 * on the system stream type. It caches the sample ID returned for each resource and plays a sample
 * only while the system sound-effects setting is on. Callers load a resource first and pass the
 * returned ID to playSound.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.provider.Settings;

import java.util.HashMap;

public class SoundPoolManager {
    private static SoundPoolManager instance;
    private SoundPool soundPool;
    /**
     * Maps a resource ID to the SoundPool sample ID from its first load; later calls for the same
     * resource reuse that ID.
     */
    private HashMap<Integer, Integer> soundIds;

    private SoundPoolManager() {
        soundIds = new HashMap<>();
        initSoundPool();
    }

    public static synchronized SoundPoolManager getInstance() {
        if (instance == null) {
            instance = new SoundPoolManager();
        }
        return instance;
    }

    private void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        AudioAttributes soundAttributes =
                new AudioAttributes.Builder()
                        .setFlags(128)
                        .setLegacyStreamType(AudioManager.STREAM_SYSTEM).build();
        builder.setMaxStreams(10);
        builder.setAudioAttributes(soundAttributes);
        soundPool = builder.build();
    }

    private boolean isSoundEffectsEnabled(Context context) {
        // A missing setting counts as 0, so sounds stay silent unless the setting is present and
        // nonzero.
        return Settings.System.getInt(context.getContentResolver(), "sound_effects_enabled", 0) != 0;
    }

    public int loadSound(Context context, int resId) {
        int soundId;
        if (soundIds.containsKey(resId)) {
            soundId = soundIds.get(resId);
        } else {
            // SoundPool loads asynchronously, so a sound played right after its first load may not
            // be ready yet.
            soundId = soundPool.load(context, resId, 0);
            soundIds.put(resId, soundId);
        }
        return soundId;
    }

    public void playSound(Context context, int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        if (isSoundEffectsEnabled(context)) {
            // Expects the sample ID returned by loadSound, not a resource ID.
            soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
        }
    }
}
