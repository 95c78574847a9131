// Stands in for the trace library's com.oplus.utrace.lib.IUTraceInterface binder interface of the trace service; only a local service object is recognised.
package com.oplus.utrace.lib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUTraceInterface extends IInterface {
    String DESCRIPTOR = "com.oplus.utrace.lib.IUTraceInterface";

    void addTrace(Bundle record) throws RemoteException;

    int addTrace2(Bundle record) throws RemoteException;

    abstract class Stub extends Binder implements IUTraceInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUTraceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IUTraceInterface ? (IUTraceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
