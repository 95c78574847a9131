package com.oplus.phonemanager.examination.scanmodule;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState;
import com.avast.android.sdk.antivirus.partner.obfuscated.sj3;
import com.avast.android.sdk.antivirus.partner.obfuscated.w1;
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9;
import com.avast.android.sdk.antivirus.partner.obfuscated.z25;
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a single item whose state follows the count from getScanModuleNumber. Any count above
 * zero marks the item as needing action, and zero or less marks it as normal.
 */
public class AccessibilityFeatureScanModule extends ScanModule {
    private static final String TAG = "AccessibilityFeatureScanModule";

    @Override
    public int getItemGroup() {
        return 9;
    }

    @Override
    public void initInfo(RetryConfig retryConfig) {
        retryConfig.timeout = 10;
        retryConfig.priority = 2131887714;
    }

    @Override
    public List<z25> scan(Context context) {
        List<z25> scanList = new ArrayList<>();
        CloseAccessibilityItem accessibilityItem = new CloseAccessibilityItem();
        accessibilityItem.v(2131232128);
        accessibilityItem.F(context.getString(2131887575));
        accessibilityItem.I(context.getString(2131887324));
        accessibilityItem.u(getItemGroup());
        accessibilityItem.y(0);
        // The count is read once per scan. p(Context) reads it again on refresh, so the two
        // branches below must stay in step with the ones there.
        int accessibilityCount = getScanModuleNumber(context);
        Logger9.debug(TAG, "scan accessibilityFeature apps count is " + accessibilityCount);
        if (accessibilityCount > 0) {
            accessibilityItem.A(context.getResources().getString(2131887326));
            accessibilityItem.x(context.getString(2131887244));
            accessibilityItem.w(true);
            accessibilityItem.z(0);
        } else {
            accessibilityItem.A(context.getString(2131887245));
            accessibilityItem.x(context.getString(2131887245));
            accessibilityItem.w(false);
            accessibilityItem.z(0);
        }
        scanList.add(accessibilityItem);
        return scanList;
    }

    @Override
    public int getScanModuleNumber(Context context) {
        // Each call builds its own w1 and calls d() right after reading the count, so no instance
        // outlives this method.
        w1 accessFeatureManager = new w1(context);
        int accessibilityCount = accessFeatureManager.a();
        accessFeatureManager.d();
        Logger9.debug(TAG, "getScanModuleNumber accessibilityCount = " + accessibilityCount);
        return accessibilityCount;
    }

    private class CloseAccessibilityItem extends sj3 {

        @Override
        public ItemState E(Context context) {
            try {
                w1 manager = new w1(context);
                // A false result returns null straight away, so no state is built and w and z are
                // left as they were.
                if (manager.e(context)) {
                    Logger9.debug(TAG, "setAccessibilityDisable() ok!");
                } else {
                    Logger9.error(TAG, "setAccessibilityDisable() failed!");
                    return null;
                }
            } catch (Exception e) {
                Logger9.error(TAG, "exception : " + e);
            }

            ItemState itemState = new ItemState();
            itemState.position = 10;
            itemState.selected = true;
            itemState.enabled = true;
            itemState.name = context.getString(2131887755);
            itemState.height = 0;
            itemState.width = 3;
            itemState.description = context.getString(2131887578);
            itemState.level = 9;
            w(false);
            z(0);

            return itemState;
        }

        @Override
        public String C() {
            return "manual_optimize_close_accessibility";
        }

        @Override
        public int i() {
            return 23;
        }

        @Override
        public void p(Context context) {
            // The group number 9 is written here directly rather than through getItemGroup(), so
            // the two values must be kept equal.
            u(9);
            int accessibilityCount = AccessibilityFeatureScanModule.this.getScanModuleNumber(context);
            if (accessibilityCount > 0) {
                A(context.getResources().getString(2131887326));
                x(context.getString(2131887244));
                w(true);
                z(0);
            } else {
                A(context.getString(2131887245));
                x(context.getString(2131887245));
                w(false);
                z(0);
            }
        }
    }
}
