/*
 * Binder interface whose calls travel as numbered transactions. Stub.onTransact checks the
 * interface token, reads each call's arguments from the Parcel in a fixed order, and calls the
 * matching method. Implementations extend Stub, and the caller must use the same codes and
 * argument layout.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the messaging app's clean service reports a scan of its cleanable
 * items (verification codes, service-number messages) and the clean of the chosen ones.
 */
public interface MmsCleanCallback extends IInterface {
    /**
     * This token is checked by enforceInterface and returned for INTERFACE_TRANSACTION.
     */
    String DESCRIPTOR = "com.avast.android.sdk.antivirus.partner.obfuscated.MmsCleanCallback";

    void onScanStart() throws RemoteException;

    /**
     * The parameter order must match the order in which onTransact reads the Parcel.
     */
    void onScanProgress(String name, int itemId, long size, boolean advice, String desc) throws RemoteException;

    void onScanFinish() throws RemoteException;

    void onScanCancel() throws RemoteException;

    void onCleanUpStart() throws RemoteException;

    void onCleanUpFinish(long size) throws RemoteException;

    void onCleanUpCancel() throws RemoteException;

    abstract class Stub extends Binder implements MmsCleanCallback {
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION. Inserting or reordering one
         * shifts every code after it, and the caller's codes then no longer match.
         */
        static final int TRANSACTION_ON_SCAN_START = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ON_SCAN_PROGRESS = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_ON_SCAN_FINISH = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_ON_SCAN_CANCEL = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_ON_CLEAN_UP_START = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_ON_CLEAN_UP_FINISH = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_ON_CLEAN_UP_CANCEL = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the seven go to Binder's default handling. This is why the switch's
            // default can only be the cleanup-cancel code.
            if (code < TRANSACTION_ON_SCAN_START || code > TRANSACTION_ON_CLEAN_UP_CANCEL) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_ON_SCAN_START:
                    onScanStart();
                    break;
                case TRANSACTION_ON_SCAN_PROGRESS:
                    // Java evaluates arguments left to right, so the reads follow the Parcel's
                    // order: string, int, long, int (nonzero means true), string.
                    onScanProgress(data.readString(), data.readInt(), data.readLong(), data.readInt() != 0, data.readString());
                    break;
                case TRANSACTION_ON_SCAN_FINISH:
                    onScanFinish();
                    break;
                case TRANSACTION_ON_SCAN_CANCEL:
                    onScanCancel();
                    break;
                case TRANSACTION_ON_CLEAN_UP_START:
                    onCleanUpStart();
                    break;
                case TRANSACTION_ON_CLEAN_UP_FINISH:
                    onCleanUpFinish(data.readLong());
                    break;
                default:
                    onCleanUpCancel();
                    break;
            }
            // The reply is marked as a success only after the callback returns.
            reply.writeNoException();
            return true;
        }
    }
}
