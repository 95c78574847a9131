/*
 * Provider of a Deferred WorkManager: get reads a Context from contextProvider on every call and
 * passes it to provideWorkManager, which requests the WorkManager asynchronously from
 * WorkManagerModule and returns it through Preconditions2.checkNotNull.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import androidx.work.WorkManager;

import com.avast.android.burger.internal.dagger.WorkManagerModule;

public final class WorkManagerProvider implements Provider2<Deferred<WorkManager>> {
  public final ContextProvider3<Context> contextProvider;

  public WorkManagerProvider(ContextProvider3<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static WorkManagerProvider create(ContextProvider3<Context> contextProvider) {
    return new WorkManagerProvider(contextProvider);
  }

  public static Deferred<WorkManager> provideWorkManager(Context context) {
    return Preconditions2.checkNotNull(WorkManagerModule.INSTANCE.getWorkManagerAsync(context));
  }

  @Override
  public Deferred<WorkManager> get() {
    return provideWorkManager(contextProvider.get());
  }
}
