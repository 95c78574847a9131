/*
 * Client side of a Binder interface for a remote AI service. asInterface turns an IBinder into an
 * AiService: either the object already living in this process, or an AiServiceProxy that marshals
 * each call into a Parcel transaction. Both calls send the ParamPackage behind a null marker. They
 * then read the remote exception slot, then the return value, then an optional updated
 * ParamPackage that is copied back into the caller's object. Parcels are obtained per call and
 * recycled in finally, and any Throwable reaches the caller unchanged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.aiunit.core.ParamPackage;

public interface AiService extends IInterface {
    /**
     * Sent as transaction code 2; the remote side may also write changes back into paramPackage.
     */
    int getResultCode(ParamPackage paramPackage);

    /**
     * Sent as transaction code 5; the reply carries a binder for the returned service and may also
     * update paramPackage.
     */
    AiRemoteService executeTask(ParamPackage paramPackage);

    abstract class AiServiceStub extends Binder implements AiService {

        /**
         * A null binder yields null. A same-process implementation found under the descriptor is
         * returned directly, so its calls skip marshalling; any other binder gets a new proxy.
         */
        public static AiService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.oplus.aiunit.core.IService");
            if (iInterface == null || !(iInterface instanceof AiService)) {
                return new AiServiceProxy(binder);
            }
            return (AiService) iInterface;
        }

        public static class AiServiceProxy implements AiService {
            private IBinder binder;

            public AiServiceProxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public int getResultCode(ParamPackage paramPackage) {
                try {
                    int readInt;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.oplus.aiunit.core.IService");
                        AiParcelWriter.writeParcelable(data, paramPackage, 0);
                        this.binder.transact(2, data, reply, 0);
                        reply.readException();
                        readInt = reply.readInt();
                        // A nonzero marker after the result means the service wrote back the
                        // ParamPackage, which is read into the caller's object in place. It must
                        // be read after the int result to match the reply layout.
                        if (reply.readInt() != 0) {
                            paramPackage.readFromParcel(reply);
                        }
                        return readInt;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    // rethrow never returns. The throw keyword only tells the compiler this branch
                    // ends, so a RemoteException escapes without being declared.
                    throw rethrow(thrown);
                }
            }

            @Override
            public AiRemoteService executeTask(ParamPackage paramPackage) {
                try {
                    AiRemoteService result;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.oplus.aiunit.core.IService");
                        AiParcelWriter.writeParcelable(data, paramPackage, 0);
                        this.binder.transact(5, data, reply, 0);
                        reply.readException();
                        // The binder is wrapped before the write-back marker is read, matching the
                        // order of the reply.
                        result = AiRemoteService.AiRemoteServiceStub.asInterface(reply.readStrongBinder());
                        if (reply.readInt() != 0) {
                            paramPackage.readFromParcel(reply);
                        }
                        return result;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions such as RemoteException without declaring them
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    class AiParcelWriter {
        public static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            writeNullableParcelable(parcel, parcelable, flags);
        }

        /**
         * Writes 1 followed by the object's contents, or a lone 0 for null, so the receiver reads
         * the int first to know whether contents follow.
         */
        private static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
