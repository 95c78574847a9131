/*
 * A binder interface with one incoming call, notifyAppAction, which carries an int, a string and
 * an optional Intent. Stub is the receiving side: onTransact checks the interface token, answers
 * descriptor queries, and decodes transaction code 1 into notifyAppAction. Other codes go to
 * Binder's default handling. ParcelHelper reads an Intent that is preceded by an int presence
 * flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRemovableAppClient extends IInterface {

    class ParcelHelper {

        /**
         * Reads the presence flag first and runs the creator only when the flag is nonzero. A zero
         * flag yields null and consumes nothing more from the parcel.
         */
        private static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        static Object readParcelable(Parcel in, Parcelable.Creator creator) {
            return readNullableParcelable(in, creator);
        }
    }

    void notifyAppAction(int i, String str, Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements IRemovableAppClient {

        public Stub() {
            // Registers this object under the descriptor, so a same-process queryLocalInterface
            // with that descriptor returns this object directly.
            attachInterface(this, "com.oplus.safecenter.removableapp.aidl.IRemovableAppClient");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every code in the user transaction range must carry the matching interface token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.oplus.safecenter.removableapp.aidl.IRemovableAppClient");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.oplus.safecenter.removableapp.aidl.IRemovableAppClient");
                return true;
            }
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            // Arguments are read in the order the sender wrote them: int, string, then the flagged
            // Intent. Any other order would misread the parcel.
            notifyAppAction(data.readInt(), data.readString(), (Intent) ParcelHelper.readParcelable(data, Intent.CREATOR));
            reply.writeNoException();
            return true;
        }
    }
}
