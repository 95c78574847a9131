/*
 * Listener for failed connections that only stores the StatusCallback and the ConnectionCallback
 * it was constructed with.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.ocs.base.common.api.OnConnectionFailedListener;

public final class ConnectionFailureListener implements OnConnectionFailedListener {
    public final StatusCallback client;
    public final ConnectionCallback callback;

    public ConnectionFailureListener(StatusCallback client, ConnectionCallback callback) {
        this.client = client;
        this.callback = callback;
    }
}
