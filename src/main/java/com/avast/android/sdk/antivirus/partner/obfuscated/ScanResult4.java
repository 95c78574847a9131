package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ScanClassification;

import java.util.UUID;

/**
 * Verdict of a cloud reputation lookup for one file or app.
 */
public class ScanResult4 {
    public ScanClassification classification = ScanClassification.CLASSIFICATION_INCONCLUSIVE;
    public String detectionName;
    public UUID scanId = UUID.randomUUID();
}
