package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.coloros.phonemanager.safesdk.aidl.VirusScanEntity;

/**
 * The virus scan service that other apps bind: they register a listener (s1), take it back (o0)
 * and ask for the current scan's state (M1).
 */
public interface RemoteVirusScanService extends IInterface {
    String DESCRIPTOR = "com.coloros.phonemanager.safesdk.aidl.IVirusScanService";

    void s1(RemoteVirusScanListener scanListener) throws RemoteException;

    void o0(RemoteVirusScanListener scanListener) throws RemoteException;

    VirusScanEntity M1() throws RemoteException;

    abstract class a extends Binder implements RemoteVirusScanService {
        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    s1(RemoteVirusScanListener.a.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 1:
                    o0(RemoteVirusScanListener.a.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                default:
                    VirusScanEntity entity = M1();
                    reply.writeNoException();
                    reply.writeTypedObject(entity, 0);
                    break;
            }
            return true;
        }
    }
}
