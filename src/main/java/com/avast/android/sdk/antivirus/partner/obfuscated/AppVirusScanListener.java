/*
 * Binder interface for scan callbacks, with a Stub that receives transactions and a Proxy that
 * sends them. onPackageScanned travels as transaction code 1 and onThreatFound as code 2, both
 * prefixed by the same interface descriptor token. asInterface returns the local implementation
 * when the binder lives in this process and otherwise wraps it in a Proxy. The Proxy's write order
 * and the Stub's read order must stay identical, or arguments are decoded into the wrong
 * parameters.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppVirusScanListener extends IInterface {

    void onPackageScanned(String packageName, boolean infected, boolean risky, boolean finished) throws RemoteException;

    void onThreatFound(int code, String packageName, String message) throws RemoteException;

    abstract class Stub extends Binder implements AppVirusScanListener {
        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object in-process.
            attachInterface(this, "com.coloros.phonemanager.virusdetect.aidl.IAppVirusScanAbilityListener");
        }

        public static AppVirusScanListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.coloros.phonemanager.virusdetect.aidl.IAppVirusScanAbilityListener");
                return localInterface != null && localInterface instanceof AppVirusScanListener ? (AppVirusScanListener) localInterface : new Proxy(binder);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than 1 and 2 go to Binder's default handling, so only these two reach
            // the checks below.
            if (code < 1 || code > 2) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from this descriptor.
            data.enforceInterface("com.coloros.phonemanager.virusdetect.aidl.IAppVirusScanAbilityListener");
            switch (code) {
                case 1:
                    // Arguments are evaluated left to right, matching the Proxy's order: a string,
                    // then three ints where any non-zero value means true.
                    onPackageScanned(data.readString(), data.readInt() != 0, data.readInt() != 0, data.readInt() != 0);
                    break;
                default:
                    // Only code 2 can reach here after the range check.
                    onThreatFound(data.readInt(), data.readString(), data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements AppVirusScanListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onPackageScanned(String packageName, boolean infected, boolean risky, boolean finished) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.coloros.phonemanager.virusdetect.aidl.IAppVirusScanAbilityListener");
                    _data.writeString(packageName);
                    _data.writeInt(infected ? 1 : 0);
                    _data.writeInt(risky ? 1 : 0);
                    _data.writeInt(finished ? 1 : 0);
                    // Flags 0 make this a blocking call; readException then rethrows any exception
                    // reported by the remote side.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onThreatFound(int code, String packageName, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.coloros.phonemanager.virusdetect.aidl.IAppVirusScanAbilityListener");
                    _data.writeInt(code);
                    _data.writeString(packageName);
                    _data.writeString(message);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
