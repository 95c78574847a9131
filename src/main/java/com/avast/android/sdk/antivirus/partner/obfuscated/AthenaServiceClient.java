/*
 * Reads the current memory expansion size from an external bound service once and hands it to
 * MemoryInfoHelper. bindService targets the newer component and falls back to the older one when
 * no service resolves for it. The system then calls onServiceConnected, which stores the proxy,
 * sets the connected flag, queries getExpandSize, pushes the result and unbinds straight away. The
 * connected flag is the shared state: unbindService acts only while it is true, and a disconnect
 * or a dead binding clears it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.oplus.phonemanager.idleoptimize.optimize.MemoryInfoHelper;

public class AthenaServiceClient {
    private Context context;
    private boolean connected = false;
    private AthenaService service = null;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PhoneManagerLog.debug("AthenaServiceClient", "onServiceConnected:" + service);
            AthenaServiceClient.this.service = AthenaService.Stub.asInterface(service);
            AthenaServiceClient.this.connected = true;
            // connected must already be true for the unbind on the next line, because
            // unbindService does nothing while the flag is false.
            MemoryInfoHelper.updateExpandMemory(AthenaServiceClient.this.context, AthenaServiceClient.this.getExpandSize());
            AthenaServiceClient.this.unbindService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PhoneManagerLog.debug("AthenaServiceClient", "onServiceDisconnected:" + name);
            cleanup();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            PhoneManagerLog.debug("AthenaServiceClient", "onBindingDied:" + name);
            cleanup();
        }

        private void cleanup() {
            PhoneManagerLog.debug("AthenaServiceClient", "cleanup");
            AthenaServiceClient.this.connected = false;
        }
    };

    public AthenaServiceClient(Context context) {
        this.context = context;
    }

    public void bindService() {
        Intent bindIntent = new Intent();
        bindIntent.setComponent(new ComponentName("com.oplus.athena", "com.oplus.athena.client.AthenaService"));
        // Fall back to the older service location
        if (!AppLabels.hasServiceForIntent(this.context, bindIntent)) {
            bindIntent.setComponent(new ComponentName("com.oplus.athena", "com.oplus.athena.workflow.AthenaService"));
        }
        // Nothing more happens here, because the work runs in onServiceConnected; if no binding is
        // made, no size is ever pushed.
        this.context.bindService(bindIntent, this.connection, Context.BIND_AUTO_CREATE);
        PhoneManagerLog.debug("AthenaServiceClient", " bind service ");
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void unbindService() {
        if (isConnected()) {
            this.context.unbindService(this.connection);
            PhoneManagerLog.debug("AthenaServiceClient", "unBindService()");
        }
    }

    /**
     * Needs the proxy that onServiceConnected sets. Returns 0 when expansion is off or the remote
     * call throws RemoteException; otherwise it returns the service's current size.
     */
    public int getExpandSize() {
        int size = 0;
        try {
            if (this.service.isMemoryExpandEnabled()) {
                size = this.service.getCurrentExpandSize();
                PhoneManagerLog.debug("AthenaServiceClient", "getMemoryInfo:getCurrentExpandSize(): " + size);
            }
        } catch (RemoteException e) {
            PhoneManagerLog.debug("AthenaServiceClient", "getCurrentExpandSize():" + e.getMessage());
        }
        return size;
    }
}
