/*
 * Binder interface that asks a remote service for an ID string under the descriptor
 * com.oplus.stdid.IStdID. Callers pass an IBinder to Stub.asInterface and then call getStdId. For
 * a remote binder this goes through Proxy, which packs the three strings into a Parcel, sends
 * transaction 1 and reads back one string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IStdId extends IInterface {

    String getStdId(String appId, String packageName, String requestParams);

    abstract class Stub extends Binder implements IStdId {

        /**
         * Returns null for a null binder. An IStdId object in the same process is used directly;
         * any other binder is wrapped in a Proxy.
         */
        public static IStdId asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.oplus.stdid.IStdID");
                if (iInterface != null && iInterface instanceof IStdId) {
                    return (IStdId) iInterface;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        public static class Proxy implements IStdId {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getStdId(String appId, String packageName, String requestParams) {
                try {
                    Parcel mData = Parcel.obtain();
                    Parcel mReply = Parcel.obtain();
                    try {
                        // The token and the three strings must be written in the order the
                        // receiving side reads them. Transaction code 1 selects the call, and
                        // flags 0 make it a blocking call that waits for the reply.
                        mData.writeInterfaceToken("com.oplus.stdid.IStdID");
                        mData.writeString(appId);
                        mData.writeString(packageName);
                        mData.writeString(requestParams);
                        remote.transact(1, mData, mReply, 0);
                        // readException rethrows any exception the remote side wrote into the
                        // reply, before the result string is read.
                        mReply.readException();
                        return mReply.readString();
                    } finally {
                        // Both parcels are recycled in finally, so they are released even when
                        // transact or a read throws.
                        mReply.recycle();
                        mData.recycle();
                    }
                } catch (Throwable t) {
                    // Any failure, including a RemoteException, leaves this method unchecked.
                    throw sneakyThrow(t);
                }
            }

            // Rethrows checked exceptions without declaring them.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
        }
    }
}
