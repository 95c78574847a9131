/*
 * Receives a remote cleaner's scan and clean-up events as Binder transactions and turns each one
 * into a call on the seven event methods. Stub attaches itself under DESCRIPTOR, and onTransact
 * then handles each incoming call: it answers the interface-name query, sends codes outside the
 * event range to Binder's default handling, checks the caller's interface token, reads the
 * arguments in the order they were written, calls the matching method and writes the status
 * header. A subclass implements only the event methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that a self-cleaning app's service reports its scan and clean through; this app
 * holds the receiving side, passed in IAppSelfClean.registerCallback.
 */
public interface IAppSelfCleanCallback extends IInterface {

    /**
     * The sending side writes this as its interface token and enforceInterface compares against
     * it, so both sides must hold the same value.
     */
    String DESCRIPTOR = "com.oplus.phonemanager.appselfclean.aidl.IAppSelfCleanCallback";

    abstract class Stub extends Binder implements IAppSelfCleanCallback {

        public Stub() {
            // Registers this object so that queryLocalInterface in the same process returns it
            // directly instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Codes follow the declaration order below: 1 onScanStart, 2 onScanProgress, 3
         * onScanCancel, 4 onScanFinish, 5 onSafeCleanUpStart, 6 onSafeCleanUpFinish, 7
         * onSafeCleanUpCancel.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // FIRST_CALL_TRANSACTION is 1, so only codes 1 to 7 are events; code 8, for example,
            // goes to super.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 6) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case FIRST_CALL_TRANSACTION:
                    onScanStart(data.readInt());
                    break;
                case FIRST_CALL_TRANSACTION + 1:
                    // The arguments must be read in the order the sender wrote them: string, then
                    // long, then int.
                    onScanProgress(data.readString(), data.readLong(), data.readInt());
                    break;
                case FIRST_CALL_TRANSACTION + 2:
                    onScanCancel(data.readInt());
                    break;
                case FIRST_CALL_TRANSACTION + 3:
                    onScanFinish(data.readInt(), data.readLong());
                    break;
                case FIRST_CALL_TRANSACTION + 4:
                    onSafeCleanUpStart();
                    break;
                case FIRST_CALL_TRANSACTION + 5:
                    onSafeCleanUpFinish(data.readLong());
                    break;
                // Only code 7 can reach this branch, because the range check has already sent
                // every other code away.
                default:
                    onSafeCleanUpCancel();
                    break;
            }
            // Writes the header that the caller's readException expects, and skips it when no
            // reply parcel is given.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }

    void onScanStart(int type) throws RemoteException;

    void onScanProgress(String path, long currentSize, int percent) throws RemoteException;

    void onScanCancel(int type) throws RemoteException;

    void onScanFinish(int type, long size) throws RemoteException;

    void onSafeCleanUpStart() throws RemoteException;

    void onSafeCleanUpFinish(long size) throws RemoteException;

    void onSafeCleanUpCancel() throws RemoteException;
}
