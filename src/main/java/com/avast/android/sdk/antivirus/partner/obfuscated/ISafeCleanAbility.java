/*
 * Binder IPC contract for a remote cleaning service. Calls start and stop scans and cleans with
 * listener callbacks, push trash data, and read clean results, cache sizes and scan state. On the
 * service side, Stub registers itself under the interface descriptor, and onTransact decodes call
 * codes 1 to 9 and dispatches them to the abstract methods. asInterface returns that object
 * directly within the same process, or else wraps the binder in Proxy. Proxy writes the descriptor
 * token and the arguments, transacts with the matching code and reads the reply. The codes and
 * argument order must match on both sides, or calls are misread.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.coloros.phonemanager.safesdk.aidl.TrashInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ISafeCleanAbility extends IInterface {
    void clearItems(SafeCleanScanListener callback, int[] itemTypes, String pkgName) throws RemoteException;

    Map getCacheSizes() throws RemoteException;

    Map getCleanResults() throws RemoteException;

    boolean isScanRunning() throws RemoteException;

    void registerCallback(SafeCleanAbilityCleanListener callback) throws RemoteException;

    void release() throws RemoteException;

    void setCleanupData(int trashType, List<TrashInfo> data) throws RemoteException;

    void startClean(SafeCleanScanListener callback, String pkgName) throws RemoteException;

    void stopScan() throws RemoteException;

    /**
     * Writes a list in the layout that createTypedArrayList reads: the size (-1 for null), then a
     * 1 marker plus the item for each element, or 0 for a null element.
     */
    class ParcelUtils {
        static void writeParcelableList(Parcel dest, List list, int flags) {
            ParcelUtils.writeList(dest, list, flags);
        }

        private static <T extends Parcelable> void writeList(Parcel dest, List<T> val, int flags) {
            if(val == null) {
                // -1 keeps a null list distinct from an empty one, which is written as 0.
                dest.writeInt(-1);
            }
            else {
                int size = val.size();
                dest.writeInt(size);
                for(int i = 0; i < size; ++i) {
                    ParcelUtils.writeParcelable(dest, val.get(i), flags);
                }
            }
        }

        private static <T extends Parcelable> void writeParcelable(Parcel dest, T val, int flags) {
            if(val != null) {
                dest.writeInt(1);
                val.writeToParcel(dest, flags);
                return;
            }

            dest.writeInt(0);
        }
    }

    public abstract class Stub extends Binder implements ISafeCleanAbility {

        public Stub() {
            super();
            // Registering under the descriptor lets queryLocalInterface find this object in the
            // same process, so asInterface can skip the proxy.
            this.attachInterface(this, "com.coloros.clear.aidl.service.ISafeCleanAbility");
        }

        public static ISafeCleanAbility asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.coloros.clear.aidl.service.ISafeCleanAbility");
            // In-process callers get the object itself, and their calls are plain method calls
            // with no parceling.
            if (local instanceof ISafeCleanAbility) {
                return (ISafeCleanAbility) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the token; enforceInterface throws SecurityException when
            // it does not match the descriptor.
            if(code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.coloros.clear.aidl.service.ISafeCleanAbility");
            }

            // INTERFACE_TRANSACTION falls outside the call range and is answered with the
            // descriptor alone.
            if(code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.coloros.clear.aidl.service.ISafeCleanAbility");
                return true;
            }

            switch(code) {
                case 1: {
                    // Reads in the order Proxy.startClean writes: the listener binder first, then
                    // the package name.
                    this.startClean(SafeCleanScanListener.Stub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    this.stopScan();
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    // Reads the type before the list, matching Proxy.setCleanupData.
                    int gather = data.readInt();
                    ArrayList<TrashInfo> trashInfos = data.createTypedArrayList(TrashInfo.CREATOR);
                    this.setCleanupData(gather, trashInfos);
                    reply.writeNoException();
                    // After the call, writes the list back into the reply; flag 1 is
                    // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    ParcelUtils.writeParcelableList(reply, trashInfos, 1);
                    return true;
                }
                case 4: {
                    this.registerCallback(SafeCleanAbilityCleanListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    Map results = this.getCleanResults();
                    reply.writeNoException();
                    // Proxy reads this map back with readHashMap.
                    reply.writeMap(results);
                    return true;
                }
                case 7: {
                    this.clearItems(SafeCleanScanListener.Stub.asInterface(data.readStrongBinder()), data.createIntArray(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    Map sizes = this.getCacheSizes();
                    reply.writeNoException();
                    reply.writeMap(sizes);
                    return true;
                }
                case 9: {
                    // The boolean travels as an int, 1 or 0; Proxy treats any nonzero value as
                    // true.
                    int running = this.isScanRunning() ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(running);
                    return true;
                }
                default: {
                    // Other codes go to Binder's default handling, which covers system codes and
                    // returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ISafeCleanAbility {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every request starts with the token that onTransact checks.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken("com.coloros.clear.aidl.service.ISafeCleanAbility");
                return data;
            }

            /** Sends the call and returns the reply, its exception read; the caller recycles it. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make a blocking two-way call that returns only once the reply has
                    // been filled.
                    remote.transact(code, data, reply, 0);
                    // readException rethrows any exception the service side wrote into the reply.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // The reply is recycled here only on failure; on success the caller owns it
                    // and must recycle it.
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is always recycled, so callers must not touch it after
                    // call().
                    data.recycle();
                }
            }

            private static IBinder binderOf(IInterface listener) {
                // A null listener is sent as a null binder, which Stub.asInterface on the service
                // side turns back into null.
                return listener != null ? listener.asBinder() : null;
            }

            @Override
            public void startClean(SafeCleanScanListener callback, String pkgName) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(binderOf(callback));
                data.writeString(pkgName);
                // The reply holds only the exception header, so it is recycled at once.
                call(1, data).recycle();
            }

            @Override
            public void stopScan() throws RemoteException {
                call(2, request()).recycle();
            }

            @Override
            public void setCleanupData(int trashType, List<TrashInfo> infoList) throws RemoteException {
                Parcel data = request();
                data.writeInt(trashType);
                // writeTypedList matches createTypedArrayList on the service side.
                data.writeTypedList(infoList);
                call(3, data).recycle();
            }

            @Override
            public void registerCallback(SafeCleanAbilityCleanListener callback) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(binderOf(callback));
                call(4, data).recycle();
            }

            @Override
            public void release() throws RemoteException {
                call(5, request()).recycle();
            }

            @Override
            public Map getCleanResults() throws RemoteException {
                Parcel reply = call(6, request());
                // The map must be read before recycle, since recycling releases the reply's
                // contents.
                Map results = reply.readHashMap(getClass().getClassLoader());
                reply.recycle();
                return results;
            }

            @Override
            public void clearItems(SafeCleanScanListener callback, int[] itemTypes, String pkgName) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(binderOf(callback));
                // writeIntArray pairs with createIntArray; a null array is sent as length -1.
                data.writeIntArray(itemTypes);
                data.writeString(pkgName);
                call(7, data).recycle();
            }

            @Override
            public Map getCacheSizes() throws RemoteException {
                Parcel reply = call(8, request());
                Map sizes = reply.readHashMap(getClass().getClassLoader());
                reply.recycle();
                return sizes;
            }

            @Override
            public boolean isScanRunning() throws RemoteException {
                Parcel reply = call(9, request());
                boolean running = reply.readInt() != 0;
                reply.recycle();
                return running;
            }
        }
    }
}
