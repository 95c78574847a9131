package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ScanResultCode;

import java.util.UUID;

/**
 * One result of the local engine: its code, the detection name (null when clean) and the id of
 * the scan that produced it.
 */
public class RawDetection {
    private final ScanResultCode result;
    private final String detectionName;
    private final UUID scanId;

    public RawDetection(ScanResultCode result, String detectionName, UUID scanId) {
        this.result = result;
        this.detectionName = detectionName;
        this.scanId = scanId;
    }

    public RawDetection(UUID scanId, ScanResultCode result) {
        this(result, null, scanId);
    }

    public RawDetection(UUID scanId, PayloadRecord record) {
        this(record.header, record.text, scanId);
    }

    public ScanResultCode getResult() {
        return result;
    }

    public String getDetectionName() {
        return detectionName;
    }

    public UUID getScanId() {
        return scanId;
    }
}
