/*
 * Binds to a service in package com.oplus.battery, using one of two actions depending on
 * useUiService. It wraps the returned binder as a RemoteClientInterface proxy and relays the
 * service's events to a BindServiceListener: onBind on connect, onUnbind on disconnect, and
 * onRefresh whenever the service reports a state change through the registered callback. The query
 * methods forward to the proxy and can only return real data after the connection is up. Before
 * that, they return -100, -1 or null. After unbind the context is cleared, so a later bind fails
 * and returns false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public class RemoteServiceClient {
    private Context appContext = null;
    private RemoteClientInterface remoteService = null;
    private RemoteClientCallback callback = null;
    private BindServiceListener bindListener = null;
    private boolean useUiService = false;
    /**
     * A single final instance is needed because unbindService must receive the same
     * ServiceConnection that bindService was given.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName component, IBinder binder) {
            PhoneManagerLog.debug("RemoteUtils", "mRemoteClientService connect");
            RemoteServiceClient.this.remoteService = RemoteClientInterface.RemoteClientStub.asInterface(binder);
            // Registration needs a non-null proxy, so it is done here, right after the proxy is
            // set, and again on each reconnect.
            RemoteServiceClient.this.registerCallback();
            if (RemoteServiceClient.this.bindListener != null) {
                RemoteServiceClient.this.bindListener.onBind(RemoteServiceClient.this.appContext);
            } else {
                PhoneManagerLog.debug("RemoteUtils", "onServiceConnected() mBindServiceListener null");
            }
        }

        public void onServiceDisconnected(ComponentName component) {
            // This must run before remoteService is cleared, because unregisterCallback skips the
            // remote call when the proxy is null.
            RemoteServiceClient.this.unregisterCallback();
            RemoteServiceClient.this.remoteService = null;
            PhoneManagerLog.debug("RemoteUtils", "mRemoteClientService disconnect");
            if (RemoteServiceClient.this.bindListener != null) {
                RemoteServiceClient.this.bindListener.onUnbind(RemoteServiceClient.this.appContext);
            } else {
                PhoneManagerLog.debug("RemoteUtils", "onServiceDisconnected() mBindServiceListener null");
            }
        }
    };

    public RemoteServiceClient(Context context) {
        this.appContext = context;
    }

    public RemoteServiceClient(Context context, boolean useUiService) {
        this.appContext = context;
        this.useUiService = useUiService;
    }

    /**
     * Returns the result of bindService, or false if anything throws. For example, after unbind,
     * appContext is null and the resulting exception is caught here.
     */
    public boolean bind(BindServiceListener listener) {
        PhoneManagerLog.debug("RemoteUtils", "bindRemoteClientService");
        this.bindListener = listener;
        try {
            Intent intent = new Intent();
            if (this.useUiService) {
                intent.setAction("com.oplus.battery.RemoteUiClientService");
            } else {
                intent.setAction("com.oplus.battery.RemoteClientService");
            }
            intent.setPackage("com.oplus.battery");
            // Flag value 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not
            // running.
            return this.appContext.bindService(intent, this.serviceConnection, 1);
        } catch (Exception exception) {
            PhoneManagerLog.debug("RemoteUtils", exception.toString());
            return false;
        }
    }

    public void unbind() {
        PhoneManagerLog.debug("RemoteUtils", "unBindRemoteClientService()");
        // The listener is cleared first. Callbacks that arrive later find it null and only log,
        // instead of calling onUnbind or onRefresh.
        this.bindListener = null;
        unregisterCallback();
        try {
            this.appContext.unbindService(this.serviceConnection);
        } catch (Exception exception) {
            PhoneManagerLog.debug("RemoteUtils", exception.toString());
        }
        this.appContext = null;
    }

    public void registerCallback() {
        PhoneManagerLog.debug("RemoteUtils", "registerCallback()");
        // The stub is created once and reused, so the same binder object is registered on every
        // reconnect and later unregistered.
        if (this.callback == null) {
            this.callback = new RemoteClientCallback.Stub() {
                // The state value is only logged. The listener gets onRefresh for every value.
                public void onStateChanged(int state) throws RemoteException {
                    PhoneManagerLog.debug("RemoteUtils", "type = " + state);
                    if (RemoteServiceClient.this.bindListener != null) {
                        RemoteServiceClient.this.bindListener.onRefresh(RemoteServiceClient.this.appContext);
                    } else {
                        PhoneManagerLog.debug("RemoteUtils", "registerCallback() mBindServiceListener null");
                    }
                }
            };
        }
        // When not connected, nothing is registered here. onServiceConnected calls this method
        // again once the proxy exists.
        if (this.remoteService != null) {
            try {
                this.remoteService.registerListener(this.callback);
            } catch (RemoteException e) {
                PhoneManagerLog.error("RemoteUtils", e.toString());
            }
        } else {
            PhoneManagerLog.debug("RemoteUtils", "registerCallback() mRemoteClientService null");
        }
    }

    public void unregisterCallback() {
        PhoneManagerLog.debug("RemoteUtils", "unregisterCallback()");
        // Does nothing if no callback was ever created. The callback object is kept after
        // unregistering so it can be registered again.
        if (this.callback != null) {
            if (this.remoteService != null) {
                try {
                    this.remoteService.unregisterListener(this.callback);
                } catch (RemoteException e) {
                    PhoneManagerLog.error("RemoteUtils", e.toString());
                }
            } else {
                PhoneManagerLog.debug("RemoteUtils", "unregisterCallback() mRemoteClientService null");
            }
        }
    }

    /**
     * Returns -100 both when not connected and when getTimestamp throws RemoteException, so
     * callers cannot tell the two cases apart. Unchecked exceptions are not caught and propagate.
     */
    public long getLeftUseTime() {
        long leftUseTime = -100;
        if (this.remoteService == null) {
            PhoneManagerLog.debug("RemoteUtils", "getLeftUseTime() mRemoteClientService null");
            return -100;
        }
        try {
            leftUseTime = this.remoteService.getTimestamp();
        } catch (RemoteException e) {
            PhoneManagerLog.error("RemoteUtils", "getLeftUseTime remote exception");
        }
        PhoneManagerLog.debug("RemoteUtils", "getLeftUseTime() = " + leftUseTime);
        return leftUseTime;
    }

    /**
     * Returns -1 when not connected or when getState throws any Exception. Otherwise it returns
     * the service's state unchanged.
     */
    public int getPowerSaveAdvice() {
        PhoneManagerLog.debug("RemoteUtils", "getPowerSaveAdvice()" + Thread.currentThread());
        int powerSaveAdvice = -1;
        if (this.remoteService == null) {
            PhoneManagerLog.debug("RemoteUtils", "getPowerSaveAdvice() mRemoteClientService null");
            return -1;
        }
        try {
            powerSaveAdvice = this.remoteService.getState();
        } catch (Exception e) {
            PhoneManagerLog.error("RemoteUtils", e.toString());
        }
        PhoneManagerLog.debug("RemoteUtils", "getPowerSaveAdvice() result = " + powerSaveAdvice);
        return powerSaveAdvice;
    }

    /**
     * Returns null both when not connected and on RemoteException, so callers must check for null
     * before reading the Bundle.
     */
    public Bundle getTopThreeSippers() {
        PhoneManagerLog.debug("RemoteUtils", "getTopThreeSippers()" + Thread.currentThread());
        Bundle bundle = null;
        if (this.remoteService == null) {
            PhoneManagerLog.debug("RemoteUtils", "getTopThreeSippers() mRemoteClientService null");
            return null;
        }
        try {
            bundle = this.remoteService.getInfo();
        } catch (RemoteException e) {
            PhoneManagerLog.error("RemoteUtils", e.toString());
        }
        return bundle;
    }
}
