/*
 * Counts active device administrators and offers one item to remove them. getScanModuleNumber asks
 * a fresh DeviceAdminManager for the count. Both scan and the inner item's refresh map a positive
 * count to an enabled item with risk level -2, and zero to a disabled item with risk level 2. On
 * the action path, devices with the legacy flag are sent to a settings screen instead, and null is
 * returned. Other devices call removeAllDeviceAdmins and get an ItemState back only when it
 * reports success.
 */
package com.oplus.phonemanager.examination.scanmodule;

import android.content.Context;
import android.content.Intent;

import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents;
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature;
import com.avast.android.sdk.antivirus.partner.obfuscated.DeviceAdminManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a single item driven by the count from DeviceAdminManager.getDeviceAdminCount(). A count
 * above zero marks it for action.
 */
public class DeviceAdministratorScanModule extends ScanModule {
    private static final String TAG = "DeviceAdministratorScanModule";
    /**
     * The action and the package are used as a pair, both in the availability check and in the
     * intent that openSecuritySettings starts.
     */
    private static final String INTENT_ACTION_OPLUS_SUPER_SETTINGS = "com.android.settings.MORE_SECURITY_PRIVACY_SETTINGS";
    private static final String PKG_OPLUS_SUPER_SETTINGS = "com.android.settings";

    /**
     * The lifecycle overrides are empty; DeviceAdminManager instances are created per call rather
     * than held by the module.
     */
    @Override
    public void onLoad(Context context) {

    }

    @Override
    public void offLoad(Context context) {

    }

    @Override
    public void addModule(ScanModule module) {

    }

    @Override
    public int getItemGroup() {
        // Group 9 is shared with the accessibility and log modules, so all three items get
        // category 9 through setCategory.
        return 9;
    }

    @Override
    public int getScanModuleNumber(Context context) {
        // Each call uses its own DeviceAdminManager and calls releaseContext() once the count has
        // been read.
        DeviceAdminManager mDpManager = new DeviceAdminManager(context);
        int count = mDpManager.getDeviceAdminCount();
        mDpManager.releaseContext();
        PhoneManagerLog.debug(TAG, "device admin used count=" + count);
        return count;
    }

    @Override
    public void initInfo(RetryConfig retryConfig) {
        retryConfig.timeout = 11;
        retryConfig.priority = 2131887722;
    }

    @Override
    public List<ItemModel> scan(Context context) {
        List<ItemModel> scanList = new ArrayList<>();
        CloseDeviceAdminItem closeDeviceAdminItem = new CloseDeviceAdminItem();
        closeDeviceAdminItem.setIconRes(2131232140);
        closeDeviceAdminItem.setName(context.getString(2131887331));
        closeDeviceAdminItem.setDescription2(context.getString(2131887575));
        closeDeviceAdminItem.setCategory(getItemGroup());
        // Sub-priority 2 differs from the 0 used by the accessibility and log items in the same
        // group.
        closeDeviceAdminItem.setSubPriority(2);
        // The risk levels differ between the states: -2 when admins exist and 2 when none do,
        // while the other modules here use 0 in both branches. For example, a count of 1 gives an
        // enabled item with risk level -2.
        if (getScanModuleNumber(context) > 0) {
            closeDeviceAdminItem.setTitle(context.getResources().getString(2131887333));
            closeDeviceAdminItem.setDescription(context.getResources().getString(2131887291));
            closeDeviceAdminItem.setEnabled(true);
            closeDeviceAdminItem.setRiskLevel(-2);
        } else {
            closeDeviceAdminItem.setTitle(context.getString(2131887292));
            closeDeviceAdminItem.setDescription(context.getString(2131887292));
            closeDeviceAdminItem.setEnabled(false);
            closeDeviceAdminItem.setRiskLevel(2);
        }
        scanList.add(closeDeviceAdminItem);
        return scanList;
    }

    private class CloseDeviceAdminItem extends SwitchFeature {
        @Override
        public int getPriority() {
            return 24;
        }

        @Override
        public ItemState createDisplay(Context mainContext) {
            boolean result = false;

            // Legacy-flag devices never call removeAllDeviceAdmins. They return null after opening
            // the settings screen, or after doing nothing if it is unavailable, so null here
            // covers both this case and the failure paths below.
            if (FeatureOption.isLegacyDeviceFlag()) {
                openSecuritySettings(mainContext);
                return null;
            } else {
                DeviceAdminManager mDpManager = new DeviceAdminManager(mainContext);
                try {
                    // A false result returns null. The finally block still calls releaseContext() on
                    // every path, including that early return and an exception.
                    result = mDpManager.removeAllDeviceAdmins();

                    if (result) {
                        PhoneManagerLog.debug(TAG, "doCloseDeviceAdmin() ok!");
                    } else {
                        PhoneManagerLog.error(TAG, "doCloseDeviceAdmin() failed!");
                        return null;
                    }
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "exception : " + e);
                    return null;
                } finally {
                    mDpManager.releaseContext();
                }

                // This point is reached only when removeAllDeviceAdmins returned true.
                ItemState itemState = new ItemState();
                itemState.position = 11;
                itemState.selected = true;
                itemState.enabled = true;
                itemState.name = mainContext.getString(2131887292);
                itemState.height = 2;
                itemState.width = 5;
                itemState.description = mainContext.getString(2131887331);
                itemState.level = 9;
                setEnabled(false);
                // Risk level 0 differs from both scan values (-2 and 2) until the next scan()
                // resets it from the live count.
                setRiskLevel(0);

                return itemState;
            }
        }

        @Override
        public String getTypeName() {
            return "manual_optimize_close_device_manager";
        }

        /**
         * The method is public on a private inner class, so it can only be called from within this
         * module.
         */
        public void openSecuritySettings(Context context) {
            // The activity starts only when AppControlIntents.isActivityAvailable accepts this action and package; otherwise
            // nothing happens. NEW_TASK allows starting from a non-Activity context, and
            // CLEAR_TASK, which only works together with it, clears that activity's existing task
            // first.
            if (AppControlIntents.isActivityAvailable(context, INTENT_ACTION_OPLUS_SUPER_SETTINGS, PKG_OPLUS_SUPER_SETTINGS)) {
                Intent intent = new Intent(INTENT_ACTION_OPLUS_SUPER_SETTINGS);
                intent.setPackage(PKG_OPLUS_SUPER_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }

        @Override
        public void scan(Context context) {
            // This mirrors the outer scan's mapping but sets neither category nor sub-priority;
            // those keep the values from the outer scan.
            if (DeviceAdministratorScanModule.this.getScanModuleNumber(context) > 0) {
                setTitle(context.getResources().getString(2131887333));
                setDescription(context.getResources().getString(2131887291));
                setEnabled(true);
                setRiskLevel(-2);
            } else {
                setTitle(context.getString(2131887292));
                setDescription(context.getString(2131887292));
                setEnabled(false);
                setRiskLevel(2);
            }
        }
    }
}
