// Stands in for the OS wrapper's com.oplus.wrapper.os.storage.StorageVolume, through android.os.storage.StorageVolume.
package com.oplus.wrapper.os.storage;

public class StorageVolume {
    private final android.os.storage.StorageVolume storageVolume;

    public StorageVolume(android.os.storage.StorageVolume storageVolume) {
        this.storageVolume = storageVolume;
    }

    public String getPath() {
        return storageVolume.getPath();
    }
}
