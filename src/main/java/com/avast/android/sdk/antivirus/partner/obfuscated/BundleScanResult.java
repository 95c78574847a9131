package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Bundle;

/**
 * A scan outcome rebuilt from the extras of a queued notification when it is sent, with the
 * check-up id and scan origin that the extras carry.
 */
public class BundleScanResult extends ScanOutcome {
    private final long checkUpId;
    private final int scanFrom;

    public BundleScanResult(Bundle bundle) {
        setExtras(bundle);
        checkUpId = bundle.getLong("auto_scan_check_up_id");
        // Scans queued without an origin count as origin 1.
        scanFrom = bundle.getInt("auto_scan_from", 1);
    }

    /**
     * Takes the notification content of outcome; a null outcome leaves this result as it is.
     */
    public BundleScanResult withOutcome(ScanOutcome outcome) {
        if (outcome != null) {
            setButtonText(outcome.getButtonText());
            setCopyWritingGroup(outcome.getCopyWritingGroup());
            setIntent(outcome.getIntent());
            setNeedNotify(outcome.needNotify());
            setNotificationIcon(outcome.getNotificationIcon());
            setNotificationType(outcome.getNotificationType());
            setSize(outcome.getSize());
            setSummary(outcome.getSummary());
            setTitle(outcome.getTitle());
        }
        return this;
    }

    public long getCheckUpId() {
        return checkUpId;
    }

    public int getScanFrom() {
        return scanFrom;
    }
}
