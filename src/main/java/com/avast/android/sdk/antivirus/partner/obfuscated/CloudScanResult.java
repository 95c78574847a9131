/*
 * A mutable holder of one lookup's outcome. It starts as inconclusive with a new random scan id,
 * and its other fields stay null, zero or false until a caller sets them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ScanClassification;
import com.avast.android.sdk.antivirus.partner.scan.SubmitReason;

import java.util.List;

import java.util.UUID;

/**
 * Verdict of a cloud reputation lookup for one file or app.
 */
public class CloudScanResult {
    public ScanClassification classification = ScanClassification.CLASSIFICATION_INCONCLUSIVE;
    public String detectionName;
    public UUID scanId = UUID.randomUUID();
    public int errorCode;
    public Long flags;
    public TimeRecord prevalence;
    public Long details;
    public boolean hasFile;
    public SubmitReason submitReason;
    public List<TimestampedData> signatures;
}
