/*
 * Keeps the APC package database and MavapiAPC.avkccert in step with app install and uninstall
 * events. Callers pass each event to onAppModified, which packs the name and action into an Intent
 * and queues it for this service. onHandleWork then runs synchronizePackageInfo in the background.
 * MavapiAPC.apcDb must already be set, or the event is logged and dropped. Any exception during
 * syncing is caught and logged, so a failed event is not retried.
 */
package com.brarilia.mavapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.brarilia.mavapi.apc.db.ApcPackageEntry;

/**
 * A {@link JobIntentService} to execute package install/uninstall events.
 */
public class APCPackageObserver
        extends JobIntentService {
    /**
     * Every enqueue for this service passes the same job id, as JobIntentService needs for each
     * service class.
     */
    private static final int JOB_ID = 1001;
    public static String EXTRA_PACKAGE_NAME = "extra_package_name";
    public static String EXTRA_PACKAGE_ACTION = "extra_package_action";
    private static final String LOG_TAG = APCPackageObserver.class.getName();

    /**
     * action is expected to be Intent.ACTION_PACKAGE_ADDED or ACTION_PACKAGE_REMOVED. Any other
     * value is queued but only logged when handled.
     */
    public static void onAppModified(@NonNull Context context, @NonNull String packageName, @NonNull String action) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_PACKAGE_ACTION, action);

        enqueueWork(context, APCPackageObserver.class, JOB_ID, intent);
    }

    /**
     * Can be called directly, in which case the database work runs on the caller's thread.
     */
    public static void synchronizePackageInfo(@NonNull Context context, @NonNull Intent intent) {
        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        String action = intent.getStringExtra(EXTRA_PACKAGE_ACTION);

        // Check input intent fields
        if (packageName == null || action == null) {
            Log.e(LOG_TAG, "Bad Intent. Missing either " + EXTRA_PACKAGE_NAME + " or " + EXTRA_PACKAGE_ACTION);
            return;
        }

        // Is APC file scanning functioning
        if (MavapiAPC.apcDb == null) {
            Log.e(LOG_TAG, "MavapiAPC is not initialized");
            return;
        }

        try {
            Log.d(LOG_TAG, "Received action '" + action + "' for package '" + packageName + "'");
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    // A one-element array is built because the DAO insert takes an array of
                    // entries.
                    ApcPackageEntry[] apcPackageEntries = new ApcPackageEntry[1];

                    final PackageManager packageManager = context.getPackageManager();
                    // GET_SIGNING_CERTIFICATES lets the entry and avkccert see the signing data.
                    // If the package has already been removed, NameNotFoundException reaches the
                    // outer catch and nothing is written.
                    final PackageInfo packageInfo = packageManager.getPackageInfo(
                            packageName,
                            PackageManager.GET_SIGNING_CERTIFICATES);

                    apcPackageEntries[0] = ApcPackageEntry.fromPackageInfo(
                            context,
                            packageManager,
                            packageInfo);
                    // The database insert comes first, so if it throws, avkccert is not updated
                    // for this package.
                    MavapiAPC.apcDb.packageDao().insert(apcPackageEntries);
                    MavapiAPC.avkccert.addPackage(packageInfo);
                    break;

                case Intent.ACTION_PACKAGE_REMOVED:
                    // Removal needs only the name, because the package's info can no longer be
                    // queried.
                    MavapiAPC.apcDb.packageDao().delete(packageName);
                    MavapiAPC.avkccert.removePackage(packageName);
                    break;

                default:
                    Log.w(LOG_TAG, "Unknown action: '" + action + "'");
                    break;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unexpected error: ", e);
        }
    }

    /**
     * Entry point for this {@link JobIntentService} class.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        // Uses the application context, as onAppModified callers might pass any context.
        synchronizePackageInfo(getApplicationContext(), intent);
    }
}
