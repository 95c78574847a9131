/*
 * Defines a Binder interface for a remote client: listener registration, an info Bundle, a state
 * int and a timestamp. RemoteClientStub.asInterface wraps an IBinder, returning the local
 * implementation directly when the binder lives in this process and a proxy otherwise. Each proxy
 * call writes the interface descriptor as a token and sends a fixed transaction code
 * synchronously. It then rethrows any remote exception before reading the typed reply.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface RemoteClientInterface extends IInterface {

    void registerListener(RemoteClientCallback callback) throws RemoteException;

    Bundle getInfo() throws RemoteException;

    int getState() throws RemoteException;

    long getTimestamp() throws RemoteException;

    void unregisterListener(RemoteClientCallback callback) throws RemoteException;

    /**
     * Reads a Parcelable that the sender may have written as absent, using the marker convention
     * described below.
     */
    class ParcelHelper {
        static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        // A non-zero marker int precedes a present value; zero means null.
        private static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            return (parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null);
        }
    }

    abstract class RemoteClientStub extends Binder implements RemoteClientInterface {

        /**
         * A null binder yields null. A same-process binder whose local interface matches the
         * descriptor is returned as is, which avoids marshalling altogether.
         */
        public static RemoteClientInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // This descriptor must be the same string that each proxy call writes as its interface
            // token, or the lookup and the remote token check disagree.
            IInterface iin = binder.queryLocalInterface("com.oplus.remote.policy.IRemoteClientInterface");

            if ((iin != null) && (iin instanceof RemoteClientInterface)) {
                return (RemoteClientInterface) iin;
            }

            return new RemoteClientProxy(binder);
        }

        /**
         * Marshals each interface method into a transaction on the wrapped binder. The transaction
         * codes are 4 for register, 3 for unregister, 2 for timestamp, 6 for info and 5 for state.
         */
        private static class RemoteClientProxy implements RemoteClientInterface {

            private IBinder remoteBinder;

            RemoteClientProxy(IBinder remoteBinder) {
                this.remoteBinder = remoteBinder;
            }

            @Override
            public IBinder asBinder() {
                return remoteBinder;
            }

            @Override
            public void registerListener(RemoteClientCallback callback) throws RemoteException {
                // Both parcels are recycled in the finally block, so they go back to the pool even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.oplus.remote.policy.IRemoteClientInterface");
                    data.writeStrongInterface(callback);
                    // Flag 0 makes this a blocking two-way call that waits for the reply parcel.
                    remoteBinder.transact(4, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply, before any
                    // result is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void unregisterListener(RemoteClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.oplus.remote.policy.IRemoteClientInterface");
                    data.writeStrongInterface(callback);
                    remoteBinder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public long getTimestamp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                long result = 0;

                try {
                    data.writeInterfaceToken("com.oplus.remote.policy.IRemoteClientInterface");
                    remoteBinder.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public Bundle getInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result = null;

                try {
                    data.writeInterfaceToken("com.oplus.remote.policy.IRemoteClientInterface");
                    remoteBinder.transact(6, data, reply, 0);
                    reply.readException();
                    // Returns null when the remote side wrote a zero marker instead of a Bundle.
                    result = (Bundle) ParcelHelper.readParcelable(reply,
                            Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result = 1;

                try {
                    data.writeInterfaceToken("com.oplus.remote.policy.IRemoteClientInterface");
                    remoteBinder.transact(5, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }

}
