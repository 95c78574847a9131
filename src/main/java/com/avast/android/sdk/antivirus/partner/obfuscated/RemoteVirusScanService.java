/*
 * Receiving side of a binder interface: onTransact checks the descriptor and maps call indices 0,
 * 1 and 2 to registerScanListener, unregisterScanListener and getScanState.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.coloros.phonemanager.safesdk.aidl.VirusScanEntity;

/**
 * The virus scan service that other apps bind: they register a listener (registerScanListener), take it back (unregisterScanListener)
 * and ask for the current scan's state (getScanState).
 */
public interface RemoteVirusScanService extends IInterface {
    String DESCRIPTOR = "com.coloros.phonemanager.safesdk.aidl.IVirusScanService";

    void registerScanListener(RemoteVirusScanListener scanListener) throws RemoteException;

    void unregisterScanListener(RemoteVirusScanListener scanListener) throws RemoteException;

    VirusScanEntity getScanState() throws RemoteException;

    abstract class Stub extends Binder implements RemoteVirusScanService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    // The caller's binder is wrapped by the listener Stub's asInterface. A null
                    // binder reaches the method as a null listener, and a binder from another
                    // process arrives as a Proxy.
                    registerScanListener(RemoteVirusScanListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 1:
                    unregisterScanListener(RemoteVirusScanListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                // After the range check, index 2 is the only value left.
                default:
                    VirusScanEntity entity = getScanState();
                    // The no-exception header goes first, then writeTypedObject writes a presence
                    // marker and, for a non-null entity, its contents; the reader must consume
                    // them in that order.
                    reply.writeNoException();
                    reply.writeTypedObject(entity, 0);
                    break;
            }
            return true;
        }
    }
}
