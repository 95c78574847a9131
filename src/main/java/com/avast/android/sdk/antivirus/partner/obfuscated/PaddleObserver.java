/*
 * Receives a result object over Binder and hands it to onResult. The stub registers itself under a
 * fixed descriptor. Its onTransact checks the caller's interface token for call codes. It answers
 * the interface-description query with that descriptor. For code 1 it reads a presence flag and
 * then either a PaddleResult or null. Any other code falls back to Binder's default handling.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocrservice.PaddleResult;

public interface PaddleObserver extends IInterface {
    void onResult(PaddleResult paddleResult);

    public static abstract class PaddleObserverStub extends Binder implements PaddleObserver {
        public PaddleObserverStub() {
            attachInterface(this, "com.coloros.ocrservice.IPaddleObserver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This range matches Binder's FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION. System
            // codes such as INTERFACE_TRANSACTION carry no token and are not checked.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.coloros.ocrservice.IPaddleObserver");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.coloros.ocrservice.IPaddleObserver");
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // A zero flag means null, and then no parcel data follows. Any other value means a
                // PaddleResult follows and is read from its CREATOR.
                onResult(data.readInt() != 0 ? (PaddleResult) PaddleResult.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
        }
    }
}
