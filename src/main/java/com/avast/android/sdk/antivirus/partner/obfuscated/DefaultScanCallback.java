/*
 * The events cover engine start-up, the package scan, the sdcard scan, the cloud scan, and
 * pausing, cancelling or aborting a scan. Because every body here is a default method, an
 * implementor compiles with no overrides at all. A new event added to VirusScanCallback needs an
 * empty default here too, or every implementor of this interface must then implement it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;

import java.util.ArrayList;

/**
 * A scan callback that ignores every event; listeners override only the events they handle.
 */
public interface DefaultScanCallback extends VirusScanCallback {
    @Override
    default void onScanCanceled() {
    }

    @Override
    default void onSdcardThirdPartyScanFinished() {
    }

    @Override
    default void onEngineInitSucceeded() {
    }

    @Override
    default void onSdcardScanStarted() {
    }

    @Override
    default void onEngineInitFailed() {
    }

    @Override
    default void onScanPaused() {
    }

    @Override
    default void onCloudScanStarted(boolean isWorking, boolean isPaused) {
    }

    /**
     * Left as is, per-item package results and the isLastItem marker are dropped, so a listener
     * that builds a result list must override this or onPackageScanFinished.
     */
    @Override
    default void onPackageScanEvent(OplusScanResultEntity item, boolean isLastItem) {
    }

    @Override
    default void onCloudScanEvent(int progress) {
    }

    @Override
    default void onCloudEntityScanFinished(OplusScanResultEntity item, boolean result) {
    }

    @Override
    default void onPackageScanFinished(ArrayList<OplusScanResultEntity> virusList) {
    }

    @Override
    default void onSdcardScanFinished(ArrayList<OplusScanResultEntity> ignoredList) {
    }

    @Override
    default void onSdcardScanEvent(OplusScanResultEntity item, boolean result) {
    }

    @Override
    default void onSdcardCountConfirmed(int count) {
    }

    @Override
    default void onPackageScanStarted() {
    }

    @Override
    default void onPackageThirdPartyScanFinished() {
    }

    @Override
    default void onEngineInitialized(ScanConfig config) {
    }

    /**
     * Both permission flags are discarded here; a listener that reacts to a missing permission
     * after the cloud scan has to override this.
     */
    @Override
    default void onCloudScanFinished(boolean fileVistPermissionGranted, boolean usageStatsPermissionGranted) {
    }

    @Override
    default void onScanAborted() {
    }

    @Override
    default void onPackageCountConfirmed(int riskLevel) {
    }

    @Override
    default void onSdcardApkCloudEvent(int updatedCount, OplusScanResultEntity updatedItem) {
    }

    @Override
    default void onCancelRequested() {
    }
}
