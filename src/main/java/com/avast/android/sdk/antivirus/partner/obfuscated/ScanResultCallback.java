package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.cloud.cloudscan.proto.ApiProto;

import java.util.Map;

public interface ScanResultCallback {
    void onStarted();
    void onComplete(Map<String, ApiProto.ApkResult> scanResults);
    /**
     * The scanner calls this when an app or file can't be scanned: its package name or path and
     * a negative code (-1 an unreadable package, -3 and -5 an unreadable file).
     */
    void onProgress(String packageName, String label, int progress);
    /**
     * The scanner calls this as each app or file is taken up: its index, the total, the package
     * name, the file path (null for an installed app) and the app's label.
     */
    void onFailure(int err_code, int err_type, String err_message, String label,String raw);

    void onCancel();
}
