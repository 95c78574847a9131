/*
 * Defines a Binder callback that delivers one detection result to the implementing object. The
 * stub registers itself under a fixed interface descriptor and answers descriptor queries with it.
 * On transaction code 1 it unparcels an optional DetResult and passes it to onDetResult, which
 * subclasses implement. Other codes fall through to Binder's default handling.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocrservice.DetResult;

public interface DetObserver extends IInterface {

    void onDetResult(DetResult detectResult);

    public abstract class DetObserverStub extends Binder implements DetObserver {
        public DetObserverStub() {
            // Registering the descriptor lets a same-process queryLocalInterface call with that
            // descriptor return this object directly.
            attachInterface(this, "com.coloros.ocrservice.IDetObserver");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes FIRST_ to LAST_CALL_TRANSACTION must carry the interface token.
         * INTERFACE_TRANSACTION is answered with the descriptor. For
         * code 1, a leading int of 0 means a null result.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            DetResult detectResult;
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // enforceInterface throws when the incoming token differs, so calls written for
                // another interface are rejected before dispatch.
                data.enforceInterface("com.coloros.ocrservice.IDetObserver");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.coloros.ocrservice.IDetObserver");
                return true;
            } else if (code == 1) {
                if (data.readInt() != 0) {
                    // The result is read right after the presence flag, so the sender must write
                    // the flag first and the parcelled result after it.
                    detectResult = DetResult.CREATOR.createFromParcel(data);
                } else {
                    detectResult = null;
                }
                onDetResult(detectResult);
                // Writing no exception marks the reply as successful for the caller that reads it.
                reply.writeNoException();
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
