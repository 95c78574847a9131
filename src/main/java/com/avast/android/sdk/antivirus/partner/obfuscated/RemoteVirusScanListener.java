/*
 * Binder glue for a listener interface. Stub receives incoming transactions and dispatches them to
 * the five callbacks, and Proxy turns each callback into a transaction on a remote binder. Both
 * sides rely on the same descriptor and on matching call indices, from FIRST_CALL_TRANSACTION plus
 * 0 for onScanProgress to plus 4 for onVirusCountChanged. They must also write and read the
 * arguments in the same order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * The listener that another app registers with the virus scan service: the scan's progress (onScanProgress),
 * its cancel, its end with the virus counts (onScanEnd), the scan records cleared (onRecordsCleared) and new virus
 * counts (onVirusCountChanged). The counts map key 3 to the viruses and key 2 to the risky apps.
 */
public interface RemoteVirusScanListener extends IInterface {
    /**
     * Proxy writes this as the interface token and Stub checks it with enforceInterface; a caller
     * with a different token is refused with a SecurityException.
     */
    String DESCRIPTOR = "com.coloros.phonemanager.safesdk.aidl.IVirusScanListener";

    void onScanProgress(int progress) throws RemoteException;

    void onScanCancel() throws RemoteException;

    void onScanEnd(long scanEndTime, Map<Integer, Integer> virusInfo) throws RemoteException;

    void onRecordsCleared() throws RemoteException;

    void onVirusCountChanged(Map<Integer, Integer> virusInfo) throws RemoteException;

    abstract class Stub extends Binder implements RemoteVirusScanListener {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when the caller
            // and the listener share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteVirusScanListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the object is returned directly and calls need no parceling;
            // otherwise a Proxy wraps the binder.
            return local instanceof RemoteVirusScanListener ? (RemoteVirusScanListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the five calls go to Binder, which answers standard transactions such
            // as the interface query.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    onScanProgress(data.readInt());
                    break;
                case 1:
                    onScanCancel();
                    break;
                case 2:
                    // The end time is read before the map because Proxy.onScanEnd writes them in
                    // that order.
                    long time = data.readLong();
                    onScanEnd(time, readMap(data));
                    break;
                case 3:
                    onRecordsCleared();
                    break;
                // After the range check, index 4 is the only value left, so default means
                // onVirusCountChanged.
                default:
                    onVirusCountChanged(readMap(data));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        static Map<Integer, Integer> readMap(Parcel data) {
            HashMap<Integer, Integer> map = new HashMap<>();
            data.readMap(map, Integer.class.getClassLoader());
            return map;
        }

        private static class Proxy implements RemoteVirusScanListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int index, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make the call synchronous: it waits for the reply, and readException
                    // rethrows an exception the other side wrote.
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled here, so the data parcel passed in belongs to call
                    // and must not be used afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // The token must come first, because enforceInterface reads it before any
                // argument.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onScanProgress(int progress) throws RemoteException {
                Parcel data = start();
                data.writeInt(progress);
                call(0, data);
            }

            @Override
            public void onScanCancel() throws RemoteException {
                call(1, start());
            }

            @Override
            public void onScanEnd(long scanEndTime, Map<Integer, Integer> virusInfo) throws RemoteException {
                Parcel data = start();
                data.writeLong(scanEndTime);
                data.writeMap(virusInfo);
                call(2, data);
            }

            @Override
            public void onRecordsCleared() throws RemoteException {
                call(3, start());
            }

            @Override
            public void onVirusCountChanged(Map<Integer, Integer> virusInfo) throws RemoteException {
                Parcel data = start();
                data.writeMap(virusInfo);
                call(4, data);
            }
        }
    }
}
