// Stands in for the OS's com.oplus.os.IFileDedupCallback binder interface: progress of file dedup and its scan.
package com.oplus.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IFileDedupCallback extends IInterface {
    void onDedupCancel() throws RemoteException;

    void onDedupFinish() throws RemoteException;

    void onDedupProgress(int groupId, long dedupFileCount, long totalFileCount) throws RemoteException;

    void onDupScanCancel() throws RemoteException;

    void onDupScanFinish() throws RemoteException;

    void onDupScanProgress(long scanFileCount, long totalFileCount) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this neither attaches the interface nor dispatches
     * transactions.
     */
    abstract class Stub extends Binder implements IFileDedupCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
