/*
 * Defines a four-call binder interface for a scan service, with the AIDL-style plumbing for both
 * ends. Stub is the receiving side: onTransact dispatches by transaction code 1 to 4 to the
 * abstract methods and reads arguments in the same order Proxy writes them. Proxy is the sending
 * side: it wraps a remote IBinder and turns each method into a blocking transact. asInterface
 * chooses between the two, returning the Stub object itself in-process and a Proxy otherwise. Both
 * sides must agree on the descriptor string, the codes and the argument order, or calls are
 * rejected or read the wrong data.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface CleardroidScanService extends IInterface {
    void cancelScan(long id) throws RemoteException;

    void onScanStart() throws RemoteException;

    void reportResults(long id, List<String> list, List<String> otherList) throws RemoteException;

    void setScanTarget(String target) throws RemoteException;

    public static abstract class Stub extends Binder implements CleardroidScanService {
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it.
            attachInterface(this, "com.coloros.clear.aidl.service.ICleardroidScan");
        }

        public static CleardroidScanService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                // A null binder yields null rather than a proxy.
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.coloros.clear.aidl.service.ICleardroidScan");
            // Only a local object that implements this interface is returned as is; anything else
            // is wrapped in a Proxy that goes through transact.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof CleardroidScanService)) ? new Proxy(iBinder) : (CleardroidScanService) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes (FIRST_ to LAST_CALL_TRANSACTION) must carry the interface token, so system codes
            // skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.coloros.clear.aidl.service.ICleardroidScan");
            }
            // A descriptor query is answered by writing the descriptor string into the reply.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.coloros.clear.aidl.service.ICleardroidScan");
                return true;
            } else if (code == 1) {
                onScanStart();
                // writeNoException marks success, so the caller's readException returns normally.
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                // Arguments are read in the order Proxy.reportResults writes them: id, then the
                // first list, then the second. createStringArrayList gives null when a null list
                // was written.
                reportResults(data.readLong(), data.createStringArrayList(), data.createStringArrayList());
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                setScanTarget(data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 4) {
                return super.onTransact(code, data, reply, flags);
            } else {
                cancelScan(data.readLong());
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements CleardroidScanService {
            /**
             * Binder of the remote service; every call is sent through it.
             */
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.CleardroidScanService
            public void onScanStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because Stub.onTransact checks it before reading
                    // any argument.
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.ICleardroidScan");
                    // Flag 0 makes a two-way call, so the caller blocks until the service has
                    // handled it.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the service reported in the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool whether or not the call threw.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.CleardroidScanService
            public void reportResults(long id, List<String> list, List<String> otherList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.ICleardroidScan");
                    data.writeLong(id);
                    data.writeStringList(list);
                    data.writeStringList(otherList);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.CleardroidScanService
            public void setScanTarget(String target) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.ICleardroidScan");
                    data.writeString(target);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.CleardroidScanService
            public void cancelScan(long id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.ICleardroidScan");
                    data.writeLong(id);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy object.
                return this.remote;
            }
        }
    }
}
