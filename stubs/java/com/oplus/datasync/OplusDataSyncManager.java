// Stands in for the OS's com.oplus.datasync.OplusDataSyncManager: a device without the data-sync service takes no app data.
package com.oplus.datasync;

import android.os.Bundle;
import android.os.RemoteException;

public class OplusDataSyncManager {
    private static final OplusDataSyncManager INSTANCE = new OplusDataSyncManager();

    public static OplusDataSyncManager getInstance() {
        return INSTANCE;
    }

    /** Whether the system took the data; false without the service. */
    public boolean updateAppData(String module, Bundle data) throws RemoteException {
        return false;
    }
}
