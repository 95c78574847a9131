// Stands in for the OS wrapper's com.oplus.wrapper.os.ServiceManager, through android.os.ServiceManager; the maker's storage compress/dedup service and the native system clear service are their stand-ins.
package com.oplus.wrapper.os;

import android.os.IBinder;
import com.oplus.os.StorageCompressDedupService;
import com.oplus.os.SystemClearService;

public class ServiceManager {

    public static IBinder getService(String name) {
        IBinder binder = android.os.ServiceManager.getService(name);
        if (binder == null && StorageCompressDedupService.SERVICE_NAME.equals(name)) {
            return StorageCompressDedupService.getInstance();
        }
        if (binder == null && SystemClearService.SERVICE_NAME.equals(name)) {
            return SystemClearService.getInstance();
        }
        return binder;
    }
}
