/*
 * Binder interface for the IProcessCallbackAidl descriptor: Stub.asInterface turns an IBinder into
 * this interface, and Proxy wraps a remote binder.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IProcessCallbackAidl extends IInterface {

    public static abstract class Stub extends Binder implements IProcessCallbackAidl {

        public static IProcessCallbackAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInfa = obj.queryLocalInterface("com.oplus.base.aidl.IProcessCallbackAidl");
            // Returns the local object when it implements this interface. Otherwise, including
            // when the local object is of another type, it wraps the binder in a Proxy.
            if (iInfa == null || !(iInfa instanceof IProcessCallbackAidl)) {
                return new Proxy(obj);
            }
            return (IProcessCallbackAidl) iInfa;
        }

        private static class Proxy implements IProcessCallbackAidl {

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
