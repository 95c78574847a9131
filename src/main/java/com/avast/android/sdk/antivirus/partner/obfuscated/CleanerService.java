/*
 * Declares a Binder interface with three cleaning calls and the marshalling code for both sides of
 * it. A service extends CleanerStub and implements the three methods. onTransact checks the
 * interface token, maps codes 1, 2 and 3 to cleanAll, cleanCache and clearPackage, and writes an
 * empty exception header into the reply. A caller gets an instance from asInterface. That returns
 * the local object when it lives in the same process, or else wraps the binder in CleanerProxy,
 * which sends the same token and codes. The descriptor string and the code numbers must match on
 * both sides.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CleanerService extends IInterface {
   void clearPackage(String packageName) throws RemoteException;

   void cleanAll() throws RemoteException;

   void cleanCache() throws RemoteException;

   public abstract static class CleanerStub extends Binder implements CleanerService {
      public CleanerStub() {
         // Registering this object under the descriptor lets queryLocalInterface in asInterface
         // return it directly to callers in the same process, so no parcels are built.
         this.attachInterface(this, "com.coloros.clear.aidl.service.ICleardroidClean");
      }

      public static CleanerService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.coloros.clear.aidl.service.ICleardroidClean");
            // A local match is used as it is, and any other binder is wrapped in a proxy, so a
            // non-null binder always yields a CleanerService.
            return iin != null && iin instanceof CleanerService ? (CleanerService)iin : new CleanerProxy(obj);
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only user call codes (FIRST_ to LAST_CALL_TRANSACTION) carry an interface token. System codes such as the
         // descriptor query below send none, so enforcing it on them would fail.
         if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.coloros.clear.aidl.service.ICleardroidClean");
         }

         // report the interface descriptor
         if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.coloros.clear.aidl.service.ICleardroidClean");
            return true;
         } else {
            switch (code) {
               // These codes must mirror the proxy (1 cleanAll, 2 cleanCache, 3 clearPackage), or
               // calls reach the wrong method.
               case 1:
                  this.cleanAll();
                  // The header written here is what the proxy's readException consumes; without it
                  // the client would misread the reply.
                  reply.writeNoException();
                  return true;
               case 2:
                  this.cleanCache();
                  reply.writeNoException();
                  return true;
               case 3:
                  String packageName = data.readString();
                  this.clearPackage(packageName);
                  reply.writeNoException();
                  return true;
               default:
                  // Codes not listed here fall back to Binder's default handling.
                  return super.onTransact(code, data, reply, flags);
            }
         }
      }

      private static class CleanerProxy implements CleanerService {
         private IBinder remote;

         CleanerProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void cleanAll() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.coloros.clear.aidl.service.ICleardroidClean");
               // Flag 0 makes a blocking two-way call, and readException then rethrows any
               // exception the service reported. The finally block recycles both parcels even when
               // transact throws.
               this.remote.transact(1, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void cleanCache() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.coloros.clear.aidl.service.ICleardroidClean");
               this.remote.transact(2, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void clearPackage(String packageName) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.coloros.clear.aidl.service.ICleardroidClean");
               // The package name follows the token, in the order onTransact reads it for code 3.
               _data.writeString(packageName);
               this.remote.transact(3, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }
      }
   }
}
