/*
 * Binder client for a remote removable-app registry. asInterface yields either the in-process
 * implementation or a RemovableAppProxy that marshals registerRemovableApp into transaction code
 * 1. The request carries the interface token, the caller string, the callback's binder and the
 * Bundle behind a null marker. The reply holds the exception slot followed by an int that is read
 * as the boolean result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface RemovableAppService2 extends IInterface {
    boolean registerRemovableApp(String callerCanonicalName, RemovableAppClient2 removableAppClient, Bundle bundleExtra) throws RemoteException;

    public static abstract class RemovableAppStub extends Binder implements RemovableAppService2 {
        public RemovableAppStub() {
        }

        /**
         * A null binder yields null; otherwise the result is the local implementation or a new
         * proxy.
         */
        public static RemovableAppService2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.oplus.safecenter.removableapp.aidl.IRemovableApp");
            if (iin != null && ((iin instanceof RemovableAppService2))) {
                return (RemovableAppService2) iin;
            }
            return new RemovableAppProxy(obj);
        }

        /**
         * Reachable only through asInterface; it holds the binder and no other state.
         */
        private static class RemovableAppProxy implements RemovableAppService2 {
            private IBinder binder;

            RemovableAppProxy(IBinder iBinder) {
                binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public boolean registerRemovableApp(String packageName, RemovableAppClient2 callback, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.safecenter.removableapp.aidl.IRemovableApp");
                    data.writeString(packageName);
                    // writeStrongInterface sends the callback's binder, or null when the callback
                    // is null, so the remote side can call back into this process.
                    data.writeStrongInterface(callback);
                    RemovableAppParcelWriter.writeParcelable(data, bundle, 0);
                    binder.transact(1, data, reply, 0);
                    // Rethrows an exception reported by the remote side before the result int is
                    // read.
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class RemovableAppParcelWriter {
        static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            writeNullableParcelable(parcel, parcelable, flags);
        }

        /**
         * Writes marker 1 and then the contents, or a lone 0 for null, so the receiver knows
         * whether contents follow.
         */
        private static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }
}
