package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public class SyncEnqueuer implements TaskStarter {
    @Override
    public ListenableFuture<Void> start(Context context, UUID uuid, TaskPayload payload) {
        // Enqueues the payload as unique work through RemoteWorkManager under the UUID's string
        // form, and returns that future.
        return RemoteWorkManager.getInstance(context).enqueueUniqueWork(uuid.toString(), payload);
    }
}
