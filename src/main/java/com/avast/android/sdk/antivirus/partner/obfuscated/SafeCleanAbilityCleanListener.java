/*
 * Defines a binder interface with two no-argument callbacks that report when a clean starts and
 * when it finishes. The nested Stub is the receiving side: onTransact checks the interface token
 * and maps transaction code 1 or 2 to the matching callback. asInterface gives callers an object
 * to call. In the same process that is the local Stub itself; otherwise it is a Proxy. The Proxy
 * writes the same token, sends the code, waits for the reply and rethrows any remote exception.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SafeCleanAbilityCleanListener extends IInterface {
    public void onCleanStart() throws RemoteException;
    public void onCleanFinish() throws RemoteException;

    public static abstract class Stub extends Binder implements SafeCleanAbilityCleanListener {
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it when the caller is in the same process.
            attachInterface(this, "com.coloros.clear.aidl.service.ISafeCleanAbilityCleanListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Codes 1 onCleanStart and 2 onCleanFinish, as the proxy sends them. */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answering the standard descriptor query with the same string lets a client check
            // which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.coloros.clear.aidl.service.ISafeCleanAbilityCleanListener");
                return true;
            }
            // Codes other than 1 and 2 are left to Binder's default handling.
            if (code != 1 && code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token the Proxy wrote first and throws if it differs, so a parcel meant
            // for another interface never reaches a callback.
            data.enforceInterface("com.coloros.clear.aidl.service.ISafeCleanAbilityCleanListener");
            if (code == 1) {
                onCleanStart();
            } else {
                onCleanFinish();
            }
            reply.writeNoException();
            return true;
        }

        public static SafeCleanAbilityCleanListener asInterface(IBinder remote) {
            if (remote == null) {
                return null;
            }
            IInterface localInterface = remote.queryLocalInterface("com.coloros.clear.aidl.service.ISafeCleanAbilityCleanListener");
            // A local object of this type is returned as is, so in-process calls skip parceling. A
            // null or foreign result gets wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof SafeCleanAbilityCleanListener)) {
                return new Proxy(remote);
            }
            return (SafeCleanAbilityCleanListener) localInterface;
        }

        private static class Proxy implements SafeCleanAbilityCleanListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onCleanStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.ISafeCleanAbilityCleanListener");
                    // Flag 0 makes the call synchronous: transact blocks until the Stub has run
                    // onCleanStart and written its reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onCleanFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.ISafeCleanAbilityCleanListener");
                    // Same sequence as onCleanStart, with code 2.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

}
