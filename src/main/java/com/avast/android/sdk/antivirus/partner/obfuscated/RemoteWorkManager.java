/*
 * Abstract contract for enqueueing work requests, enqueueing uniquely named work, cancelling work
 * by tag and setting progress data for a work id, each returning a ListenableFuture. getInstance
 * throws IllegalStateException, rather than returning null, when no instance is found from the
 * context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import androidx.work.Data;
import androidx.work.impl.l;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public abstract class RemoteWorkManager {
    protected RemoteWorkManager() {
    }

    public static RemoteWorkManager getInstance(Context context) {
        RemoteWorkManager workManager = l.r(context).u();
        if (workManager != null) {
            return workManager;
        } else {
            throw new IllegalStateException("Unable to initialize RemoteWorkManager");
        }
    }

    public abstract ListenableFuture<Void> enqueue(androidx.work.h workRequest);

    public abstract ListenableFuture<Void> enqueueUniqueWork(String workName, UniqueWorkRequest request);

    public abstract ListenableFuture<Void> cancelAllWorkByTag(String tag);

    public abstract ListenableFuture<Void> setProgress(UUID uuid, Data data);
}
