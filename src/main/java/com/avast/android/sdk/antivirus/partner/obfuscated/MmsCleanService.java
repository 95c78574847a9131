/*
 * Defines the binder contract for a remote clean service that scans, cleans chosen item ids,
 * cancels either step and releases itself. Stub.asInterface turns an IBinder into a service
 * object. It uses the local implementation when one is registered under DESCRIPTOR and otherwise
 * wraps the binder in Proxy. Each Proxy method funnels into one call helper, which fills a parcel
 * and transacts it under a fixed code. The methods return nothing, so outcomes reach the caller
 * through the callback; the reply only carries an exception.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The messaging app's clean service, reached by binding to it: scans its cleanable items, cleans
 * the chosen item ids, and reports through a {@link MmsCleanCallback}.
 */
public interface MmsCleanService extends IInterface {
    /**
     * Written first into every request, and the key asInterface looks up, so both sides must use
     * the same string.
     */
    String DESCRIPTOR = "com.avast.android.sdk.antivirus.partner.obfuscated.MmsCleanService";

    void startScan(MmsCleanCallback callback) throws RemoteException;

    void cleanItems(List<Integer> itemIds, MmsCleanCallback callback) throws RemoteException;

    void cancelScan() throws RemoteException;

    void cancelClean() throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements MmsCleanService {
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, so START_SCAN is +0 and RELEASE is
         * +4. Reordering them would make the receiver run the wrong method.
         */
        static final int TRANSACTION_START_SCAN = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_CLEAN_ITEMS = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_CANCEL_SCAN = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_CANCEL_CLEAN = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_RELEASE = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * The local service when the binder is in this process, else a proxy that calls across.
         */
        public static MmsCleanService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Returns the in-process object when the binder lives here, so calls skip parceling
            // entirely.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MmsCleanService) {
                return (MmsCleanService) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements MmsCleanService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Methods without ids or a callback pass null for them.
             */
            private void call(int code, MmsCleanCallback callback, List<Integer> itemIds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The list goes out as its size followed by each id, so [3, 7] is written as
                    // 2, 3, 7. A null list writes nothing.
                    if (itemIds != null) {
                        data.writeInt(itemIds.size());
                        for (Integer id : itemIds) {
                            data.writeInt(id);
                        }
                    }
                    // Only scan and clean carry a callback; a null callback is sent as a null
                    // binder.
                    if (code == TRANSACTION_START_SCAN || code == TRANSACTION_CLEAN_ITEMS) {
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    // Flag 0 makes the call synchronous, so the caller blocks until the service
                    // returns.
                    remote.transact(code, data, reply, 0);
                    // Rethrows any exception that the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Runs in finally so both parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startScan(MmsCleanCallback callback) throws RemoteException {
                call(TRANSACTION_START_SCAN, callback, null);
            }

            @Override
            public void cleanItems(List<Integer> itemIds, MmsCleanCallback callback) throws RemoteException {
                call(TRANSACTION_CLEAN_ITEMS, callback, itemIds);
            }

            @Override
            public void cancelScan() throws RemoteException {
                call(TRANSACTION_CANCEL_SCAN, null, null);
            }

            @Override
            public void cancelClean() throws RemoteException {
                call(TRANSACTION_CANCEL_CLEAN, null, null);
            }

            @Override
            public void release() throws RemoteException {
                call(TRANSACTION_RELEASE, null, null);
            }
        }
    }
}
