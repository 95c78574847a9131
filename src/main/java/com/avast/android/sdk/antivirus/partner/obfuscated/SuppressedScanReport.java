/*
 * Immutable pair of a scan report and the suppression mode that applies to it, with equality based
 * on both fields. The constructor rejects null for either argument, so hashCode and equals can use
 * both fields without null checks.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import com.avast.android.sdk.antivirus.partner.scan.SuppressionMode;

public final class SuppressedScanReport {
    public final SuppressionMode reason;
    public final ScanReport scanReport;

    public SuppressedScanReport(ScanReport scanReport, SuppressionMode reason) {
        Intrinsics.checkNotNullParameter(scanReport, "scanReport");
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.scanReport = scanReport;
        this.reason = reason;
    }

    public final SuppressionMode getReason() {
        return this.reason;
    }

    public final ScanReport getScanReport() {
        return this.scanReport;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof SuppressedScanReport)) {
                return false;
            }
            SuppressedScanReport other = (SuppressedScanReport) obj;
            if (!Intrinsics.areEqual(this.scanReport, other.scanReport)) {
                return false;
            }
            // The mode is compared with ==, so two reports are equal only when they hold the same
            // mode instance and equal scan reports.
            return this.reason == other.reason;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with 31 as the multiplier, so objects that are equal by equals
        // also get equal hashes.
        return (this.scanReport.hashCode() * 31) + this.reason.hashCode();
    }

    @Override
    public String toString() {
        ScanReport scanReport = this.scanReport;
        SuppressionMode suppressionMode = this.reason;
        return "SuppressionReport(scanReport=" + scanReport + ", reason=" + suppressionMode + ")";
    }
}
