package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.phonemanager.common.BaseApplication;

/**
 * The app scan that other apps ask for through RemoteAppScanService: scan one package and report
 * to the registered AppVirusScanListener. Transaction 1 is scanPackage, 2 registerListener and 3
 * unregisterListener.
 */
public interface AppVirusScanService extends IInterface {

    String DESCRIPTOR = "com.oplus.phonemanager.virusdetect.aidl.IAppVirusScanAbility";

    void scanPackage(String packageName, String callerPkg) throws RemoteException;

    void registerListener(AppVirusScanListener listener) throws RemoteException;

    void unregisterListener() throws RemoteException;

    abstract class Stub extends Binder implements AppVirusScanService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Whether the app of that package may use the service. */
        public abstract boolean isCallerAllowed(String callingPackage);

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A call from an app that none of the calling uid's packages allows is refused before its
         * arguments are read.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 3) {
                return super.onTransact(code, data, reply, flags);
            }
            if (!isCallingUidAllowed()) {
                return false;
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    scanPackage(data.readString(), data.readString());
                    break;
                case 2:
                    registerListener(AppVirusScanListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    unregisterListener();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private boolean isCallingUidAllowed() {
            PackageManager packageManager = BaseApplication.Companion.getAppContext().getPackageManager();
            String[] packages = packageManager.getPackagesForUid(Binder.getCallingUid());
            if (packages == null) {
                return false;
            }
            for (String pkg : packages) {
                if (isCallerAllowed(pkg)) {
                    return true;
                }
            }
            return false;
        }
    }
}
