/*
 * Detects whether the system-wide log switch is on and offers to turn it off by broadcasting to a
 * log package. needOptimize reads the persist.sys.assert.panic property and treats only the exact
 * string "true" as on. scan builds one item from that answer, and the inner item's scan refreshes
 * it. initInfo enables the module only when PKG_LOGKIT or PKG_LOGKIT_OPLUS is enabled. The static
 * closeLogKit does the actual switch-off: it picks one receiver package in a fixed order and sends
 * an "enable"=0 broadcast that requires a permission. It does nothing on aging builds.
 */
package com.oplus.phonemanager.examination.scanmodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState;
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature;
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemPropertiesFeature;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule;

import java.util.ArrayList;
import java.util.List;

public class LogOpenScanModule extends ScanModule {
    private static final String TAG = "LogOpenScanModule";
    private static final String ASSERT_PANIC = "persist.sys.assert.panic";
    private static final String PKG_LOGKIT = "com.coloros.logkit";
    private static final String PKG_LOGKIT_SERVICE_OPLUS = "com.oplus.olc";
    private static final String PKG_LOGKIT_OPLUS = "com.oplus.logkit";
    private static final String ACTION_START_CATCH_LOG = "oplus.intent.action.StartOrStopLogcat";
    /**
     * This is compared with getLongVersionCode() of PKG_LOGKIT_SERVICE_OPLUS; lower versions skip
     * that package.
     */
    private static final long OLC_VERSION_CODE_4_0_0_0 = 4000000L;

    @Override
    public int getItemGroup() {
        return 9;
    }

    @Override
    public void initInfo(RetryConfig retryConfig) {
        BaseApplication.Companion companion = BaseApplication.Companion;
        // check / set if the LogOpen check is enabled.
        boolean enabled = PackageUtils.isPackageEnabled(companion.getAppContext(), PKG_LOGKIT);
        // PKG_LOGKIT_OPLUS is queried only when PackageUtils.isPackageEnabled returned false for PKG_LOGKIT, so either
        // package is enough to set d.
        if (!enabled) {
            enabled = PackageUtils.isPackageEnabled(companion.getAppContext(), PKG_LOGKIT_OPLUS);
        }
        // When neither package is enabled, retryConfig.enabled is false.
        retryConfig.enabled = enabled;
        retryConfig.timeout = 12;
        retryConfig.priority = 2131887725;
    }

    @Override
    public List<ItemModel> scan(Context context) {
        List<ItemModel> scanList = new ArrayList<>();
        CloseLogKitItem closeLogKitItem = new CloseLogKitItem();
        closeLogKitItem.setName(context.getString(2131887301));
        closeLogKitItem.setDescription2(context.getString(2131887575));
        closeLogKitItem.setIconRes(2131232142);
        closeLogKitItem.setCategory(getItemGroup());
        closeLogKitItem.setSubPriority(0);
        if (needOptimize(context)) {
            closeLogKitItem.setTitle(context.getResources().getString(2131887303));
            closeLogKitItem.setDescription(context.getResources().getString(2131887299));
            closeLogKitItem.setEnabled(true);
            closeLogKitItem.setRiskLevel(0);
        } else {
            closeLogKitItem.setTitle(context.getResources().getString(2131887300));
            closeLogKitItem.setDescription(context.getResources().getString(2131887300));
            closeLogKitItem.setEnabled(false);
            closeLogKitItem.setRiskLevel(0);
        }
        scanList.add(closeLogKitItem);
        return scanList;
    }

    @Override
    public boolean needOptimize(Context context) {
        boolean optimize;
        String logOpened = "";
        // The empty default comes back when the property is unset. equals is case-sensitive, so
        // "TRUE", "1" or an unset property all count as off.
        logOpened = SystemPropertiesFeature.getPropertyOrDefault(ASSERT_PANIC, logOpened);
        optimize = logOpened.equals("true");
        PhoneManagerLog.debug(TAG, "needOptimize logOpened: " + optimize);
        return optimize;
    }

    public static void closeLogKit(Context context) {
        // On aging builds no broadcast is sent, yet CloseLogKitItem.createDisplay still builds its
        // ItemState and switches the item off.
        if (FeatureOption.isAgingVersion()) {
            PhoneManagerLog.debug(TAG, "closeOplusLogKitState fail, isAgingVersion!");
            return;
        }
        Intent intent = new Intent();
        // Every branch below sets the same action and this single "enable" = 0 extra; only the
        // target package differs.
        intent.putExtra("enable", 0);
        // The order of these checks matters. PKG_LOGKIT wins whenever PackageUtils.isPackageInstalled accepts it. The
        // service package is used only at version 4000000 or above. PKG_LOGKIT_OPLUS is the
        // fallback with no check at all.
        if (PackageUtils.isPackageInstalled(context, PKG_LOGKIT)) {
            PhoneManagerLog.debug(TAG, "closeOplusLogKitState() PKG_LOGKIT");
            intent.setAction(ACTION_START_CATCH_LOG);
            intent.setPackage(PKG_LOGKIT);
        } else if (PackageUtils.isPackageInstalled(context, PKG_LOGKIT_SERVICE_OPLUS) && getOlcVersionCode(context) >= OLC_VERSION_CODE_4_0_0_0) {
            PhoneManagerLog.debug(TAG, "closeOplusLogKitState() PKG_LOGKIT_SERVICE_OPLUS");
            intent.setAction(ACTION_START_CATCH_LOG);
            intent.setPackage(PKG_LOGKIT_SERVICE_OPLUS);
        } else {
            PhoneManagerLog.debug(TAG, "closeOplusLogKitState() PKG_LOGKIT_OPLUS");
            intent.setAction(ACTION_START_CATCH_LOG);
            intent.setPackage(PKG_LOGKIT_OPLUS);
        }
        // With a receiver permission, the broadcast reaches only receivers that hold
        // oplus.permission.OPLUS_COMPONENT_SAFE.
        context.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE");
    }

    /**
     * The method returns 0 when the package is not found or getPackageInfo gives null, which is
     * below OLC_VERSION_CODE_4_0_0_0. The boxed Long is unboxed by the >= comparison in
     * closeLogKit.
     */
    private static Long getOlcVersionCode(Context context) {
        PackageInfo info;
        long version = 0;
        try {
            info = context.getPackageManager().getPackageInfo(PKG_LOGKIT_SERVICE_OPLUS, PackageManager.GET_META_DATA);
            if (info != null) {
                version = info.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException ex) {
            PhoneManagerLog.error(TAG, "getVersionCode() exception!");
        }
        return version;
    }

    public class CloseLogKitItem extends SwitchFeature {

        /**
         * 一键优化 关闭日志记录总开关
         */
        @Override
        public ItemState createDisplay(Context context) {
            // The broadcast is sent without waiting for any reply, and the ItemState below is
            // built regardless.
            closeLogKit(context);

            ItemState itemState = new ItemState();
            itemState.position = 12;
            itemState.selected = true;
            itemState.enabled = true;
            itemState.name = context.getResources().getString(2131887756);
            itemState.height = 0;
            itemState.width = 3;
            itemState.description = context.getString(2131887300);
            itemState.level = 9;
            // The item is switched off locally; the next scan() reads the property again to decide
            // its state.
            setEnabled(false);
            setRiskLevel(0);

            return itemState;
        }

        @Override
        public String getTypeName() {
            return "manual_optimize_close_logkit";
        }

        @Override
        public int getPriority() {
            return 28;
        }

        @Override
        public void scan(Context context) {
            // This is the same mapping as the outer scan(Context); keep both in step when changing
            // texts.
            if (LogOpenScanModule.this.needOptimize(context)) {
                setTitle(context.getResources().getString(2131887303));
                setDescription(context.getResources().getString(2131887299));
                setEnabled(true);
                setRiskLevel(0);
            } else {
                setTitle(context.getResources().getString(2131887300));
                setDescription(context.getResources().getString(2131887300));
                setEnabled(false);
                setRiskLevel(0);
            }
        }
    }
}
