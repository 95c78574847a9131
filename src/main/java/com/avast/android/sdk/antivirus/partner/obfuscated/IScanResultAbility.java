/*
 * Connects a client to a remote trash-scan service over Binder. The client turns the service's
 * binder into this interface with asInterface. It can then register a ScanResultListener, whose
 * binder travels in the parcel so that the service can call back into the client, and start or
 * stop a scan. Stub checks the interface token and maps codes 1 to 3 onto the three methods. Proxy
 * builds each request with request(), which writes that token, and sends it through call(), which
 * waits for the reply, rethrows any remote exception and recycles both parcels.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the remote scan service: a client registers its {@link ScanResultListener}
 * and starts or stops a trash scan, whose events go to that listener. Codes 1 registerListener,
 * 2 startScan, 3 stopScan.
 */
public interface IScanResultAbility extends IInterface {
    /**
     * Proxy writes this value as its token and Stub's enforceInterface checks it, so both sides
     * must hold the same value.
     */
    String DESCRIPTOR = "com.coloros.clear.aidl.service.IScanResultAbility";

    void registerListener(ScanResultListener listener) throws RemoteException;

    void startScan(String callingPkg) throws RemoteException;

    void stopScan() throws RemoteException;

    abstract class Stub extends Binder implements IScanResultAbility {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanResultAbility asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScanResultAbility) {
                return (IScanResultAbility) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // The codes are the literals 1 to 3, the same values as FIRST_CALL_TRANSACTION and the
            // two codes after it; the Proxy methods send these same numbers.
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the binder that the caller wrote for its listener,
                    // and Stub.asInterface turns it into a ScanResultListener.
                    registerListener(ScanResultListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    startScan(data.readString());
                    break;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    stopScan();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Reached only for the three known codes, because the default branch has already
            // returned.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IScanResultAbility {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * call takes ownership of data and recycles it together with the reply, so a caller
             * must not use data afterwards.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Each request starts with the token that onTransact's enforceInterface checks.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void registerListener(ScanResultListener listener) throws RemoteException {
                Parcel data = request();
                // A null listener is sent as a null binder.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(1, data);
            }

            @Override
            public void startScan(String callingPkg) throws RemoteException {
                Parcel data = request();
                // writeString can also encode null, and readString on the Stub side returns it as
                // null.
                data.writeString(callingPkg);
                call(2, data);
            }

            @Override
            public void stopScan() throws RemoteException {
                call(3, request());
            }
        }
    }
}
