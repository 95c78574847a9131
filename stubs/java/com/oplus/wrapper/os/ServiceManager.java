// Stands in for the OS wrapper's com.oplus.wrapper.os.ServiceManager, through android.os.ServiceManager.
package com.oplus.wrapper.os;

import android.os.IBinder;

public class ServiceManager {

    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }
}
