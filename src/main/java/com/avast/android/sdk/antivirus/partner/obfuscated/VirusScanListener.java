/*
 * Binder interface that reports scan progress, results, errors, cancellation and completion across
 * processes. Stub.asInterface turns an IBinder into a VirusScanListener: it returns a same-process
 * implementation directly and otherwise wraps the binder in Proxy2. Each Proxy2 method writes the
 * interface descriptor token and its arguments into a Parcel and sends a blocking transaction with
 * its own code. It then rethrows any exception the other side reported and recycles both parcels.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface VirusScanListener extends IInterface {
    void onResultReported(Map list) throws RemoteException;

    void onScanCancel() throws RemoteException;

    void onScanError(int errorCode) throws RemoteException;

    void onScanFinished() throws RemoteException;

    void onScanProgress(long progress, Map list) throws RemoteException;

    /**
     * Subclasses implement the listener methods, while callers holding an IBinder go through
     * asInterface.
     */
    public static abstract class Stub extends Binder implements VirusScanListener {

        private static class Proxy2 implements VirusScanListener {

          /**
           * The binder that every proxied call is sent through, and the one asBinder returns.
           */
          private IBinder remote;

          Proxy2(IBinder iBinder) {
              this.remote = iBinder;
          }


          @Override
          public IBinder asBinder() {
              return this.remote;
          }


          @Override
          public void onScanProgress(long progress, Map map) throws RemoteException {
              Parcel obtain = Parcel.obtain();
              Parcel obtain2 = Parcel.obtain();
              try {
                  // The descriptor token comes first, ahead of the arguments, so the receiving
                  // side can match the call to this interface.
                  obtain.writeInterfaceToken("com.coloros.phonemanager.virusdetect.aidl.IVirusScanAbilityListener");
                  obtain.writeLong(progress);
                  // writeMap stores each value through Parcel.writeValue, so a value of a type
                  // Parcel cannot write causes a RuntimeException.
                  obtain.writeMap(map);
                  // Code 2 with flags 0 makes a blocking call that waits for the reply parcel.
                  remote.transact(2, obtain, obtain2, 0);
                  obtain2.readException();
              } finally {
                  obtain2.recycle();
                  obtain.recycle();
              }
          }


          @Override
          public void onScanError(int errorCode) throws RemoteException {
              Parcel obtain = Parcel.obtain();
              Parcel obtain2 = Parcel.obtain();
              try {
                  obtain.writeInterfaceToken("com.coloros.phonemanager.virusdetect.aidl.IVirusScanAbilityListener");
                  obtain.writeInt(errorCode);
                  remote.transact(3, obtain, obtain2, 0);
                  // readException throws, on this side, any exception the remote side recorded in
                  // the reply.
                  obtain2.readException();
              } finally {
                  obtain2.recycle();
                  obtain.recycle();
              }
          }


          @Override
          public void onResultReported(Map list) throws RemoteException {
              Parcel obtain = Parcel.obtain();
              Parcel obtain2 = Parcel.obtain();
              try {
                  obtain.writeInterfaceToken("com.coloros.phonemanager.virusdetect.aidl.IVirusScanAbilityListener");
                  obtain.writeMap(list);
                  remote.transact(4, obtain, obtain2, 0);
                  obtain2.readException();
              } finally {
                  obtain2.recycle();
                  obtain.recycle();
              }
          }


          @Override
          public void onScanCancel() throws RemoteException {
              Parcel obtain = Parcel.obtain();
              Parcel obtain2 = Parcel.obtain();
              try {
                  obtain.writeInterfaceToken("com.coloros.phonemanager.virusdetect.aidl.IVirusScanAbilityListener");
                  // No arguments follow the token, so only the transaction code, 5, tells this
                  // call apart.
                  remote.transact(5, obtain, obtain2, 0);
                  obtain2.readException();
              } finally {
                  obtain2.recycle();
                  obtain.recycle();
              }
          }


          @Override
          public void onScanFinished() throws RemoteException {
              Parcel obtain = Parcel.obtain();
              Parcel obtain2 = Parcel.obtain();
              try {
                  obtain.writeInterfaceToken("com.coloros.phonemanager.virusdetect.aidl.IVirusScanAbilityListener");
                  // The codes in this proxy are 2, 3, 4, 5 and 7, one fixed per method, and each
                  // must agree with the receiving side.
                  remote.transact(7, obtain, obtain2, 0);
                  obtain2.readException();
              } finally {
                  obtain2.recycle();
                  obtain.recycle();
              }
          }
        }

        public static VirusScanListener asInterface(IBinder iBinder) {
            // A null binder gives null, not a proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.coloros.phonemanager.virusdetect.aidl.IVirusScanAbilityListener");
            // A local object of this type means caller and implementation share a process, so it
            // is returned as is and no parceling happens.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof VirusScanListener)) {
                return new Proxy2(iBinder);
            }
            return (VirusScanListener) queryLocalInterface;
        }
    }
}
