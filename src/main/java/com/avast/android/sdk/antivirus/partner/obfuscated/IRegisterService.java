/*
 * Lets one process ask another process to register for push through a single void Binder call.
 * asInterface returns the Stub itself when the binder lives in this process, and otherwise wraps
 * the binder in Proxy. Proxy writes the interface token and sends code 1. Stub.onTransact then
 * checks that token, runs registerPush and writes the status header that Proxy reads back.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the push process's RegisterService: one call, which registers the app at
 * the push service.
 */
public interface IRegisterService extends IInterface {

    void registerPush() throws RemoteException;

    abstract class Stub extends Binder implements IRegisterService {
        private static final String DESCRIPTOR = "com.oplus.phonemanager.push.IRegisterService";
        /**
         * Proxy and onTransact both use this code, which equals 1; the two sides must agree on it.
         */
        static final int TRANSACTION_REGISTER_PUSH = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRegisterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds the Stub attached in this process, so a same-process caller calls it without
            // any parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRegisterService) {
                return (IRegisterService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code, including the interface-name query, goes to Binder's default
            // handling, which answers from the descriptor given to attachInterface.
            if (code == TRANSACTION_REGISTER_PUSH) {
                data.enforceInterface(DESCRIPTOR);
                registerPush();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IRegisterService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerPush() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking call that waits for the other side's reply.
                    remote.transact(TRANSACTION_REGISTER_PUSH, data, reply, 0);
                    // Rethrows, on this side, an exception that the remote side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
