/*
 * Turns scan events into reports: each notify method asks the ReportHub to send a suppression,
 * scan-failure or scan report and passes the result to the BurgerListener's onEvent. With a null
 * listener every notify method returns early, so the ReportHub is not called at all. Scan failures
 * are first mapped to a three-int code by getErrorCodes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ReportHub;
import com.avast.android.sdk.antivirus.partner.scan.ScanFailure;

import kotlin.NoWhenBranchMatchedException;

public final class ReportNotifier {
    public final BurgerListener callback;
    public final ReportHub dataSource;

    public ReportNotifier(ReportHub reportHub, BurgerListener localBurgerCallbackHolder) {
        Intrinsics.checkNotNullParameter(reportHub, "localCommunityIqDataSource");
        this.dataSource = reportHub;
        this.callback = localBurgerCallbackHolder;
    }

    public final void notifySuppressed(SuppressedScanReport suppressionReport) {
        Intrinsics.checkNotNullParameter(suppressionReport, "suppressionReport");
        BurgerListener localBurgerCallbackHolder = this.callback;
        if (localBurgerCallbackHolder == null) {
            return;
        }
        localBurgerCallbackHolder.onEvent(this.dataSource.sendSuppressionReport(suppressionReport));
    }

    public final void notifyScanFailed(ScanFailure scanFailureType, ScanFailReport scanFailReport) {
        Intrinsics.checkNotNullParameter(scanFailureType, "reportType");
        Intrinsics.checkNotNullParameter(scanFailReport, "scanFailReport");
        BurgerListener localBurgerCallbackHolder = this.callback;
        if (localBurgerCallbackHolder == null) {
            return;
        }
        localBurgerCallbackHolder.onEvent(this.dataSource.sendScanFailReport(getErrorCodes(scanFailureType), scanFailReport));
    }

    /**
     * iArr is passed through to sendScanReport unchecked; only scanReport goes through the null
     * check.
     */
    public final void notifyScanReport(int[] iArr, ScanReport scanReport) {
        Intrinsics.checkNotNullParameter(scanReport, "scanReport");
        BurgerListener localBurgerCallbackHolder = this.callback;
        if (localBurgerCallbackHolder == null) {
            return;
        }
        localBurgerCallbackHolder.onEvent(this.dataSource.sendScanReport(iArr, scanReport));
    }

    /**
     * A new array is built on every call, so callers may keep or change the one they get.
     */
    public final int[] getErrorCodes(ScanFailure scanFailureType) {
        int[] errorCodes;
        switch (scanFailureType) {
            case SCAN_FAILED:
                errorCodes = new int[]{62, 0, 1};
                break;
            case TOUCH_FAILED:
                errorCodes = new int[]{62, 0, 2};
                break;
            // Any other enum constant throws NoWhenBranchMatchedException, and a null argument
            // fails at the switch with NullPointerException.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return errorCodes;
    }
}
