/*
 * asInterface returns the service object itself when it lives in this process, and otherwise wraps
 * the binder in a Proxy. Both proxy calls go through callInt: it writes the interface token, makes
 * a blocking transaction, rethrows any exception the service reported, and reads a single int as
 * the answer.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the system's memory service (com.oplus.athena): whether memory expansion is
 * on and the expansion's current size in GB. Codes: enabled 1, size 2.
 */
public interface AthenaService extends IInterface {

    boolean isMemoryExpandEnabled() throws RemoteException;

    int getCurrentExpandSize() throws RemoteException;

    abstract class Stub extends Binder implements AthenaService {
        static final String DESCRIPTOR = "com.oplus.athena.IAthenaService";

        public static AthenaService asInterface(IBinder binder) {
            // A null binder gives null, so callers must check the result before calling.
            if (binder == null) {
                return null;
            }
            // In the same process this yields the object itself, and calls skip parceling.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AthenaService) {
                return (AthenaService) iin;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements AthenaService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private int callInt(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first thing written, since the receiving side checks
                    // it against its descriptor before reading anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply, before the int
                    // is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isMemoryExpandEnabled() throws RemoteException {
                // Any nonzero reply means enabled: 1 gives true and 0 gives false.
                return callInt(1) != 0;
            }

            @Override
            public int getCurrentExpandSize() throws RemoteException {
                return callInt(2);
            }
        }
    }
}
