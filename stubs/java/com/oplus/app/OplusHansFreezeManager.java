// Stands in for the OS's com.oplus.app.OplusHansFreezeManager: a device that does not freeze background apps has nothing to delay.
package com.oplus.app;

import android.content.Context;
import android.os.RemoteException;

public class OplusHansFreezeManager {
    private static final OplusHansFreezeManager INSTANCE = new OplusHansFreezeManager();

    public static OplusHansFreezeManager getInstance() {
        return INSTANCE;
    }

    public void requestFrozenDelay(Context context, long timeout, String reason, IOplusProtectConnection connection)
            throws RemoteException {
    }

    public void cancelFrozenDelay(Context context) throws RemoteException {
    }
}
