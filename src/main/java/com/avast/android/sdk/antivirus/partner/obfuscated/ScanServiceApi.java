package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.cloud.cloudscan.bean.ActivityJumpRuleBean;
import com.oplus.cloud.cloudscan.bean.LabLeInfoBean;
import com.oplus.cloud.cloudscan.proto.AdRuleScanProto;
import com.oplus.cloud.cloudscan.proto.ApiProto;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cloud scanner that {@link ApiKeyProvider#createScanner()} hands out: app, APK, ad-rule and
 * app-behaviour scans, each answered through its callback, and the rules and records that the
 * scans keep. A scan method returns 0 when its scan was queued, -1 on bad arguments.
 */
public interface ScanServiceApi {
    String getActivityJumpRulesMd5(Context context);

    int offlineScanPackages(Context context, Set<String> packages, ThirdPartyScanResultHolder thirdPartyResult, long timeout, ScanResultCallback callback);

    int scanApks(Context context, String scanId, ApiProto.ScanParam.ScanType scanType, Set<String> paths, ThirdPartyScanResultHolder thirdPartyResult, ApiProto.ScanParam.RequestType requestType, String installer, long timeout, Map<String, String> extend, ScanResultCallback callback);

    void cancel();

    int scanAdRules(Context context, String scanId, AdRuleScanProto.ReqParam.RequestType requestType, Set<String> packages, long timeout, Map<String, String> extend, AdRuleScanCallback callback);

    List<ActivityJumpRuleBean> getActivityJumpRules(Context context);

    List<Map<String, String>> getBuriedPoints();

    List<LabLeInfoBean> getLabelInfos(Context context);

    int scanActions(Context context, String scanId, Set<String> packages, long timeout, Map<String, String> extend, ActionScanListener listener);

    int scanPackages(Context context, String scanId, ApiProto.ScanParam.ScanType scanType, Set<String> packages, ThirdPartyScanResultHolder thirdPartyResult, ApiProto.ScanParam.RequestType requestType, long timeout, Map<String, String> extend, ScanResultCallback callback);
}
