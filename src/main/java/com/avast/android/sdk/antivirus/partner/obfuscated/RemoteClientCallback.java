package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that receives state changes from the remote policy side. Transaction code 1
 * carries one int.
 */
public interface RemoteClientCallback extends IInterface {
    void onStateChanged(int i) throws RemoteException;

    public abstract class Stub extends Binder implements RemoteClientCallback {
        public Stub() {
            attachInterface(this, "com.oplus.remote.policy.IRemoteClientCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // The descriptor is checked only for user call codes, the range between
            // FIRST_CALL_TRANSACTION and LAST_CALL_TRANSACTION.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.oplus.remote.policy.IRemoteClientCallback");
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION; the reply is the interface descriptor.
            if (i == 1598968902) {
                parcel2.writeString("com.oplus.remote.policy.IRemoteClientCallback");
                return true;
            }
            switch (i) {
                case 1:
                    onStateChanged(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }
}
