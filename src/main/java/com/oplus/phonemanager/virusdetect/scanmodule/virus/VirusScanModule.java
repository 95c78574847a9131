/*
 * Counts the viruses an app scan finds and turns that count into a notification outcome. Each scan
 * is run through the shared GlobalVirusScanManager instance. A volatile flag is cleared at the
 * start of each scan, set by onScanCancelled, and read by the manager through isCancel.
 * buildOutcome fills a ScanOutcome only when the count is positive, and it stores the count in the
 * extras under "count". scanBundle reads that key back to rebuild the same outcome as a
 * BundleScanResult.
 */
package com.oplus.phonemanager.virusdetect.scanmodule.virus;

import android.content.Context;
import android.os.Bundle;

import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule;
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome;
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig;
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule;
import com.oplus.phonemanager.virusdetect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The virus part of the phone check. As a background module ("virus_found", safety group) it scans
 * the installed apps through GlobalVirusScanManager within the time it is given and reports the viruses
 * that the scan found, which the background pass turns into a notification and a red point.
 */
public class VirusScanModule extends ScanModule implements AutoScanModule {
    private static final String TAG = "VirusScanModule";

    /** Asked during a scan whether the check was cancelled meanwhile. */
    public interface CancelChecker {
        boolean isCancelRequested();
    }

    /**
     * Stored by setConfig and handed back by getConfig; this class does not read it otherwise.
     */
    private SingleNotificationConfig config;
    private boolean autoScan;
    /**
     * Volatile because onScanCancelled can write it on one thread while the manager polls isCancel
     * from another.
     */
    private volatile boolean cancelled;

    public void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
    }

    @Override
    public boolean isCancel() {
        return this.cancelled;
    }

    @Override
    public List<ItemModel> scan(Context context) {
        // The found count is dropped here, so this list is always empty; only the outcome methods
        // turn the count into a report.
        scanViruses(context, 0);
        return new ArrayList<>();
    }

    @Override
    public int getItemGroup() {
        return 9;
    }

    @Override
    public void initInfo(RetryConfig info) {
    }

    /** The number of viruses found: an app scan (engine type 16) that waits at most timeout ms. */
    private int scanViruses(Context context, long timeout) {
        // Cleared first so that a cancel left over from an earlier scan does not stop this one.
        this.cancelled = false;
        GlobalVirusScanManager manager = GlobalVirusScanManager.getInstance();
        // The manager polls this during the scan, so a later onScanCancelled reaches it through
        // isCancel.
        manager.setModuleListener(this::isCancel);
        manager.setScanReport(delta -> PhoneManagerLog.debug(TAG, "score delta " + delta));
        manager.startScanWithTimeout(context, 16, 700, timeout);
        // Read right after the start call returns, so the count is whatever results the manager
        // holds at that moment.
        int count = manager.getVirusResults().size();
        PhoneManagerLog.debug(TAG, "scanViruses autoScan=" + this.autoScan + ", found " + count);
        return count;
    }

    @Override
    public ScanOutcome getScanOutcomeWithTimeout(Context context, long timeout) {
        return buildOutcome(context, scanViruses(context, timeout), new ScanOutcome());
    }

    @Override
    public ScanOutcome getScanOutcome(Context context) {
        return getScanOutcomeWithTimeout(context, 0);
    }

    private ScanOutcome buildOutcome(Context context, int count, ScanOutcome outcome) {
        // Both flags follow count > 0. A zero count leaves the title, summary, size and extras
        // unset.
        outcome.setNeedNotify(count > 0);
        outcome.setRedPoint(count > 0);
        if (count > 0) {
            // With count 3, the plural form for 3 is chosen and 3 also fills the format argument.
            outcome.setTitle(context.getResources().getQuantityString(R.plurals.vd_scan_title_risk_count, count, count));
            outcome.setSummary(context.getString(R.string.have_risk_notification_content));
            outcome.setSize(count);
            Bundle bundle = new Bundle();
            // scanBundle reads this key back, so the outcome can be rebuilt later from the extras
            // alone.
            bundle.putInt("count", count);
            outcome.setExtras(bundle);
        }
        return outcome;
    }

    @Override
    public BundleScanResult scanBundle(Context context, Bundle bundle) {
        // A missing key reads as 0, and a zero or negative count gives null instead of an outcome.
        int count = bundle.getInt("count", 0);
        if (count <= 0) {
            return null;
        }
        // The cast holds because buildOutcome returns the very object it was given.
        return (BundleScanResult) buildOutcome(context, count, new BundleScanResult(bundle));
    }

    @Override
    public void onScanCancelled(Context context) {
        this.cancelled = true;
    }

    @Override
    public String getCategory() {
        return "safety";
    }

    @Override
    public String getDefaultGroupName() {
        return "virus_found";
    }

    @Override
    public int getDefaultPriority() {
        return 0;
    }

    @Override
    public ClickConfig getDefaultClickConfig(Context context) {
        return new ClickConfig("oplus.intent.action.VIRUS_SCAN_MAIN", "com.oplus.phonemanager");
    }

    @Override
    public void setConfig(SingleNotificationConfig config) {
        this.config = config;
    }

    @Override
    public SingleNotificationConfig getConfig() {
        return this.config;
    }
}
