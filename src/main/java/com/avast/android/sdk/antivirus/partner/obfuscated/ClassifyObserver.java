/*
 * Receives classification callbacks over Binder. The stub decodes incoming transactions and calls
 * onError or onLabelsClassified, which a subclass implements.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocrservice.ClassifyLabel;

public interface ClassifyObserver extends IInterface {

    void onError(int errorCode, String message);

    void onLabelsClassified(ClassifyLabel[] labels);

    abstract class ClassifyObserverStub extends Binder implements ClassifyObserver {

        public ClassifyObserverStub() {
            attachInterface(this, "com.coloros.ocrservice.IClassifyObserver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Call codes from 1 to 0xFFFFFF must carry the interface token, or enforceInterface
            // throws. INTERFACE_TRANSACTION lies outside this range, so it skips that check.
            if (code >= 1 && code <= 0xFFFFFF) {
                data.enforceInterface("com.coloros.ocrservice.IClassifyObserver");
            }

            // report the interface descriptor
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.coloros.ocrservice.IClassifyObserver");
                return true;
            }

            if (code == 1) {
                // Arguments are read in the order the sender wrote them: an int code first, then a
                // string.
                onError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                // The labels arrive as a typed array rebuilt through ClassifyLabel.CREATOR.
                onLabelsClassified(data.createTypedArray(ClassifyLabel.CREATOR));
                reply.writeNoException();
                return true;
            }

            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }
}
