/*
 * Carries one result: a DefinitionsUpdateStatus plus either a HashedName report or a
 * ScanException, all in public mutable fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.HashedName;
import com.avast.android.sdk.antivirus.partner.scan.ScanException;
import com.avast.android.sdk.antivirus.partner.scan.DefinitionsUpdateStatus;

public class ScanResultHolder {
    public DefinitionsUpdateStatus status;
    public HashedName report;
    public ScanException error;

    /**
     * A new holder reports RESULT_NOT_STARTED, with report and error null.
     */
    public ScanResultHolder() {
        this.status = DefinitionsUpdateStatus.RESULT_NOT_STARTED;
    }

    public static ScanResultHolder forResult(DefinitionsUpdateStatus status, HashedName report) {
        ScanResultHolder rs = new ScanResultHolder();
        rs.status = status;
        rs.report = report;
        return rs;
    }

    /**
     * Sets RESULT_ERROR and leaves report null; forResult in turn leaves error null.
     */
    public static ScanResultHolder forError(ScanException error) {
        ScanResultHolder rs = new ScanResultHolder();
        rs.status = DefinitionsUpdateStatus.RESULT_ERROR;
        rs.error = error;
        return rs;
    }
}
