/*
 * Callbacks for playback progress and completion; start and stop default to no-ops.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface PlaybackListener {
    default public void onStart() {}

    default public void onStop() {}

    public void onProgress(int progress);

    public void onComplete();
}
