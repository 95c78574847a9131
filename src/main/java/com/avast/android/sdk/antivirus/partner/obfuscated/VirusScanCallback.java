package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;

import java.util.ArrayList;

/**
 * Receives scan, detection and fix lifecycle events. Implementers must handle every method except
 * onItemScanned.
 */
public interface VirusScanCallback {
    void onScanStarted();

    void onScanFinished();

    void onScanCancelled();

    void onScanResumed();

    void onScanReset();

    void onDetectionStarted();

    void onScanStateChanged(boolean isWorking, boolean isPaused);

    void onVirusFound(OplusScanResultEntity item, boolean isLastItem);

    void onProgressChanged(int progress);

    void onItemProcessed(OplusScanResultEntity item, boolean result);

    void onVirusListFound(ArrayList<OplusScanResultEntity> virusList);

    void onIgnoredListFound(ArrayList<OplusScanResultEntity> ignoredList);

    void onItemRemoved(OplusScanResultEntity item, boolean result);

    void onCountChanged(int count);

    void onFixStarted();

    void onFixFinished();

    void onError(ScanConfig config);

    void onPermissionChanged(boolean fileVistPermissionGranted, boolean usageStatsPermissionGranted);

    void onScanAborted();

    void onRiskLevelChanged(int riskLevel);

    /**
     * Does nothing by default, so implementations may leave it out.
     */
    default void onItemScanned(int scannedCount, OplusScanResultEntity newItem) {
    }

    void onItemUpdated(int updatedCount, OplusScanResultEntity updatedItem);

    void onCompleted();
}
