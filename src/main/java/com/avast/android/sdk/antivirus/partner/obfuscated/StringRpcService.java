/*
 * Defines a Binder IPC contract with one call that sends a method name and two string arguments
 * and gets a string back. Stub.asInterface returns the local implementation when the binder lives
 * in the same process. Otherwise it wraps the binder in Proxy2, which marshals the call into
 * Parcels and runs a synchronous transaction. Both ends must agree on the descriptor and on the
 * order of the parcel fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Basic Inter Process Communication interface, which transfers strings between processes.
 */
public interface StringRpcService extends IInterface {
    String callWithStrings(String methodName, String arg1, String arg2);

    abstract class Stub extends Binder implements StringRpcService {
        /**
         * The descriptor is written as the interface token on each call and used for the
         * same-process lookup, so it must equal the remote service's descriptor.
         */
        public static final String DESCRIPTOR = StringDecoder.decode("Y29tLmhleXRhcC5vcGVuaWQuSU9wZW5JRA==");

        public static StringRpcService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface == null || !(iface instanceof StringRpcService)) {
                // With no matching local interface, the binder is taken to be remote and wrapped
                // in a proxy.
                return new Proxy2(obj);
            }
            return (StringRpcService) iface;
        }

        public static class Proxy2 implements StringRpcService {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String callWithStrings(String methodName, String arg1, String arg2) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // Writes the token, method name, arg1 and arg2 in this order, which must
                        // match the order the remote side reads them.
                        data.writeInterfaceToken(Stub.DESCRIPTOR);
                        data.writeString(methodName);
                        data.writeString(arg1);
                        data.writeString(arg2);
                        // Transaction code 1 with flags 0 is a blocking call that waits for the
                        // reply.
                        remote.transact(1, data, reply, 0);
                        // Rethrows any exception the remote side wrote into the reply before the
                        // result string is read.
                        reply.readException();
                        return reply.readString();
                    } finally {
                        // Runs in finally so both pooled parcels are released even when the
                        // transaction throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    // The interface method declares no checked exceptions, so RemoteException is
                    // rethrown unchecked and keeps its original type.
                    throw sneakyThrow(e);
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
