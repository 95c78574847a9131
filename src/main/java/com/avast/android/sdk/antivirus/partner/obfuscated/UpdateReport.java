package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.HashedName;
import com.avast.android.sdk.antivirus.partner.scan.ScanException;
import com.avast.android.sdk.antivirus.partner.scan.DefinitionsUpdateStatus;

/**
 * Outcome of one virus definitions update: its status, the error that stopped it, the
 * statistics of the files it changed and the definitions it ended with.
 */
public class UpdateReport {
    public DefinitionsUpdateStatus status;
    public ScanException error;
    public UpdateStatistics statistics;
    public HashedName virusDefinitions;

    @Override
    public String toString() {
        return "UpdateReport{status=" + status
                + ", error=" + (error == null ? null : error.errorCode + ":" + error.detail)
                + ", virusDefinitions=" + (virusDefinitions == null ? null : virusDefinitions.getName()) + "}";
    }
}
