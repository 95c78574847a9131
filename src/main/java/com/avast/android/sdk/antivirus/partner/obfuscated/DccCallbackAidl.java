package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DccCallbackAidl extends IInterface {
    String onResult(String str, String str2) throws RemoteException;

    /**
     * The descriptor must match the one the calling proxy writes, or enforceInterface throws and
     * the call fails.
     */
    public static abstract class Stub extends Binder implements DccCallbackAidl {
        public Stub() {
            attachInterface(this, "com.oplus.dcc.aidl.IDccCallbackAidl");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Code 1 is the only onResult transaction; unknown codes go to Binder.
            if (i != 1) {
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                if (i == 1598968902) {
                    parcel2.writeString("com.oplus.dcc.aidl.IDccCallbackAidl");
                    return true;
                }
                return super.onTransact(i, parcel, parcel2, i2);
            }
            parcel.enforceInterface("com.oplus.dcc.aidl.IDccCallbackAidl");
            String onResult = onResult(parcel.readString(), parcel.readString());
            // The status marker must come before the result string, in the order the proxy reads
            // the reply.
            parcel2.writeNoException();
            parcel2.writeString(onResult);
            return true;
        }
    }
}
