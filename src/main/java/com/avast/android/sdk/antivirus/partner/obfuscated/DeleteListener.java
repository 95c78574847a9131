package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Told when VirusDeleteManager has removed a batch of risky apps or APK files; the flag says which
 * (1 APK files, 16 packages).
 */
public interface DeleteListener {
    void onDeleted(int deleteFlag);
}
