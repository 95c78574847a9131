// Stands in for the OS's com.oplus.os.OplusUsbEnvironment: internal and removable storage paths and states from Environment and StorageManager.
package com.oplus.os;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

public class OplusUsbEnvironment {

    public static String getInternalPath(Context context) {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getInternalSdState(Context context) {
        return Environment.getExternalStorageState();
    }

    /** The path of the removable volume, or null on a device without one. */
    public static String getExternalPath(Context context) {
        StorageManager storageManager = context.getSystemService(StorageManager.class);
        if (storageManager == null) {
            return null;
        }
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            if (volume.isRemovable()) {
                return volume.getPath();
            }
        }
        return null;
    }
}
