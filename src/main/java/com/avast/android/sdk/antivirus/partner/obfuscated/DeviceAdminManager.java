/*
 * Lists, counts and removes the device's active device administrators through DevicePolicyManager,
 * skipping any package in a hidden set. loadHiddenPackages rebuilds that set from a ROM update
 * blacklist plus a fixed list, but only when the legacy statement is agreed. getDeviceAdminCount
 * and removeAllDeviceAdmins reload it first, while getActiveAdminPackages and removeDeviceAdmin
 * use whatever it last held. Removal goes through DevicePolicyNative on Android 13 and above, and
 * through LegacyDeviceAdminRemover below that.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.oplus.phonemanager.common.feature.FeatureOption;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceAdminManager {

    private static final String DEVICE_ADMINISTRATOR_TAG = "device_administrator";

    private Context context;
    private DevicePolicyManager devicePolicyManager;

    /**
     * Package names excluded from listing, counting and removal; empty until loadHiddenPackages
     * first gets past its statement check.
     */
    Set<String> hiddenPackages = new HashSet<String>();

    public DeviceAdminManager(Context context) {
        this.context = context;
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public void releaseContext() {
        this.context = null;
    }

    /**
     * Returns the package names of active admins that are non-empty and not hidden, in the order
     * the system reports them. A null or empty admin list gives an empty list, not null.
     */
    public ArrayList<String> getActiveAdminPackages() {
        ArrayList<String> activeAdminPackages = new ArrayList<>();
        List<ComponentName> cns = devicePolicyManager.getActiveAdmins();
        if (cns != null && cns.size() > 0) {
            for (ComponentName cn : cns) {
                if (cn != null && !TextUtils.isEmpty(cn.getPackageName())) {
                    if (hiddenPackages.contains(cn.getPackageName())) {
                        continue;
                    }
                    activeAdminPackages.add(cn.getPackageName());
                }
            }
        }
        return activeAdminPackages;
    }

    /**
     * 获取当前生效且不在屏蔽列表中的设备管理器个数
     */
    public int getDeviceAdminCount() {
        // Reloads the hidden set so the count follows the current blacklist. Null entries are
        // skipped, but an admin with an empty package name is still counted here.
        loadHiddenPackages();

        int count = 0;
        List<ComponentName> cns = devicePolicyManager.getActiveAdmins();
        if (cns != null && cns.size() > 0) {
            for (ComponentName cn : cns) {
                if (cn != null) {
                    PhoneManagerLog.debugFormat("DeviceAdminManager", "getDeviceAdminNum() found cn.getPackageName() = %s", cn.getPackageName(), 1);
                    if (hiddenPackages.contains(cn.getPackageName())) {
                        continue;
                    }
                    count++;
                }
            }
        }
        PhoneManagerLog.debug("DeviceAdminManager", "getDeviceAdminNum() = " + count);
        return count;
    }

    /**
     * Removes every non-hidden active admin and returns true once the loop ends, even when there
     * was nothing to remove. An exception stops the loop and returns false, and admins already
     * removed stay removed.
     */
    public boolean removeAllDeviceAdmins() {
        try {
            loadHiddenPackages();

            List<ComponentName> cns = devicePolicyManager.getActiveAdmins();
            if (cns != null && cns.size() > 0) {
                for (ComponentName cn : cns) {
                    if (cn == null) {
                        continue;
                    }
                    if (hiddenPackages.contains(cn.getPackageName())) {
                        continue;
                    }
                    if (FeatureOption.isAboveAndroid13()) {
                        DevicePolicyNative.removeActiveAdmin(cn);
                    } else {
                        LegacyDeviceAdminRemover.remove(cn);
                    }
                }
            }
            return true;

        } catch (Exception e) {
            PhoneManagerLog.error("DeviceAdminManager", "exception : " + e);
        }
        return false;
    }

    /**
     * Removes only the first active admin whose package equals appPackage, then returns true. It
     * returns false for an empty name, a hidden package, no match or any exception. The hidden set
     * is not reloaded here.
     */
    public boolean removeDeviceAdmin(String appPackage) {
        try {
            if (TextUtils.isEmpty(appPackage)) {
                PhoneManagerLog.warn("DeviceAdminManager", "removeDeviceAdmin() packageName null.");
                return false;
            }
            if (hiddenPackages.contains(appPackage)) {
                PhoneManagerLog.warn("DeviceAdminManager", "removeDeviceAdmin() " +  StringUtils.mask(appPackage) + " in hidden list!");
                return false;
            }
            List<ComponentName> cns = devicePolicyManager.getActiveAdmins();
            if (cns != null && cns.size() > 0) {
                for (ComponentName cn : cns) {
                    if (cn != null) {
                        if (TextUtils.equals(appPackage, cn.getPackageName())) {
                            if (FeatureOption.isAboveAndroid13()) {
                                DevicePolicyNative.removeActiveAdmin(cn);
                            } else {
                                LegacyDeviceAdminRemover.remove(cn);
                            }
                            PhoneManagerLog.debug("DeviceAdminManager", "removeDeviceAdmin() found ActiveAdmin, removed.");

                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.error("DeviceAdminManager", "exception : " + e);
        }
        return false;
    }

    /**
     * When the legacy statement is not agreed, this returns early and the set keeps its previous
     * contents. Otherwise it clears the set, adds the blacklist entries read under the device
     * administrator tag, then adds the fixed entries; duplicates collapse in the set.
     */
    public void loadHiddenPackages() {
        if (!AppSettings.isStatementAgreedLegacy(context)) {
            return;
        }
        hiddenPackages.clear();

        ArrayList<String> blackList = RomUpdateListParser.readBlacklist(context, DEVICE_ADMINISTRATOR_TAG);
        if (blackList != null && blackList.size() > 0) {
            hiddenPackages.addAll(blackList);
        }

        //ROM屏蔽
        hiddenPackages.add("jp.co.daj.consumer.ifilter");
        hiddenPackages.add("jp.co.daj.consumer.ifilter.mb");
        hiddenPackages.add("jp.co.daj.consumer.ifilter.shop");
        hiddenPackages.add("jp.netstar.familysmile");
        hiddenPackages.add("com.kddi.familysmile.mvno");
        hiddenPackages.add("jp.softbank.mb.parentalcontrols");

        PhoneManagerLog.debug("DeviceAdminManager", "DEVICE_ADMINISTRATOR_TAG" + "  size = " + hiddenPackages.size());

    }
}
