// Stands in for the OS wrapper's com.oplus.wrapper.view.IWindowManager, through android.view.IWindowManager.
package com.oplus.wrapper.view;

import android.os.IBinder;
import android.os.RemoteException;

public interface IWindowManager {

    int getInitialDisplayDensity(int displayId) throws RemoteException;

    class Stub {
        public static IWindowManager asInterface(IBinder binder) {
            android.view.IWindowManager windowManager = android.view.IWindowManager.Stub.asInterface(binder);
            return windowManager == null ? null : windowManager::getInitialDisplayDensity;
        }
    }
}
