/*
 * Defines a Binder client for one remote call, updateRemovable, which sends a package name, a
 * callback binder and an optional Bundle, and gets back a boolean. asInterface returns a local
 * implementation when one is registered under the descriptor; otherwise it wraps the binder in
 * RemovableAppProxy. The proxy writes the token and the arguments in a fixed order under code 1,
 * and reads an exception header followed by an int. ParcelableWriter supplies the nullable
 * encoding used for the Bundle.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface RemovableAppService extends IInterface {
   boolean updateRemovable(String packageName, AppCallback callback, Bundle extras) throws RemoteException;

   public abstract static class RemovableAppStub extends Binder implements RemovableAppService {
      public static RemovableAppService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.oplus.exsystemservice.removableapp.aidl.IRemovableApp");
            // For a non-null binder, a local match is returned directly, and any other binder is
            // wrapped in the proxy.
            return (RemovableAppService)(iin != null && iin instanceof RemovableAppService ? (RemovableAppService)iin : new RemovableAppStub.RemovableAppProxy(obj));
         }
      }

      private static class RemovableAppProxy implements RemovableAppService {
         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         private IBinder remote;

         RemovableAppProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public boolean updateRemovable(String packageName, AppCallback callback, Bundle extras) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.oplus.exsystemservice.removableapp.aidl.IRemovableApp");
               data.writeString(packageName);
               // Writes the callback's binder so the remote side can call back into it.
               data.writeStrongInterface(callback);
               // The Bundle goes out as the int 1 followed by its contents, or as a lone 0 when
               // extras is null.
               ParcelableWriter.writeParcelable(data, extras, 0);
               this.remote.transact(1, data, reply, 0);
               reply.readException();
               // Any non-zero int counts as true: 1 or -1 give true, and only 0 gives false.
               int resultCode = reply.readInt();
               result = false;
               if (resultCode != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }

   public static class ParcelableWriter {
      // Writes a presence flag followed by the parcelable, or just 0 for null
      private static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T parcelable, int flags) {
         if (parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, flags);
         } else {
            parcel.writeInt(0);
         }

      }

      static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
         writeNullableParcelable(parcel, parcelable, flags);
      }
   }
}
