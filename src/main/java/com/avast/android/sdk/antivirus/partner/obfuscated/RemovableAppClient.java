/*
 * Receives app events over Binder and passes each one to onAppEvent. For code 1, onTransact checks
 * the caller's interface token and then unmarshals an int type, a package name string and a
 * nullable Intent, in that order. It then writes an empty no-exception reply. ParcelableHelper
 * decodes the nullable value as a presence int followed by the object. Fields must be read in the
 * same order the sender wrote them, or every later value is misparsed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface RemovableAppClient extends IInterface {
    public void onAppEvent(int type, String pkgName, Intent intent)
            throws RemoteException;

    abstract class RemovableAppClientStub extends Binder implements
            RemovableAppClient {
        /**
         * Callers must write this same token, or enforceInterface throws SecurityException and the
         * call is rejected.
         */
        protected static final String DESCRIPTOR = "com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient";
        static final int TRANSACTION_onAppEvent = 1;

        public RemovableAppClientStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // Only user call codes carry an interface token. System transactions such as
            // INTERFACE_TRANSACTION are exempt.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onAppEvent: {
                    final int type;
                    type = data.readInt();
                    final String pkgName;
                    pkgName = data.readString();
                    final Intent intent;
                    // The Intent may arrive as null, so implementations of onAppEvent must handle
                    // a null intent.
                    intent = ParcelableHelper.readParcelableValue(data,
                            Intent.CREATOR);
                    onAppEvent(type, pkgName, intent);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    class ParcelableHelper {
        static <T> T readParcelableValue(Parcel in,
                                         Parcelable.Creator<T> creator) {
            return readParcelableOrNull(in, creator);
        }

        private static <T> T readParcelableOrNull(Parcel in,
                                                  Parcelable.Creator<T> creator) {
            // For example, a flag of 1 followed by Intent data yields that Intent, while a flag of
            // 0 yields null and consumes no further data.
            int notNull = in.readInt();
            if (notNull != 0) {
                return creator.createFromParcel(in);
            } else {
                return null;
            }
        }
    }
}
