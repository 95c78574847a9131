/*
 * Binder interface for a remote service that hands out four engine objects by name.
 * Stub.asInterface turns an IBinder into an OcrService: it returns the local object when the
 * binder lives in this process, and a Proxy otherwise. Each Proxy method writes the interface
 * token and the engine name into a Parcel and sends a blocking transaction with its own code (1
 * barcode, 3 text, 4 translate, 5 layout). It then rethrows any remote exception and wraps the
 * returned binder with that engine's asInterface. Any Throwable, including checked ones, leaves
 * the method unchecked through sneakyThrow.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface OcrService extends IInterface {
    public static abstract class Stub extends Binder implements OcrService {
        /**
         * A null binder yields a null service rather than a Proxy.
         */
        public static OcrService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds an object only when one was attached under this descriptor
            // in the same process. In that case calls go straight to it with no Parcel
            // marshalling.
            IInterface localInterface = obj.queryLocalInterface("com.coloros.ocrservice.IOcrService");
            if (localInterface != null && (localInterface instanceof OcrService)) {
                return (OcrService) localInterface;
            }
            // Any other binder, including a remote one, is wrapped so that calls are marshalled
            // across processes.
            return new Proxy(obj);
        }
    
        public static class Proxy implements OcrService {
            private IBinder remote;
    
            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }
    
            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Must equal the descriptor the remote side checks when it reads the call, and matches
             * the string used in asInterface.
             */
            private final static String INTERFACE_TOKEN = "com.coloros.ocrservice.IOcrService";
    
            @Override
            public BarcodeEngine getBarcodeEngine(String engineName) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(INTERFACE_TOKEN);
                        data.writeString(engineName);
                        // Code 1 selects the barcode engine on the remote side, and flags 0 make
                        // this a two-way call that blocks until the reply arrives.
                        remote.transact(1, data, reply, 0);
                        // Rethrows an exception the remote wrote into the reply before the result
                        // is read, so a failed call never returns a half-read binder.
                        reply.readException();
                        return BarcodeEngine.Stub.asInterface(reply.readStrongBinder());
                    } finally {
                        // Recycling in finally returns both parcels to the pool even when transact
                        // or readException throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    // RemoteException and any other Throwable propagate unchanged without a throws
                    // clause on the interface method.
                    throw sneakyThrow(throwable);
                }
            }
    
            @Override
            public TextEngine getTextEngine(String engineName) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(INTERFACE_TOKEN);
                        data.writeString(engineName);
                        // Code 3 must match the remote's numbering for the text engine; 2 is not
                        // used by this proxy.
                        remote.transact(3, data, reply, 0);
                        reply.readException();
                        return TextEngine.Stub.asInterface(reply.readStrongBinder());
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }
    
            @Override
            public PaddleEngine getTranslateEngine(String engineName) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(INTERFACE_TOKEN);
                        data.writeString(engineName);
                        // Code 4 maps to getTranslateEngine, which returns a PaddleEngine built
                        // through PaddleEngineStub.
                        remote.transact(4, data, reply, 0);
                        reply.readException();
                        return PaddleEngine.PaddleEngineStub.asInterface(reply.readStrongBinder());
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }
    
            @Override
            public LayoutEngine getLayoutEngine(String engineName) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(INTERFACE_TOKEN);
                        data.writeString(engineName);
                        remote.transact(5, data, reply, 0);
                        reply.readException();
                        return LayoutEngine.Stub.asInterface(reply.readStrongBinder());
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            // Rethrows checked exceptions such as RemoteException without declaring them
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                // The unchecked cast is erased, so the original throwable is thrown as is. The
                // declared RuntimeException return is never produced; it only lets callers write
                // throw sneakyThrow(...) so the compiler sees the method end.
                throw (T) throwable;
            }
        }
    }

    /**
     * Declaration order here does not set transaction codes; the codes are fixed in each Proxy
     * method.
     */
    BarcodeEngine getBarcodeEngine(String engineName);
    TextEngine getTextEngine(String engineName);
    LayoutEngine getLayoutEngine(String engineName);
    PaddleEngine getTranslateEngine(String engineName);
}
