/*
 * Offers a shortcut to a privacy protection settings screen when no apps are counted as protected.
 * needOptimize asks PermissionStats for that count and returns true only for 0. scan builds one
 * item from the answer, and the inner item refreshes itself the same way. Unlike the other modules
 * here, the item acts by supplying an intent from createIntent rather than changing a setting.
 * initInfo enables the module only where FeatureOption.isChinaRegion() is true.
 */
package com.oplus.phonemanager.examination.scanmodule;

import android.content.Context;
import android.content.Intent;

import com.avast.android.sdk.antivirus.partner.obfuscated.PermissionStats;
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.oplus.phonemanager.R;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule;

import java.util.ArrayList;
import java.util.List;

public class ProtectPersonalInfoScanModule extends ScanModule {
    private static final String TAG = "ProtectPersonalInfoScanModule";
    private static final String INTENT_ACTION_PRIVACY_PROTECT_SETTINGS = "oplus.intent.action.PRIVACY_PROTECT_SETTINGS";
    private static final String PKG_PRIVACYPERMISSION = "com.oplus.securitypermission";

    @Override
    public int getItemGroup() {
        // Group 8 is also hardcoded in PrivacySubstituteItem.getCategory, so change both together.
        return 8;
    }

    @Override
    public void initInfo(RetryConfig retryConfig) {
        retryConfig.timeout = 15;
        // Elsewhere retryConfig.enabled is false, so the module's enablement follows the region
        // check alone.
        retryConfig.enabled = FeatureOption.isChinaRegion();
        retryConfig.priority = 2131887729;
    }

    @Override
    public List<ItemModel> scan(Context context) {
        List<ItemModel> scanList = new ArrayList<>();
        PrivacySubstituteItem subItem = new PrivacySubstituteItem();
        subItem.setIconRes(2131232149);
        subItem.setTitle(context.getString(2131887237));
        subItem.setName(context.getString(2131887339));
        subItem.setDescription2(context.getString(R.string.opt_result_manual_button_goto));
        subItem.setCategory(getItemGroup());
        // Both branches overwrite the title set above and keep risk level 0; only the texts and
        // the enabled flag differ.
        if (needOptimize(context)) {
            subItem.setTitle(context.getString(2131887341));
            subItem.setDescription(context.getString(2131887321));
            subItem.setEnabled(true);
            subItem.setRiskLevel(0);
        } else {
            subItem.setTitle(context.getString(2131887322));
            subItem.setDescription(context.getString(2131887322));
            subItem.setEnabled(false);
            subItem.setRiskLevel(0);
        }
        scanList.add(subItem);
        return scanList;
    }

    @Override
    public boolean needOptimize(Context context) {
        boolean optimize = true;
        // For example, a count of 3 gives false and a disabled item, while a count of 0 gives true
        // and an enabled item.
        int count = PermissionStats.getPrivacyProtectCount(context);
        PhoneManagerLog.debug(TAG, "needOptimize() count = " + count);
        // Optimization is suggested only when the protected-app count is exactly 0. Any other value,
        // negative included, means nothing to do.
        if (count == 0) {
            optimize = true;
        } else {
            optimize = false;
        }
        return optimize;
    }

    /**
     * This item extends IntentBasedTask and supplies an intent through K(), rather than an E() that changes a
     * setting.
     */
    private class PrivacySubstituteItem extends IntentBasedTask {

        @Override
        public Intent createIntent() {
            // The availability check uses the application context from BaseApplication, not the
            // Context passed to scan.
            Intent intent = new Intent(INTENT_ACTION_PRIVACY_PROTECT_SETTINGS);
            intent.setPackage(PKG_PRIVACYPERMISSION);
            // Either way the caller gets an intent with this action, this package and NEW_TASK.
            // The PackageUtils.hasActivityForIntent result only decides which return is taken.
            if (PackageUtils.hasActivityForIntent(BaseApplication.Companion.getAppContext(), intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
            intent.setAction(INTENT_ACTION_PRIVACY_PROTECT_SETTINGS);
            intent.setPackage(PKG_PRIVACYPERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        @Override
        public int getCategory() {
            return 8;
        }

        @Override
        public String getTypeName() {
            return "manual_optimize_goto_privacy_substitute";
        }

        @Override
        public int getPriority() {
            return 29;
        }

        @Override
        public void scan(Context context) {
            if (ProtectPersonalInfoScanModule.this.needOptimize(context)) {
                setTitle(context.getString(2131887341));
                setDescription(context.getString(2131887321));
                setEnabled(true);
                setRiskLevel(0);
            } else {
                setTitle(context.getString(2131887322));
                setDescription(context.getString(2131887322));
                setEnabled(false);
                setRiskLevel(0);
            }
        }
    }
}
