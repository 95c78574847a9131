package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;

import java.util.ArrayList;

/**
 * A scan callback that ignores every event; listeners override only the events they handle.
 */
public interface DefaultScanCallback extends VirusScanCallback {
    @Override
    default void onScanStarted() {
    }

    @Override
    default void onScanFinished() {
    }

    @Override
    default void onScanCancelled() {
    }

    @Override
    default void onScanResumed() {
    }

    @Override
    default void onScanReset() {
    }

    @Override
    default void onDetectionStarted() {
    }

    @Override
    default void onScanStateChanged(boolean isWorking, boolean isPaused) {
    }

    @Override
    default void onVirusFound(OplusScanResultEntity item, boolean isLastItem) {
    }

    @Override
    default void onProgressChanged(int progress) {
    }

    @Override
    default void onItemProcessed(OplusScanResultEntity item, boolean result) {
    }

    @Override
    default void onVirusListFound(ArrayList<OplusScanResultEntity> virusList) {
    }

    @Override
    default void onIgnoredListFound(ArrayList<OplusScanResultEntity> ignoredList) {
    }

    @Override
    default void onItemRemoved(OplusScanResultEntity item, boolean result) {
    }

    @Override
    default void onCountChanged(int count) {
    }

    @Override
    default void onFixStarted() {
    }

    @Override
    default void onFixFinished() {
    }

    @Override
    default void onError(ScanConfig config) {
    }

    @Override
    default void onPermissionChanged(boolean fileVistPermissionGranted, boolean usageStatsPermissionGranted) {
    }

    @Override
    default void onScanAborted() {
    }

    @Override
    default void onRiskLevelChanged(int riskLevel) {
    }

    @Override
    default void onItemUpdated(int updatedCount, OplusScanResultEntity updatedItem) {
    }

    @Override
    default void onCompleted() {
    }
}
