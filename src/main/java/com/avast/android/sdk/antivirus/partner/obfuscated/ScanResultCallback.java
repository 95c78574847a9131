package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.cloud.cloudscan.proto.ApiProto;

import java.util.Map;

public interface ScanResultCallback {
    void onStarted();
    void onComplete(Map<String, ApiProto.ApkResult> scanResults);
    void onProgress(String packageName, String label, int progress);
    /**
     * A failure is reported as a separate code, type and message, with label and raw passed
     * alongside.
     */
    void onFailure(int err_code, int err_type, String err_message, String label,String raw);

    void onCancel();
}
