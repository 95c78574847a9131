package com.brarilia.mavapi.apc.filter;

import java.util.zip.ZipFile;

/** APK file checks. */
public final class ApkTools {
    private ApkTools() {
    }

    /** A zip archive that holds an AndroidManifest.xml. */
    public static boolean isApkFile(String path) {
        try (ZipFile zip = new ZipFile(path)) {
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (Exception e) {
            return false;
        }
    }
}
