/*
 * Scans a newly installed app as a WorkManager job and reports the outcome to a subclass. doWork
 * reads the package name from the input data, looks the package up, and hands its APK to
 * AvSdk.scan. If the name is valid, onScanStarted is called first, followed by exactly one of
 * onScanComplete or onScanFailed. A missing package, an uninitialized engine or a null scan result
 * all count as failure.
 */
package com.avast.android.sdk.antivirus.shield.appinstallshield;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.avast.android.sdk.antivirus.partner.AvSdk;
import com.avast.android.sdk.antivirus.partner.obfuscated.Loggers;

import java.io.File;
import java.util.List;

public abstract class AppInstallShieldWorker extends Worker {

    public AppInstallShieldWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Flags 0 ask for the basic PackageInfo only. A package that is not installed makes
     * getPackageInfo throw NameNotFoundException, which is turned into null here.
     */
    @Nullable
    public final PackageInfo findPackageInfo(@NonNull PackageManager packageManager, @NonNull String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns null when the package is gone, so doWork reports it as a failed scan. Otherwise the
     * APK at applicationInfo.sourceDir is scanned together with its PackageInfo.
     */
    @Nullable
    public final List scanPackage(@NonNull String packageName) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        PackageInfo packageInfo = findPackageInfo(packageManager, packageName);
        if (packageInfo == null) {
            return null;
        }

        // 34 is the engine's scan flag set for an installed package
        return AvSdk.scan(getApplicationContext(),
                null,
                new File(packageInfo.applicationInfo.sourceDir),
                packageInfo,
                34);
    }

    @NonNull
    @Override
    public Result doWork() {
        String packageName = getInputData().getString("packageName");
        // A null or empty name ends the job before any callback runs, so subclasses never see an
        // invalid package name.
        if (packageName == null || packageName.isEmpty()) {
            // invalid data received in worker, we should not try again
            return Result.failure();
        }

        onScanStarted(packageName);

        List result = null;
        // When the engine is not initialized, result stays null and the run goes down the same
        // failure path as a missing package.
        if (AvSdk.isInitialized()) {
            result = scanPackage(packageName);
        } else {
            Loggers.engineLogger.warn("Engine was not initialized.");
        }

        if (result != null) {
            onScanComplete(packageName, result);
            return Result.success();
        } else {
            onScanFailed(packageName);
            return Result.failure();
        }

    }

    public abstract void onScanStarted(@NonNull String packageName);

    public abstract void onScanComplete(@NonNull String packageName, @NonNull List scanResult);

    public abstract void onScanFailed(@NonNull String packageName);
}
