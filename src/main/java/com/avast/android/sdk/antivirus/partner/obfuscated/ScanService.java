/*
 * Marshals the scan and clean calls across processes in the usual Binder way. ScanStub, on the
 * service side, unpacks each transaction into a call on its own abstract methods. Proxy, on the
 * client side, packs the arguments behind the interface token and sends them, and asInterface
 * picks between the two. Every proxy call waits for the reply, so an exception the service reports
 * reaches the caller through readException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the remote trash clear service: a scan that reports its results to a
 * {@link CleardroidScanService}, a clean that reports to a {@link CleanerService}, and their
 * cancels. Codes 1 scan, 2 cleanUp, 3 cancelClean, 4 stopScan.
 */
public interface ScanService extends IInterface {
    String DESCRIPTOR = "com.coloros.clear.aidl.service.ICleardroidService";

    void scan(CleardroidScanService listener, int mode, String callingPkg) throws RemoteException;

    void cleanUp(CleanerService delegate) throws RemoteException;

    void cancelClean() throws RemoteException;

    void stopScan() throws RemoteException;

    abstract class ScanStub extends Binder implements ScanService {
        public ScanStub() {
            // Registers this stub under DESCRIPTOR so that queryLocalInterface in the same process
            // hands back the stub itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static ScanService asInterface(IBinder binder) {
            // A null binder yields a null service rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process, calls go straight to the object with no parceling.
            if (local instanceof ScanService) {
                return (ScanService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    // Rejects a parcel whose token does not match the one Proxy.request writes.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy.scan writes them: listener binder,
                    // mode, then package.
                    scan(CleardroidScanService.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.readString());
                    break;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    cleanUp(CleanerService.CleanerStub.asInterface(data.readStrongBinder()));
                    break;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    cancelClean();
                    break;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    stopScan();
                    break;
                default:
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
            // This is the success marker that the proxy's readException consumes.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ScanService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Flags 0 make the transact synchronous. Both parcels are recycled in finally, so a
             * caller must not touch data after this returns.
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

            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void scan(CleardroidScanService listener, int mode, String callingPkg) throws RemoteException {
                Parcel data = request();
                // A null listener travels as a null binder.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                data.writeInt(mode);
                data.writeString(callingPkg);
                call(1, data);
            }

            @Override
            public void cleanUp(CleanerService delegate) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(delegate != null ? delegate.asBinder() : null);
                call(2, data);
            }

            @Override
            public void cancelClean() throws RemoteException {
                // Calls without arguments carry only the interface token.
                call(3, request());
            }

            @Override
            public void stopScan() throws RemoteException {
                call(4, request());
            }
        }
    }
}
