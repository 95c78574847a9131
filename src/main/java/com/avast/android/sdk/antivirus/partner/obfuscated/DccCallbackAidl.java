/*
 * Binder callback interface: implementers extend Stub and supply onResult, and Stub turns incoming
 * transactions into onResult calls.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DccCallbackAidl extends IInterface {
    String onResult(String str, String str2) throws RemoteException;

    public static abstract class Stub extends Binder implements DccCallbackAidl {
        public Stub() {
            attachInterface(this, "com.oplus.dcc.aidl.IDccCallbackAidl");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Transaction 1 checks the interface token, reads two strings in the order the caller
         * wrote them, then writes the no-exception marker and onResult's string.
         * INTERFACE_TRANSACTION returns the descriptor, and other codes go to Binder's default
         * handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // reply with the interface descriptor
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply.writeString("com.oplus.dcc.aidl.IDccCallbackAidl");
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.oplus.dcc.aidl.IDccCallbackAidl");
            String onResult = onResult(data.readString(), data.readString());
            reply.writeNoException();
            reply.writeString(onResult);
            return true;
        }
    }
}
