package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.HashedName;
import com.avast.android.sdk.antivirus.partner.scan.ScanException;
import com.avast.android.sdk.antivirus.partner.scan.UpdateResult2;

/**
 * Starts as RESULT_NOT_STARTED, with no report and no error.
 */
public class ScanResultHolder {
    public UpdateResult2 status;
    public HashedName report;
    public ScanException error;

    public ScanResultHolder() {
        this.status = UpdateResult2.RESULT_NOT_STARTED;
    }

    /**
     * Leaves error null.
     */
    public static ScanResultHolder forResult(UpdateResult2 status, HashedName report) {
        ScanResultHolder rs = new ScanResultHolder();
        rs.status = status;
        rs.report = report;
        return rs;
    }

    /**
     * Sets RESULT_ERROR and leaves report null.
     */
    public static ScanResultHolder forError(ScanException error) {
        ScanResultHolder rs = new ScanResultHolder();
        rs.status = UpdateResult2.RESULT_ERROR;
        rs.error = error;
        return rs;
    }
}
