package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ScanResultSet;
import com.avast.android.sdk.antivirus.partner.scan.SuppressionKind;

import java.io.File;

/**
 * Told when the engine drops a file's detections (a trusted certificate, a cloud clean bit).
 */
public interface DetectionSuppressionListener {
    void onDetectionSuppressed(File file, String sha256, String path, long flags, ScanResultSet result, SuppressionKind kind);
}
