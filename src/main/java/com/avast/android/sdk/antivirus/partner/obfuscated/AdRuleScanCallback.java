/*
 * Callback for an ad-rule scan that reports per-package progress, a map of results, errors with
 * two codes and a message, and finish or cancel.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.cloud.cloudscan.proto.AdRuleScanProto;

import java.util.Map;

public interface AdRuleScanCallback {

    void onFinish();
    void onResult(Map<String, AdRuleScanProto.AdRuleResult> rs);
    void onError(int result, int extra, String msg);
    void onProgress(String pkgName, int index);
    void onCancel();

}
