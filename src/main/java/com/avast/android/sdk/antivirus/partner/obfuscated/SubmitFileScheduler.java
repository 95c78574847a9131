/*
 * Enqueues SubmitFileWorker through WorkManager, passing guid, API key and product brand as input
 * Data. Each request waits three minutes first and retries with linear backoff. It is unique work
 * named SubmitFileWorker under KEEP, so a call while one is pending or running adds nothing. The
 * constructor rejects null arguments and resolves the WorkManager once, from the given Context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.avast.android.sdk.antivirus.communityiq.internal.submit.scheduling.SubmitFileWorker;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Enqueues the file submission worker as unique work on an unmetered network.
 */
public final class SubmitFileScheduler {
  /**
   * Companion holds no members; its marker constructor only delegates to the plain one.
   */
  public static final Companion Companion = new Companion(null);
  public final WorkManager workManager;
  public final String guid;
  public final String apiKey;
  public final String productBrand;
  public final Context context;

  public SubmitFileScheduler(String guid, String apiKey, String productBrand, Context context) {
    // Each check throws on a null argument before any field is set.
    Intrinsics.checkNotNullParameter(guid, "guid");
    Intrinsics.checkNotNullParameter(apiKey, "apiKey");
    Intrinsics.checkNotNullParameter(productBrand, "productBrand");
    Intrinsics.checkNotNullParameter(context, "context");

    this.guid = guid;
    this.apiKey = apiKey;
    this.productBrand = productBrand;
    this.context = context;

    WorkManager manager = WorkManager.getInstance(context);
    Intrinsics.checkNotNullExpressionValue(manager, "getInstance(context)");
    this.workManager = manager;
  }

  public final void enqueueSubmission() {
    Data.Builder dataBuilder = new Data.Builder();

    // The pairs become the worker's input under the keys guid, api_key and product_brand.
    Pair[] inputMap = {new Pair("guid", guid), new Pair("api_key", apiKey), new Pair("product_brand", productBrand)};
    for(Pair pair : inputMap) {
      dataBuilder.put((String) pair.getFirst(), pair.getSecond());
    }
    Data data = dataBuilder.build();
    Intrinsics.checkNotNullExpressionValue(data, "dataBuilder.build()");

    OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(SubmitFileWorker.class)
            .setInputData(data)
            .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build())
            .setInitialDelay(3L, TimeUnit.MINUTES);

    // Linear backoff adds three minutes per attempt, so retries wait 3, then 6, then 9 minutes.
    OneTimeWorkRequest work = request.setBackoffCriteria(DEFAULT_BACKOFF_POLICY, 3L, TimeUnit.MINUTES).build();

    // KEEP leaves an already pending or running request in place and drops this one.
    workManager.enqueueUniqueWork("SubmitFileWorker", ExistingWorkPolicy.KEEP, work);
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Backoff policy given to every submission request built by enqueueSubmission.
   */
  public static final BackoffPolicy DEFAULT_BACKOFF_POLICY = BackoffPolicy.LINEAR;
}
