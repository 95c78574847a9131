/*
 * Resolves a caller's package name from its uid, falling back to the running process list by pid
 * when the uid maps to no package or to more than one. An empty string means nothing was found,
 * including when EponaClient has no context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class PackageUtils3 {
    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        String processName = "";
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
            // The loop stops at the first process with a matching pid; an exception while reading
            // one entry is logged and the search moves on to the next.
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                try {
                    if (info.pid == pid) {
                        processName = getProcessNameFromInfo(info);
                        break;
                    }
                } catch (Exception exception) {
                    EponaLogger.log("Epona->PackageUtils", "get processName form running app processes exception %s", exception.getMessage());
                }
            }
        }
        return processName;
    }

    public static String getPackageName(int uid, int pid) {
        Context context = EponaClient.getContext();
        if (context == null) {
            return "";
        }
        String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
        if (packageNames == null || packageNames.length != 1) {
            return getProcessName(context, pid);
        }
        return packageNames[0];
    }

    private static String getProcessNameFromInfo(ActivityManager.RunningAppProcessInfo info) {
        String processName;
        String[] pkgList = info.pkgList;
        // The first listed package wins; otherwise the process name is cut at its first colon, so
        // com.example.app:remote becomes com.example.app.
        if (pkgList != null && pkgList.length != 0) {
            processName = pkgList[0];
        } else {
            String name = info.processName;
            if (name.contains(":")) {
                name = name.substring(0, name.indexOf(":"));
            }
            processName = name;
        }
        return processName;
    }
}
