/*
 * Answers status queries and settings changes through ContentProvider.call, covering the statement
 * prompt, virus scan counts and the risk-app runtime tips switch. Each request is matched against
 * five method-name constants, and the reply Bundle is filled from the statement, risk repository,
 * virus scan and risk-app helpers; the row-based entry points carry no data. Calls made while
 * isUserUnlocked reports false get null instead of a Bundle.
 */
package com.oplus.phonemanager.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.oplus.phonemanager.common.utils.RiskAppUtil;
import com.oplus.phonemanager.common.utils.VolumeEnvironment;
import com.oplus.phonemanager.virusdetect.service.RemoteVirusScanManager;

public class PhoneManagerProvider extends ContentProvider {
    private static final String TAG = "PhoneManagerProvider";
    private static final String METHOD_GET_VIRUS_SCAN_INFO = "getVirusScanInfo";
    private static final String METHOD_SET_STATEMENT_STATUS = "setStatementStatus";
    private static final String METHOD_SHOULD_SHOW_STATEMENT = "shouldShowStatement";
    private static final String METHOD_GET_RISK_APP_RUNTIME_TIPS_STATUS = "getRiskAppRuntimeTipsStatus";
    private static final String METHOD_SET_RISK_APP_RUNTIME_TIPS_STATUS = "setRiskAppRuntimeTipsStatus";

    public PhoneManagerProvider() {
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1,
                        String s1) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        // Callers must handle a null reply here, which differs from the empty Bundle an unknown
        // method name gets.
        if (!VolumeEnvironment.isUserUnlocked(getContext())) {
            PhoneManagerLog.warn(TAG, "call " + method + " but user locked");
            return null;
        }
        Bundle result = new Bundle();
        PhoneManagerLog.debug(TAG, "call:" + method);
        if (METHOD_SHOULD_SHOW_STATEMENT.equals(method)) {
            // Results use the method name itself as the key; here the value is true if either
            // statement check reports true.
            result.putBoolean(method, StatementHelper.isStatementUnconfirmed(getContext()) || StatementHelper.shouldShowStatementDialog(getContext()));
        }else if(METHOD_GET_VIRUS_SCAN_INFO.equals(method)){
            // virus_risk_high counts visible apps from the infected-app manager, while
            // virus_risk_middle comes from RemoteVirusScanManager, so the two counts have separate
            // sources.
            result.putInt("virus_risk_high", RiskRepositoryProvider.getInfectedAppManager(getContext())
                    .countVisibleApps());
            result.putInt("virus_risk_middle", RemoteVirusScanManager.getVirusCount());
            result.putLong("virus_scan_time", RemoteVirusScanManager.getLastScanTime());
        }else if(METHOD_SET_STATEMENT_STATUS.equals(method)){
            StatementHelper.setStatementState(3);
            StatementHelper.confirmAdvanceFunction();
        }else if(METHOD_GET_RISK_APP_RUNTIME_TIPS_STATUS.equals(method)){
            // Tri-state reply: -1 when the runtime feature is disabled, otherwise 1 for tips on
            // and 0 for off, with true as the tips check's second argument.
            if(RiskAppUtil.isRiskAppRuntimeEnabled(getContext())){
                result.putInt(method, RiskAppUtil.isRiskAppRuntimeTipsOn(getContext(), true)?1:0);
            }else{
                result.putInt(method, -1);
            }
        }else if(METHOD_SET_RISK_APP_RUNTIME_TIPS_STATUS.equals(method)){
            // The new value must arrive under the method name as its key; a null bundle or a
            // missing key leaves the setting unchanged and still returns an empty Bundle.
            if(null != bundle && bundle.containsKey(method)) {
                RiskAppUtil.setRiskAppRuntimeTipsStatus(getContext(), bundle.getBoolean(method));
            }
        }
        return result;
    }
}
