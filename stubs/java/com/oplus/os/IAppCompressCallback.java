// Stands in for the OS's com.oplus.os.IAppCompressCallback binder interface: progress of app compression and its scan.
package com.oplus.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppCompressCallback extends IInterface {
    void onComPressCancel(long savedSize) throws RemoteException;

    void onComPressFinish(long savedSize) throws RemoteException;

    void onCompressProgress(String packageName, long compressFileCount, long totalFileCount) throws RemoteException;

    void onScanCancel() throws RemoteException;

    void onScanFinish() throws RemoteException;

    void onScanProgress(long scanAppCount, long totalAppCount) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this neither attaches the interface nor dispatches incoming
     * transactions.
     */
    abstract class Stub extends Binder implements IAppCompressCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
