/*
 * Lifecycle callback for one virus scan run: engine setup, the package pass, the SD card pass and
 * cloud checks, plus pause, cancel and abort. Single items arrive in the event methods, and whole
 * lists arrive in onPackageScanFinished and onSdcardScanFinished.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;

import java.util.ArrayList;

/**
 * Receives scan, detection and fix lifecycle events. Implementers must handle every method except
 * onAppCloudEvent.
 */
public interface VirusScanCallback {
    void onScanCanceled();

    void onSdcardThirdPartyScanFinished();

    void onEngineInitSucceeded();

    void onSdcardScanStarted();

    void onEngineInitFailed();

    void onScanPaused();

    void onCloudScanStarted(boolean isWorking, boolean isPaused);

    /**
     * isLastItem lets the receiver tell when the package pass has delivered its final item.
     */
    void onPackageScanEvent(OplusScanResultEntity item, boolean isLastItem);

    void onCloudScanEvent(int progress);

    void onCloudEntityScanFinished(OplusScanResultEntity item, boolean result);

    void onPackageScanFinished(ArrayList<OplusScanResultEntity> virusList);

    void onSdcardScanFinished(ArrayList<OplusScanResultEntity> ignoredList);

    void onSdcardScanEvent(OplusScanResultEntity item, boolean result);

    void onSdcardCountConfirmed(int count);

    void onPackageScanStarted();

    void onPackageThirdPartyScanFinished();

    void onEngineInitialized(ScanConfig config);

    void onCloudScanFinished(boolean fileVistPermissionGranted, boolean usageStatsPermissionGranted);

    void onScanAborted();

    void onPackageCountConfirmed(int riskLevel);

    /**
     * Does nothing by default, so implementations may leave it out.
     */
    default void onAppCloudEvent(int scannedCount, OplusScanResultEntity newItem) {
    }

    /**
     * Unlike onAppCloudEvent, this has no default body, so each implementer must supply it.
     */
    void onSdcardApkCloudEvent(int updatedCount, OplusScanResultEntity updatedItem);

    void onCancelRequested();
}
