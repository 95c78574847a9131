/*
 * Turns a scan failure report plus a key into an ApkRepFailBlob, then pairs that blob with an
 * event type as ApkRepEventData. createEventData checks its arguments and calls buildBlob.
 * buildBlob copies the report fields and device info into the blob builder, and toFailReason sorts
 * the report's HTTP status code into the blob's reason. The class holds no state, so the shared
 * INSTANCE serves every caller.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Build;

import com.avast.analytics.proto.blob.androidvps.ApkRepFailBlob;

public final class ApkRepFailBuilder {

    public static final ApkRepFailBuilder INSTANCE = new ApkRepFailBuilder();

    /**
     * Both timeout codes map to FAIL_REASON_TIMED_OUT, and any code that matches none of the three
     * ScanErrors codes gives FAIL_REASON_UNKNOWN.
     */
    public final ApkRepFailBlob.FailReason toFailReason(int httpStatusCode) {
        if (httpStatusCode == ScanErrors.CODES.getInvalidArgument().getCode()) {
            return ApkRepFailBlob.FailReason.FAIL_REASON_INVALID_ARGUMENT;
        } else if (httpStatusCode == ScanErrors.CODES.getTimeout().getCode()) {
            return ApkRepFailBlob.FailReason.FAIL_REASON_TIMED_OUT;
        } else if (httpStatusCode == ScanErrors.CODES.getNetworkTimeout().getCode()) {
            return ApkRepFailBlob.FailReason.FAIL_REASON_TIMED_OUT;
        } else {
            return ApkRepFailBlob.FailReason.FAIL_REASON_UNKNOWN;
        }
    }

    public final ApkRepFailBlob buildBlob(ScanFailReport scanFailReport, String sdk_key) {
        ApkRepFailBlob.Builder builderSelf = new ApkRepFailBlob.Builder();
        builderSelf.sdk_version = scanFailReport.getSdkVersion();
        builderSelf.sha256 = scanFailReport.getSha256();
        builderSelf.cert_sha1 = scanFailReport.getCertSha1();
        builderSelf.exception_message = scanFailReport.getExceptionMessage();
        builderSelf.exception_type = scanFailReport.getExceptionType();
        builderSelf.scan_id = scanFailReport.getScanId();
        builderSelf.service_root_url = scanFailReport.getServiceRootUrl();
        // The code is stored as text, so 503 becomes "503", while the same int also sets reason
        // below.
        builderSelf.http_status_code = String.valueOf(scanFailReport.getHttpStatusCode());
        // Manufacturer and model are joined with no separator between them.
        builderSelf.device_type = Build.MANUFACTURER + Build.MODEL;
        builderSelf.sdk_key = sdk_key;
        builderSelf.reason = ApkRepFailBuilder.INSTANCE.toFailReason(scanFailReport.getHttpStatusCode());
        ApkRepFailBlob apkRepFailBlob = builderSelf.build();
        return apkRepFailBlob;
    }

    public final ApkRepEventData createEventData(int[] eventType, ScanFailReport scanFailReport, String apiKey) {
        Intrinsics.checkNotNullParameter(eventType, "eventType");
        Intrinsics.checkNotNullParameter(scanFailReport, "scanFailReport");
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        return new ApkRepEventData(eventType, buildBlob(scanFailReport, apiKey));
    }
}
