/*
 * Builds a suppressed scan report. It creates a scan report through ScanReportFactory from the
 * file, hashes, results and elapsed time, passing false as the last argument, then wraps it with
 * the given suppression mode.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ScanResultSet;
import com.avast.android.sdk.antivirus.partner.scan.SuppressionMode;

import java.io.File;
import java.util.UUID;

public abstract class TaskFactory {

    public static SuppressedScanReport createTask(UUID requestId, File file, String name, String sha256, String md5,
            ScanResultSet resultSet, long elapsedTime, SuppressionMode suppressionMode) {
        return new SuppressedScanReport(
            ScanReportFactory.createReport(requestId, file, name, sha256, md5, resultSet, elapsedTime, false), suppressionMode);
    }

}
