/*
 * Carries the clean ability's scan callbacks across a Binder. The receiving side subclasses Stub,
 * and the reporting side wraps the receiver's IBinder with asInterface and calls the returned
 * object. Both sides must agree on DESCRIPTOR, on each method's code and on the order in which
 * each method writes and reads its arguments. The proxy writes the interface token before anything
 * else, and the stub checks that token before reading any argument.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.coloros.phonemanager.safesdk.aidl.TrashClearCategory;
import com.coloros.phonemanager.safesdk.aidl.TrashInfo;

import java.util.List;

/**
 * Binder callback through which the clean ability reports a scan to its client: start, scanned
 * size, each category found with its trash items, each item type's size, finish, and the start and
 * end of a depth scan. Codes follow the declaration order, 1 to 8.
 */
public interface SafeCleanScanListener extends IInterface {
    /**
     * Sent as the interface token by writeInterfaceToken and checked by enforceInterface, so a
     * peer that uses a different string is refused on every call.
     */
    String DESCRIPTOR = "com.coloros.clear.aidl.service.ISafeCleanAbilityScanListener";

    void onScanStart() throws RemoteException;

    void onProgressUpdate(long scannedSize) throws RemoteException;

    void onCategoryFound(TrashClearCategory category) throws RemoteException;

    void onTrashInfoReported(int type, List<TrashInfo> infoList) throws RemoteException;

    void onItemCleaned(int type, long size) throws RemoteException;

    void onScanFinish() throws RemoteException;

    void onCleanStart() throws RemoteException;

    void onCleanFinish() throws RemoteException;

    abstract class Stub extends Binder implements SafeCleanScanListener {
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in the
            // same process hand it back directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static SafeCleanScanListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the stub's own process this returns the Stub itself, so calls are plain Java
            // calls with no parceling; any other binder is wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SafeCleanScanListener) {
                return (SafeCleanScanListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This is the framework's descriptor query, which carries no interface token, so it
            // must be answered before enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 8 are left to Binder's own handling, so the switch's default
            // branch only ever receives code 8.
            if (code < 1 || code > 8) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    onScanStart();
                    break;
                case 2:
                    onProgressUpdate(data.readLong());
                    break;
                case 3:
                    // Reads the presence flag written by the proxy: 0 delivers a null category,
                    // and any other value is followed by the parcelled category.
                    onCategoryFound(data.readInt() != 0 ? TrashClearCategory.CREATOR.createFromParcel(data) : null);
                    break;
                case 4:
                    // Reads the count that writeTypedList put first; a null list, which is written
                    // as -1, arrives as null rather than as an empty list.
                    onTrashInfoReported(data.readInt(), data.createTypedArrayList(TrashInfo.CREATOR));
                    break;
                case 5:
                    onItemCleaned(data.readInt(), data.readLong());
                    break;
                case 6:
                    onScanFinish();
                    break;
                case 7:
                    onCleanStart();
                    break;
                default:
                    onCleanFinish();
                    break;
            }
            // Lets the proxy's readException return normally once the callback has run.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements SafeCleanScanListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Each call must start from this parcel so that the token comes before the arguments,
             * as enforceInterface on the stub side expects.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Flag 0 makes the call synchronous, so the caller waits until the stub has run the
             * callback and replied. readException rethrows an exception reported from the other
             * side. Both parcels are recycled in finally, so a parcel must not be touched after it
             * has been passed here.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onScanStart() throws RemoteException {
                call(1, request());
            }

            @Override
            public void onProgressUpdate(long scannedSize) throws RemoteException {
                Parcel data = request();
                data.writeLong(scannedSize);
                call(2, data);
            }

            @Override
            public void onCategoryFound(TrashClearCategory category) throws RemoteException {
                Parcel data = request();
                // The int flag lets a null category cross the Binder; the stub reads it back the
                // same way.
                if (category != null) {
                    data.writeInt(1);
                    category.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(3, data);
            }

            @Override
            public void onTrashInfoReported(int type, List<TrashInfo> infoList) throws RemoteException {
                Parcel data = request();
                data.writeInt(type);
                // Writes the element count and then each element; a null list is written as -1.
                data.writeTypedList(infoList);
                call(4, data);
            }

            @Override
            public void onItemCleaned(int type, long size) throws RemoteException {
                Parcel data = request();
                data.writeInt(type);
                data.writeLong(size);
                call(5, data);
            }

            @Override
            public void onScanFinish() throws RemoteException {
                call(6, request());
            }

            @Override
            public void onCleanStart() throws RemoteException {
                call(7, request());
            }

            @Override
            public void onCleanFinish() throws RemoteException {
                call(8, request());
            }
        }
    }
}
