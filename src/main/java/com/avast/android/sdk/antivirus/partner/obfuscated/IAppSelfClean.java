/*
 * Client side of a binder interface to a remote service. Each call is written into a Parcel, sent
 * with a fixed transaction code, and any reply is read back. Stub.asInterface turns an IBinder
 * into an IAppSelfClean, and its Proxy handles the marshalling for all seven methods. Each proxy
 * call writes the interface descriptor first and then its arguments. It calls transact with flags
 * 0, so it waits for the reply, then rethrows any exception the remote side reported, and recycles
 * both parcels in a finally block.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppSelfClean extends IInterface {

   /**
    * Abstract Binder base that holds the asInterface factory; it implements none of the interface
    * methods itself.
    */
   public static  abstract class Stub extends Binder implements IAppSelfClean {

      /**
       * Null gives null. A local object from the same process is returned directly. Otherwise
       * calls go through Proxy.
       */
      public static IAppSelfClean asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            // The same descriptor string is written as the interface token by every proxy call, so
            // it must stay identical in all of them.
            IInterface iin = obj.queryLocalInterface("com.oplus.phonemanager.appselfclean.aidl.IAppSelfClean");
            // A local object is used directly only if it really is an IAppSelfClean; a null
            // result, or a local object of another type, falls through to a Proxy.
            return iin != null && iin instanceof IAppSelfClean ? (IAppSelfClean) iin : new IAppSelfClean.Stub.Proxy(obj);
         }
      }


      /**
       * Transaction codes used: registerCallback 1, setMode 2, stopClean 3, startClean 4,
       * getAction 5, isSelfCleanRunning 6, release 7. These must match the numbering of the remote
       * side.
       */
      private   static class Proxy implements IAppSelfClean {

         /**
          * The remote binder that every call is sent through; asBinder returns it unchanged.
          */
         private IBinder binder;


         Proxy(IBinder remote) {
            this.binder = remote;
         }

         @Override
         public boolean isSelfCleanRunning() throws RemoteException {

            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean _result;
            try {
               _data.writeInterfaceToken("com.oplus.phonemanager.appselfclean.aidl.IAppSelfClean");
               // Flags 0 make this a two-way call that blocks until the remote side replies.
               this.binder.transact(6, _data, _reply, 0);
               // readException must come before any result is read: it rethrows an exception
               // written by the remote side, and only after it does the reply hold the return
               // value.
               _reply.readException();
               int _e = _reply.readInt();
               // The boolean travels as an int, and any non-zero value reads as true.
               _result = _e != 0;
            } finally {
               // Both parcels come from a pool and are recycled even when transact or
               // readException throws.
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         @Override
         public IBinder asBinder() {
            return this.binder;
         }

         @Override
         public void startClean() throws RemoteException {

            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.oplus.phonemanager.appselfclean.aidl.IAppSelfClean");
               this.binder.transact(4, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public void setMode(int mode) throws RemoteException {

            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.oplus.phonemanager.appselfclean.aidl.IAppSelfClean");
               // Arguments follow the interface token in the order the remote side reads them.
               _data.writeInt(mode);
               this.binder.transact(2, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public String getAction() throws RemoteException {

            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String _result;
            try {
               _data.writeInterfaceToken("com.oplus.phonemanager.appselfclean.aidl.IAppSelfClean");
               this.binder.transact(5, _data, _reply, 0);
               _reply.readException();
               // Can return null if the remote side wrote a null string.
               _result = _reply.readString();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }

         @Override
         public void stopClean() throws RemoteException {

            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.oplus.phonemanager.appselfclean.aidl.IAppSelfClean");
               this.binder.transact(3, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public void registerCallback(int mode, IAppSelfCleanCallback cb) throws RemoteException {

            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.oplus.phonemanager.appselfclean.aidl.IAppSelfClean");
               _data.writeInt(mode);
               // Writes the binder of cb, or a null binder when cb is null, so the remote side can
               // call back into this process.
               _data.writeStrongInterface(cb);
               this.binder.transact(1, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public void release() throws RemoteException {

            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.oplus.phonemanager.appselfclean.aidl.IAppSelfClean");
               this.binder.transact(7, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }
      }
   }

   boolean isSelfCleanRunning() throws RemoteException;

   void setMode(int mode) throws RemoteException;

   String getAction() throws RemoteException;

   void registerCallback(int mode, IAppSelfCleanCallback cb) throws RemoteException;

   void startClean() throws RemoteException;

   void stopClean() throws RemoteException;

   void release() throws RemoteException;

}
