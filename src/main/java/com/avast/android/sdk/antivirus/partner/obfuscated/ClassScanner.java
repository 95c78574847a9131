package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The index of the app's implementations of an extension point, by the point's class name: the
 * examination's check items for ScanModule.
 */
public class ClassScanner {
    private static final String EXAMINATION = "com.oplus.phonemanager.examination.scanmodule.";
    private static final Map<String, String[]> INDEX = new HashMap<>();

    static {
        INDEX.put("com.oplus.phonemanager.common.scanprotocol.module.ScanModule", new String[]{
                EXAMINATION + "MemoryScanModule",
                EXAMINATION + "startupapp.StartupAppScanModule",
                EXAMINATION + "BacklightTimeScanModule",
                EXAMINATION + "DevOptionScanModule",
                EXAMINATION + "UpgradeScanModule",
                EXAMINATION + "UsbScanModule",
                EXAMINATION + "AutoUpdateVirusDataScanModule",
                EXAMINATION + "AccessibilityFeatureScanModule",
                EXAMINATION + "DeviceAdministratorScanModule",
                EXAMINATION + "LogOpenScanModule",
                EXAMINATION + "ProtectPersonalInfoScanModule",
                EXAMINATION + "AppUpdateScanModule",
                EXAMINATION + "PowerSavingScanModule",
                EXAMINATION + "overauthorization.AppOverAuthorizationScanModule",
                EXAMINATION + "permission.SuggestPermissionScanModule",
                EXAMINATION + "ShortCleanScanModule",
                EXAMINATION + "AppControlCenterScanModule",
                EXAMINATION + "AppDownLoadScanModule",
                EXAMINATION + "NotificationStatusScanModule",
                EXAMINATION + "SystemAccelerationShortCutScanModule",
                EXAMINATION + "OLockOpenScanModule",
                EXAMINATION + "CardCleanScanModule",
                EXAMINATION + "WidgetsCleanScanModule",
        });
    }

    /**
     * The classes that implement the named type, in the order they are listed; a listed class
     * that this build does not hold is left out, and a type with none gives an empty list.
     */
    public List<Class> findImplementations(String typeName) {
        String[] names = INDEX.get(typeName);
        if (names == null) {
            return Collections.emptyList();
        }
        List<Class> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name));
            } catch (ClassNotFoundException e) {
                PhoneManagerLog.warn("ClassScanner", "no implementation " + name);
            }
        }
        return classes;
    }
}
