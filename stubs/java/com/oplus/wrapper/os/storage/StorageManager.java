// Stands in for the OS wrapper's com.oplus.wrapper.os.storage.StorageManager, through android.os.storage.StorageManager.
package com.oplus.wrapper.os.storage;

public class StorageManager {
    private final android.os.storage.StorageManager storageManager;

    public StorageManager(android.os.storage.StorageManager storageManager) {
        this.storageManager = storageManager;
    }

    public android.os.storage.StorageVolume[] getVolumeList() {
        return storageManager.getVolumeList();
    }
}
