package com.brarilia.mavapi.apc.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import okio.BufferedSource;
import okio.Okio;

/**
 * One row of installed_apk_info: an app or APK file by its SHA-256, with the cloud's answer
 * (category and detection) once it came back.
 */
public class ApcPackageEntry {
    public String packageName;
    public Integer versionCode;
    public Long firstInstallTime = -1L;
    public Long lastUpdateTime = -1L;
    public String hash;
    public String detection;
    public Integer status;

    /** An APK file; without package information the path stands for the package name. */
    public static ApcPackageEntry fromApkFile(String path, PackageInfo packageInfo) {
        ApcPackageEntry entry = new ApcPackageEntry();
        entry.packageName = packageInfo != null ? packageInfo.packageName : path;
        entry.versionCode = packageInfo != null ? packageInfo.versionCode : null;
        entry.hash = sha256Of(new File(path));
        return entry;
    }

    /** An installed app, hashed from its base APK. */
    public static ApcPackageEntry fromPackageInfo(Context context, PackageManager packageManager, PackageInfo packageInfo) {
        ApcPackageEntry entry = new ApcPackageEntry();
        entry.packageName = packageInfo.packageName;
        entry.versionCode = packageInfo.versionCode;
        entry.firstInstallTime = packageInfo.firstInstallTime;
        entry.lastUpdateTime = packageInfo.lastUpdateTime;
        if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.sourceDir != null) {
            entry.hash = sha256Of(new File(packageInfo.applicationInfo.sourceDir));
        }
        return entry;
    }

    private static String sha256Of(File file) {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readByteString().sha256().hex();
        } catch (Exception e) {
            return null;
        }
    }
}
