// Stands in for the OS's com.oplus.os.IAppCompressAndFileDedup binder interface (the "storagecompressdedup" service); only a local service object is recognised.
package com.oplus.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IAppCompressAndFileDedup extends IInterface {
    String DESCRIPTOR = "com.oplus.os.IAppCompressAndFileDedup";

    void setAppCompressCallback(IAppCompressCallback callback) throws RemoteException;

    void setFileDedupCallback(IFileDedupCallback callback) throws RemoteException;

    void startAppCompressAndFileDedup() throws RemoteException;

    void stopAppCompressAndFileDedup() throws RemoteException;

    void cancelAppCompress() throws RemoteException;

    void cancelAppCompressScan() throws RemoteException;

    void cancelFileDedup() throws RemoteException;

    void cancelFileDupScan() throws RemoteException;

    AppCompressInfoBatch getAppCompressList(int batch, int offset) throws RemoteException;

    DupFileGroupInfoBatch getDupFileList(int batch, int offset) throws RemoteException;

    boolean isSupport(int type) throws RemoteException;

    void setAppCompressList(List<AppCompressInfo> list) throws RemoteException;

    void setBackground(boolean background) throws RemoteException;

    void setFileDedupList(List<DupFileGroupInfo> list) throws RemoteException;

    void startAppCompress() throws RemoteException;

    void startAppCompressScan() throws RemoteException;

    void startFileDedup() throws RemoteException;

    void startFileDupScan() throws RemoteException;

    /**
     * No onTransact: calls from another process reach none of these methods, unlike an
     * AIDL-generated Stub.
     */
    abstract class Stub extends Binder implements IAppCompressAndFileDedup {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null, where an AIDL-generated Stub returns a proxy.
         */
        public static IAppCompressAndFileDedup asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppCompressAndFileDedup ? (IAppCompressAndFileDedup) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
