// Stands in for the OS's com.oplus.app.IOplusProtectConnection binder callback of a freeze-delay request.
package com.oplus.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOplusProtectConnection extends IInterface {
    void onError(int error);

    void onSuccess();

    void onTimeout();

    abstract class Stub extends Binder implements IOplusProtectConnection {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
