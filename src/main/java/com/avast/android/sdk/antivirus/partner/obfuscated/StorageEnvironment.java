/*
 * Finds the path of removable storage and reports its mount state, caching the paths in static
 * fields that every call shares. When FeatureOption reports the wrapper API unsupported, the path
 * comes from the USB environment helper. Otherwise updateVolumePaths lists the volumes, through
 * the wrapper StorageManager or through the static getVolumeList, and sorts them into removable
 * and fixed. getExternalState refreshes the path before asking StorageManager for its state, and
 * isExternalMounted accepts mounted or mounted read-only.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.oplus.os.OplusUsbEnvironment;
import com.oplus.phonemanager.common.feature.FeatureOption;

import java.io.File;

public class StorageEnvironment {
    /**
     * Set from non-removable volumes; the last one scanned wins.
     */
    private static String internalStoragePath;
    /**
     * Shared cache that each getter call refreshes before reading.
     */
    private static String externalStoragePath;

    public static String getExternalPath(Context context) {
        if (FeatureOption.isWrapperApiUnsupported()) {
            externalStoragePath = OplusUsbEnvironment.getExternalPath(context.getApplicationContext());
        } else {
            // Uses the application context, while getExternalState passes the given context
            // straight through.
            updateVolumePaths(context.getApplicationContext());
        }
        // Can be null when no removable volume is found. A scan that finds none clears the path
        // from an earlier call.
        return externalStoragePath;
    }

    public static String getExternalState(Context context) {
        if (FeatureOption.isWrapperApiUnsupported()) {
            externalStoragePath = OplusUsbEnvironment.getExternalPath(context);
        } else {
            updateVolumePaths(context);
        }
        // With no removable path there is no state to look up, so null is returned rather than
        // "unknown".
        if (externalStoragePath == null) {
            return null;
        }
        return getVolumeState(context, externalStoragePath);
    }

    private static String getVolumeState(Context context, String path) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            // "unknown" also covers a path that matches no volume.
            return "unknown";
        }
        StorageVolume sv = storageManager.getStorageVolume(new File(path));
        if (sv != null) {
            return sv.getState();
        } else {
            return "unknown";
        }
    }

    public static boolean isExternalMounted(Context context) {
        String state = getExternalState(context);
        // Example: "mounted" and "mounted_ro" give true, while "unmounted", "unknown" or null give
        // false.
        return state != null && (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY));
    }

    private static void updateVolumePaths(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Returning here skips the reset below, so any path from an earlier call stays cached.
        if (storageManager == null) {
            return;
        }

        // Stays empty if the list call throws, so the loop does nothing and the removable path
        // ends up null.
        StorageVolume[] volumes = new StorageVolume[0];
        if (FeatureOption.isWrapperApiSupported()) {
            volumes = new com.oplus.wrapper.os.storage.StorageManager(storageManager).getVolumeList();
        } else {
            try {
                volumes = StorageManager.getVolumeList(android.os.UserHandle.myUserId(), 0);
            } catch (Exception e) {
                PhoneManagerLog.error("OppoEnvironment", "getVolumeList UnSupportedApiVersionException " + e);
            }
        }
        // A null list also leaves the earlier paths untouched.
        if (volumes == null) {
            return;
        }
        PhoneManagerLog.info("OppoEnvironment", "the length of volumes[] is: " + volumes.length + " ,expected is 1 or 2 !");
        // Cleared before the scan so that a removable volume which is gone is no longer reported.
        externalStoragePath = null;
        try {
            // If the list holds a fixed volume followed by removable volumes A and B, the
            // removable path ends as B's, since later matches overwrite earlier ones.
            for (int i = 0; i < volumes.length; i++) {
                if (FeatureOption.isWrapperApiSupported()) {
                    if (volumes[i].isRemovable()) {
                        externalStoragePath = new com.oplus.wrapper.os.storage.StorageVolume(volumes[i]).getPath();
                    } else {
                        internalStoragePath = new com.oplus.wrapper.os.storage.StorageVolume(volumes[i]).getPath();
                    }
                } else {
                    if (volumes[i].isRemovable()) {
                        externalStoragePath = VolumePathResolver.getPath(volumes[i]);
                    } else {
                        internalStoragePath = VolumePathResolver.getPath(volumes[i]);
                    }
                }

            }
        } catch (Exception e) {
            String e1 = e.toString();
            PhoneManagerLog.error("OppoEnvironment", "update error : " + e1);
        }
    }
}
