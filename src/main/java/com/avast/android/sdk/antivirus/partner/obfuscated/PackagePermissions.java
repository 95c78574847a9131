/*
 * Builds a FileRank that holds the permissions requested by either an installed package or an APK
 * file on disk, both read through PackageManager with GET_PERMISSIONS. Every failure path returns
 * an empty FileRank rather than null, so callers always get an object. The failure paths are a
 * missing package manager, an unknown package, an archive that cannot be read, and no requested
 * permissions.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;

public abstract class PackagePermissions {

    public static FileRank getInstalledPermissions(Context context, String packageName, boolean classifiedAsSystemApp) {
        FileRank result = new FileRank();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return result;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return result;
        }
        if (packageInfo == null) {
            return result;
        }

        if (packageInfo.requestedPermissions == null) {
            return result;
        }

        // Copying into a HashSet drops duplicate names, so a permission listed twice is stored
        // once.
        HashSet<String> permissions = new HashSet<>();
        Collections.addAll(permissions, packageInfo.requestedPermissions);
        result.setPermissions(permissions);

        return result;
    }

    public static FileRank getApkPermissions(Context context, File file, boolean classifiedAsSystemApp) {
        FileRank fileRank = new FileRank();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return fileRank;
        }
        // Unlike the installed-package lookup, archive parsing reports failure by returning null
        // rather than by throwing.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_PERMISSIONS);

        if (packageInfo == null) {
            return fileRank;
        }

        if (packageInfo.requestedPermissions == null) {
            return fileRank;
        }

        HashSet<String> permissions = new HashSet<>();
        Collections.addAll(permissions, packageInfo.requestedPermissions);
        fileRank.setPermissions(permissions);

        return fileRank;
    }

}
