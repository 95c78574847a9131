/*
 * Runs a virus-definitions update as a WorkManager job and reports it through abstract callbacks.
 * doWork first requires an initialized AvSdk, then asks the subclass whether the active network is
 * good enough. Only then does it run the updater, which sends progress to onUpdateProgress.
 * onUpdateResult receives a report on every path except a retry, and the last update time is
 * stored after each real update attempt.
 */
package com.avast.android.sdk.antivirus.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.avast.android.sdk.antivirus.partner.AvSdk;
import com.avast.android.sdk.antivirus.partner.obfuscated.Loggers;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateReport;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateReports;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateSettings;
import com.avast.android.sdk.antivirus.partner.scan.UpdateErrorCode;
import com.avast.android.sdk.antivirus.partner.scan.ScanException;
import com.avast.android.sdk.antivirus.partner.scan.DefinitionsUpdateStatus;

import java.util.Calendar;

public abstract class UpdateWorker extends Worker {

    public UpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Loggers.updateLogger.debug("UpdateWorker doWork");
        if (!AvSdk.isInitialized()) {
            // A missing SDK is reported as an error report and ends with failure, which
            // WorkManager does not retry.
            UpdateReport result = UpdateReports.fromError(ScanException.create(UpdateErrorCode.ERROR_NOT_INITIALIZED));
            onUpdateResult(result);
            return Result.failure();
        }

        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //noinspection deprecation
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // The network policy is left to the subclass, for example Wi-Fi only. activeNetwork is
        // null when there is no active network.
        boolean networkAvailable = isNetworkAvailable(activeNetwork);
        if (!networkAvailable) {
            // getRunAttemptCount starts at 0. Runs with counts 0, 1 and 2 return retry, and the
            // run with count 3 reports ERROR_MAX_RETRY. That gives four attempts in total.
            if (getRunAttemptCount() >= 3) {
                // we tried several times in vain; let's stop trying
                UpdateReport result = UpdateReports.fromError(ScanException.create(UpdateErrorCode.ERROR_MAX_RETRY));
                onUpdateResult(result);
                return Result.failure();
            }

            // We can retry it later
            return Result.retry();
        }

        onUpdateStarted();
        // The update blocks this worker thread, and its progress is forwarded as (read, total)
        // through the method reference.
        UpdateReport result = AvSdk.INSTANCE.getCore().getUpdater().update(getApplicationContext(), this::onUpdateProgress);
        onUpdateResult(result);

        // Store last update time
        UpdateSettings.get(getApplicationContext()).setLastUpdateTime(Calendar.getInstance().getTimeInMillis());

        // Only RESULT_SUCCEEDED maps to success. Every other status fails, even though the update
        // time above has already been written.
        if (DefinitionsUpdateStatus.RESULT_SUCCEEDED == result.status) {
            return Result.success();
        }

        return Result.failure();
    }

    public abstract void onUpdateStarted();

    public abstract void onUpdateProgress(long read, long total);

    public abstract void onUpdateResult(UpdateReport updateResult);

    public abstract boolean isNetworkAvailable(@Nullable NetworkInfo activeNetwork);

}
