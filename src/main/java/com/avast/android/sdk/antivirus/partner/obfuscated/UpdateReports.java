package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ScanException;
import com.avast.android.sdk.antivirus.partner.scan.UpdateResult2;

/**
 * Builds {@link UpdateReport}s.
 */
public abstract class UpdateReports {

    public static UpdateReport fromResult(UpdateResult2 status) {
        return fromResultAndError(status, null);
    }

    public static UpdateReport fromError(ScanException error) {
        return fromResultAndError(UpdateResult2.RESULT_ERROR, error);
    }

    public static UpdateReport fromResultAndError(UpdateResult2 status, ScanException error) {
        UpdateReport report = new UpdateReport();
        report.status = status;
        report.error = error;
        return report;
    }
}
