package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.CloudScanException;

import java.util.List;

/**
 * Told when a cloud reputation query for the items answered, or failed with the exception.
 */
public interface ItemsCallback {
    void notifyItemsReady(List<ApkMetadata> items, ScanQuery request, CloudScanException exception);

    void notifyItemsUpdated(List<ApkMetadata> items, ScanQuery request);
}
