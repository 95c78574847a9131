/*
 * Defines a binder callback with one onStateChanged(int) method and an abstract Stub that receives
 * it on the serving side. The Stub registers under the interface descriptor, answers descriptor
 * queries, and turns transaction code 1 into onStateChanged followed by an empty success reply;
 * subclasses supply onStateChanged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteClientCallback extends IInterface {
    void onStateChanged(int i) throws RemoteException;

    public abstract class Stub extends Binder implements RemoteClientCallback {
        /**
         * attachInterface lets queryLocalInterface on this binder return the object itself within
         * the same process.
         */
        public Stub() {
            attachInterface(this, "com.oplus.remote.policy.IRemoteClientCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // enforceInterface checks that the caller wrote the same descriptor token before any
            // call data is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.oplus.remote.policy.IRemoteClientCallback");
            }
            // The reply to INTERFACE_TRANSACTION is the interface descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.oplus.remote.policy.IRemoteClientCallback");
                return true;
            }
            switch (code) {
                case 1:
                    onStateChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Other codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
