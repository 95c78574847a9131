/*
 * Deletes leftover files from app-private directories. cleanAll first removes apk files whose
 * names contain vps from the vps_dex and dex directories, deleting each of those directories once
 * it is empty. It then empties and deletes the utmp directory. Failed deletions are logged as
 * warnings rather than thrown.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.io.File;

public abstract class TempFileCleaner {
    /**
     * Deletes the files in the temp dir and then the dir itself.
     */
    public static void cleanTempDir(Context ctx) {
        // getDir creates the directory when it is absent. Only its direct children are deleted, so
        // a non-empty subdirectory fails to delete, is logged, and the final dir.delete fails as
        // well.
        File dir = ctx.getDir("utmp", Context.MODE_PRIVATE);
        File[] files = dir.listFiles();

        if(files != null) {
            for(File file : files) {
                if(!file.delete()) {
                    SdkLogger.log.warn("Can't clean up file %s", file.getAbsolutePath());
                }

            }
        }

        if(!dir.delete()) {
            SdkLogger.log.warn("Can't clean up dir %s", dir.getAbsolutePath());
        }
    }

    /**
     * Deletes the vps apk files in the dir and removes the dir once it is empty.
     */
    public static void cleanDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                SdkLogger.log.verbose("file : %s", file.getName());
                // Example: vps_core.apk is deleted, while vps.jar and engine.apk stay.
                if (file.getName().contains("vps") && file.getName().endsWith(".apk")) {
                    if (!file.delete()) {
                        SdkLogger.log.warn("Can't delete %s", file.getAbsolutePath());
                    }
                }
            }
        }
        // Lists the directory again after deleting. It is removed only when it is now empty, and a
        // null listing leaves it in place.
        final File[] files1 = dir.listFiles();
        if (files1 != null && files1.length == 0) {
            FileUtils.deleteRecursively(dir);
        }
    }

    public static void cleanAll(Context context) {
        cleanDirectory(context.getDir("vps_dex", Context.MODE_PRIVATE));
        cleanDirectory(context.getDir("dex", Context.MODE_PRIVATE));
        cleanTempDir(context);
    }

}
