// Stands in for the OS's com.oplus.multiapp.OplusMultiAppManager: app clones live in user 999, answered by UserManager and PackageManager.
package com.oplus.multiapp;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.UserManager;
import java.util.ArrayList;
import java.util.List;

public class OplusMultiAppManager {
    private static final int MULTI_APP_USER_ID = 999;
    private static final OplusMultiAppManager INSTANCE = new OplusMultiAppManager();

    public static OplusMultiAppManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    /** The clone user's handle, or null when the device has no clone user. */
    public UserHandle getMultiAppUserHandle() {
        UserManager userManager = context().getSystemService(UserManager.class);
        if (userManager != null) {
            for (UserHandle user : userManager.getUserProfiles()) {
                if (user.getIdentifier() == MULTI_APP_USER_ID) {
                    return user;
                }
            }
        }
        return null;
    }

    public boolean isMultiAppSupport() {
        return getMultiAppUserHandle() != null;
    }

    /** The packages cloned into the clone user. */
    public List<String> getMultiAppList(int type) {
        List<String> result = new ArrayList<>();
        if (isMultiAppSupport()) {
            for (PackageInfo info : context().getPackageManager().getInstalledPackagesAsUser(0, MULTI_APP_USER_ID)) {
                result.add(info.packageName);
            }
        }
        return result;
    }

    /** The clone's label, or null when the package has no clone. */
    public String getMultiAppAlias(String packageName) {
        if (!getMultiAppList(0).contains(packageName)) {
            return null;
        }
        PackageManager pm = context().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
