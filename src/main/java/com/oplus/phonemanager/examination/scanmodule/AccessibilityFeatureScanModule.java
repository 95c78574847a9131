/*
 * Builds one switch item that reports whether any accessibility services are enabled and, when the
 * user acts on it, asks AccessFeatureManager to keep only allowed services. scan(Context) first
 * sets the fixed fields: icon, names, group 9 and sub-priority 0. It then picks one of two
 * title/description pairs from getScanModuleNumber. The inner item's own scan makes the same
 * choice again to refresh the item. createDisplay is the action path: it calls
 * keepAllowedServices, then switches the item off and returns an ItemState.
 */
package com.oplus.phonemanager.examination.scanmodule;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState;
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature;
import com.avast.android.sdk.antivirus.partner.obfuscated.AccessFeatureManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityFeatureScanModule extends ScanModule {
    private static final String TAG = "AccessibilityFeatureScanModule";

    /**
     * The same 9 is written into the item through setCategory and is hardcoded again in the inner
     * item's scan, so both must change together; the device admin and log modules also use 9.
     */
    @Override
    public int getItemGroup() {
        return 9;
    }

    /**
     * Only timeout and priority are set; this module never writes retryConfig.enabled, unlike the
     * log and privacy modules.
     */
    @Override
    public void initInfo(RetryConfig retryConfig) {
        retryConfig.timeout = 10;
        retryConfig.priority = 2131887714;
    }

    @Override
    public List<ItemModel> scan(Context context) {
        List<ItemModel> scanList = new ArrayList<>();
        CloseAccessibilityItem accessibilityItem = new CloseAccessibilityItem();
        accessibilityItem.setIconRes(2131232128);
        accessibilityItem.setDescription2(context.getString(2131887575));
        accessibilityItem.setName(context.getString(2131887324));
        accessibilityItem.setCategory(getItemGroup());
        accessibilityItem.setSubPriority(0);
        // A positive count enables the item; zero, or any negative count, takes the else branch
        // and leaves it disabled. For example, 2 enabled services gives the first title and
        // description with the item enabled.
        int accessibilityCount = getScanModuleNumber(context);
        PhoneManagerLog.debug(TAG, "scan accessibilityFeature apps count is " + accessibilityCount);
        if (accessibilityCount > 0) {
            accessibilityItem.setTitle(context.getResources().getString(2131887326));
            accessibilityItem.setDescription(context.getString(2131887244));
            accessibilityItem.setEnabled(true);
            // Both branches use risk level 0, so only the texts and the enabled flag tell the two
            // states apart.
            accessibilityItem.setRiskLevel(0);
        } else {
            accessibilityItem.setTitle(context.getString(2131887245));
            accessibilityItem.setDescription(context.getString(2131887245));
            accessibilityItem.setEnabled(false);
            accessibilityItem.setRiskLevel(0);
        }
        // The list always holds exactly this one item, whatever the count.
        scanList.add(accessibilityItem);
        return scanList;
    }

    @Override
    public int getScanModuleNumber(Context context) {
        // Each call builds its own AccessFeatureManager and calls release() right after reading the
        // count, so no instance outlives this method.
        AccessFeatureManager accessFeatureManager = new AccessFeatureManager(context);
        int accessibilityCount = accessFeatureManager.countEnabledServices();
        accessFeatureManager.release();
        PhoneManagerLog.debug(TAG, "getScanModuleNumber accessibilityCount = " + accessibilityCount);
        return accessibilityCount;
    }

    /**
     * The class is non-static so that scan() can reach the outer module's getScanModuleNumber
     * through AccessibilityFeatureScanModule.this.
     */
    private class CloseAccessibilityItem extends SwitchFeature {

        @Override
        public ItemState createDisplay(Context context) {
            AccessFeatureManager manager = null;
            try {
                manager = new AccessFeatureManager(context);
                // A false result returns null before any ItemState is built, and the finally block
                // still releases the manager.
                if (manager.keepAllowedServices(context)) {
                    PhoneManagerLog.debug(TAG, "setAccessibilityDisable() ok!");
                } else {
                    PhoneManagerLog.error(TAG, "setAccessibilityDisable() failed!");
                    return null;
                }
            } catch (Exception e) {
                // A caught exception is only logged, so control goes on to build and return the
                // ItemState, the same as after success.
                PhoneManagerLog.error(TAG, "exception : " + e);
            } finally {
                if (manager != null) {
                    manager.release();
                }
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
            // The item is switched off locally without rescanning; a later scan() recomputes its
            // state from the live count.
            setEnabled(false);
            setRiskLevel(0);

            return itemState;
        }

        @Override
        public String getTypeName() {
            return "manual_optimize_close_accessibility";
        }

        @Override
        public int getPriority() {
            return 23;
        }

        @Override
        public void scan(Context context) {
            setCategory(9);
            // This is the same branching as the outer scan(Context); when texts or the threshold
            // change, keep both copies in step.
            int accessibilityCount = AccessibilityFeatureScanModule.this.getScanModuleNumber(context);
            if (accessibilityCount > 0) {
                setTitle(context.getResources().getString(2131887326));
                setDescription(context.getString(2131887244));
                setEnabled(true);
                setRiskLevel(0);
            } else {
                setTitle(context.getString(2131887245));
                setDescription(context.getString(2131887245));
                setEnabled(false);
                setRiskLevel(0);
            }
        }
    }
}
