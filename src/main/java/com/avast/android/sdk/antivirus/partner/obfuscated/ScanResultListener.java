/*
 * Defines a Binder interface for scan events together with its two sides. Stub is extended by an
 * implementation to receive transactions and dispatch them to the seven methods. Proxy is what
 * asInterface wraps around a foreign binder, and it marshals each call into a Parcel. Proxy calls
 * are synchronous: the caller blocks until the receiver's onTransact returns, and any exception
 * the receiver reported is rethrown.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder listener for scan events. Each method has a fixed transaction code in Proxy: onError 1,
 * onScanStarted 2, onScanFinished 3, onProgress 4, onResult 5, onItemScanned 6, onScanCancelled 7.
 * The receiving side must use the same codes and argument types.
 */
public interface ScanResultListener extends IInterface {
    /**
     * Codes travel as 32-bit ints and sizes and times as 64-bit longs; each parameter type must
     * match the read call used for it in onTransact.
     */
    void onError(int errorCode) throws RemoteException;

    void onItemScanned(long scannedSize) throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onResult(int result) throws RemoteException;

    void onScanCancelled() throws RemoteException;

    void onScanFinished(long totalSize) throws RemoteException;

    void onScanStarted(long startTime) throws RemoteException;

    public static abstract class Stub extends Binder implements ScanResultListener {
        public Stub() {
            // Registering the descriptor here is what lets queryLocalInterface in asInterface find
            // this object within the same process.
            attachInterface(this, "com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
        }

        @Override
        public IBinder asBinder() {
            // Stub is its own binder, so it can be handed across processes directly.
            return this;
        }

        /** Reads each call as Proxy writes it, by the codes above. */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered before the interface-token check and
            // without it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
                return true;
            }
            // Unknown codes go to Binder's default handling instead of being dispatched.
            if (code < 1 || code > 7) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException before any argument is read when the token Proxy wrote does
            // not equal this descriptor.
            data.enforceInterface("com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
            switch (code) {
                case 1:
                    onError(data.readInt());
                    break;
                case 2:
                    onScanStarted(data.readLong());
                    break;
                case 3:
                    onScanFinished(data.readLong());
                    break;
                case 4:
                    onProgress(data.readInt());
                    break;
                case 5:
                    onResult(data.readInt());
                    break;
                case 6:
                    onItemScanned(data.readLong());
                    break;
                // Only code 7 reaches here, since the range check above already rejected every
                // other code.
                default:
                    onScanCancelled();
                    break;
            }
            // Written after the method returns, so Proxy's readException finds no exception and
            // returns normally.
            reply.writeNoException();
            return true;
        }

        /**
         * A null binder yields null. A binder in this process returns its local object, so calls
         * skip marshalling. Any other binder is wrapped in Proxy.
         */
        public static ScanResultListener asInterface(IBinder remote) {
            if (remote == null) {
                return null;
            }
            // The descriptor must match the one written as the interface token in Proxy and the
            // one registered by the receiving stub, or the lookup and the remote token check both
            // fail.
            IInterface localInterface = remote.queryLocalInterface("com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
            // A local object of some other interface type is wrapped in Proxy, just as a remote
            // binder is.
            if (localInterface == null || !(localInterface instanceof ScanResultListener)) {
                return new Proxy(remote);
            }
            return (ScanResultListener) localInterface;
        }

        private static class Proxy implements ScanResultListener {
            /**
             * The binder every call is sent through; asBinder hands it back unwrapped.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultListener
            public void onError(int errorCode) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
                    data.writeInt(errorCode);
                    // Flags 0 makes this a two-way call, so the calling thread waits for the reply
                    // parcel.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception the receiving side wrote into the reply, or otherwise
                    // consumes the no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultListener
            public void onScanStarted(long startTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
                    // The long written here is the one the Stub reads with readLong for code 2, so
                    // the two must keep the same type and order.
                    data.writeLong(startTime);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultListener
            public void onScanFinished(long totalSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
                    data.writeLong(totalSize);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultListener
            public void onProgress(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
                    data.writeInt(progress);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultListener
            public void onResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
                    data.writeInt(result);
                    // Example: onResult(3) writes the token, then int 3, and sends code 5, which
                    // the Stub turns back into onResult(3).
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultListener
            public void onItemScanned(long scannedSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
                    data.writeLong(scannedSize);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultListener
            public void onScanCancelled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coloros.clear.aidl.service.IScanResultAbilityScanListener");
                    // Nothing follows the token, which matches the Stub's argument-free call for
                    // code 7.
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
