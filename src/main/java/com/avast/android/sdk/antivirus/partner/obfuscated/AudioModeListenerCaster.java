/*
 * Casts any object to AudioManager.OnModeChangedListener, throwing ClassCastException when it is
 * not one.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.media.AudioManager;

public final class AudioModeListenerCaster {
    public static AudioManager.OnModeChangedListener cast(Object listener) {
        return (AudioManager.OnModeChangedListener) listener;
    }
}
