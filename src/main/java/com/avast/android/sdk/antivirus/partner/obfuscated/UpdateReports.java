/*
 * Creates UpdateReports that carry only a status and an error, leaving statistics and
 * virusDefinitions null for the caller to fill in.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ScanException;
import com.avast.android.sdk.antivirus.partner.scan.DefinitionsUpdateStatus;

/**
 * Builds {@link UpdateReport}s.
 */
public abstract class UpdateReports {

    public static UpdateReport fromResult(DefinitionsUpdateStatus status) {
        return fromResultAndError(status, null);
    }

    public static UpdateReport fromError(ScanException error) {
        // An error always yields RESULT_ERROR, whatever the error's code.
        return fromResultAndError(DefinitionsUpdateStatus.RESULT_ERROR, error);
    }

    public static UpdateReport fromResultAndError(DefinitionsUpdateStatus status, ScanException error) {
        // Each call returns a new report, never a shared one.
        UpdateReport report = new UpdateReport();
        report.status = status;
        report.error = error;
        return report;
    }
}
