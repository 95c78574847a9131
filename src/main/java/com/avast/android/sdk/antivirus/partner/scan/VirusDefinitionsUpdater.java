/*
 * Runs one virus definitions update at a time: update takes a process-wide non-blocking lock,
 * runUpdate tries the servers from UpdateServerResolver in turn with one shared UpdatePackage
 * until a download and engine registration succeed, and the lock and temp files are released at
 * the end. Progress is reported on a 0 to 100 scale, with the downloader's own progress mapped
 * into 20 to 60. Engine registration holds every permit of downloadPermits, so it waits for
 * downloads that hold a permit and blocks new ones. cancel works through the volatile flags and
 * the downloader, and checkForUpdate compares local and remote definition hashes.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.AlfLogger;
import com.avast.android.sdk.antivirus.partner.obfuscated.CodeUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigProvider;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileUtils;
import com.avast.android.sdk.antivirus.partner.ProgressObserver;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultHolder;
import com.avast.android.sdk.antivirus.partner.obfuscated.ServerPaths;
import com.avast.android.sdk.antivirus.partner.obfuscated.TempFileCleaner;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateReport;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateReports;

import java.io.File;
import java.util.concurrent.Semaphore;

public class VirusDefinitionsUpdater {

    public static final int MAX_PERMITS = Integer.MAX_VALUE;
    /**
     * Static with one permit, so only one update runs across all instances in the process.
     */
    public static Semaphore updateLock = new Semaphore(1, true);
    public static Semaphore downloadPermits = new Semaphore(MAX_PERMITS, true);

    public UpdateServerResolver sources;
    public VirusDefinitionsDownloader downloader;
    /**
     * Both flags are reset when the update lock is taken and when it is released; runUpdate reads
     * cancelRequested only between servers.
     */
    public volatile boolean cancelRequested = false;
    public volatile boolean updateInProgress = false;

    public VirusDefinitionsUpdater(UpdateServerResolver sources, VirusDefinitionsDownloader downloader) {
        this.sources = sources;
        this.downloader = downloader;
    }

    /**
     * Acquires a single download permit. We use Integer.MAX_VALUE permits in the pool.
     * During the file registration all permits are acquired, so no other file downloads can acquire permit and
     * begin downloading (as passing to scan engine is in execution).
     * By doing so, only one file registration can be executed simultaneously.
     * Method gains two advantages:
     * - multiple file downloads can still occur in parallel
     * - there cannot be multiple file access in scan engine
     */
    public static void acquireDownloadPermit() {
        downloadPermits.acquireUninterruptibly();
    }

    public static void reportProgress(ProgressObserver progressListener, int percent) {
        if (progressListener != null) {
            progressListener.onProgressChanged(percent, 100);
        }
    }

    /**
     * Releases previously acquired download permit.
     */
    public static void releaseDownloadPermit() {
        // Call once per acquireDownloadPermit so the pool returns to MAX_PERMITS, which
        // registration has to take in full.
        downloadPermits.release();
    }

    public final UpdateReport runUpdate(Context context, final ProgressObserver progressListener) {
        UpdateReport result = null;
        // getDir creates the private upd_data folder if needed; each update is stored as a
        // subfolder in it, and the folder picked by getLatestUpdateDir is the local copy the
        // package is built from.
        File virusDefinitionsDir = context.getDir("upd_data", Context.MODE_PRIVATE);
        File latestVirusDefinitionsDir = FileUtils.getLatestUpdateDir(context, virusDefinitionsDir);
        HashedName virusDefinitionsHashedName = ConfigProvider.getVirusDefinitionsInfo();

        final UpdatePackage pack;

        try {
            if (virusDefinitionsHashedName == null) {
                AlfLogger.LOGGER.warn("Failed to get virus definitions info.");

                return UpdateReports.fromError(ScanException.create(UpdateErrorCode.ERROR_INITIALIZATION_FAILED, "Failed to get virus definitions info."));
            }

            // The package is built once, before the loop, and reused for every server, so entries
            // and revision set during a failed attempt carry into the next.
            pack = UpdatePackage.builder()
                    .setFormat(virusDefinitionsHashedName.getHash())
                    .setDirectory(latestVirusDefinitionsDir)
                    .build();
        } catch (ScanException e) {
            AlfLogger.LOGGER.warnWithCause(e, "Failed to initialize data set for virus definitions updates.");

            return UpdateReports.fromError(e);
        }

        for (ServerPaths sp : sources.getServers()) {
            AlfLogger.LOGGER.debug("Virus definitions from %s", sp.getValue());

            // Cancel is checked only here, between servers; a cancel during a download reaches the
            // downloader directly.
            if (cancelRequested) {
                AlfLogger.LOGGER.warn("Virus definitions update cancelled");

                result = UpdateReports.fromError(ScanException.create(UpdateErrorCode.ERROR_ABORTED, "Virus definitions update cancelled"));

                break;
            }

            File tempDirForDefinitions = null;

            try {
                reportProgress(progressListener, 20);

                ProgressObserver downloadProgressListener = new ProgressObserver() {
                    @Override
                    public void onProgressChanged(long current, long total) {
                        // Maps download progress into 20 to 60: current 50 of total 100 gives 20 +
                        // round(40 × 0.5) = 40.
                        reportProgress(progressListener, 20 + Math.round(40 * ((float) current / total)));
                    }
                };

                tempDirForDefinitions = downloader.downloadUpdate(virusDefinitionsDir, pack, sp.getValue(), downloadProgressListener);

                reportProgress(progressListener, 60);

                // Taking the whole pool waits until every download permit is returned and stops
                // new downloads while the engine is re-registered; the finally returns all permits
                // even if registration throws.
                downloadPermits.acquireUninterruptibly(MAX_PERMITS);
                try {
                    result = downloader.registerScanEngine(context);
                } finally {
                    downloadPermits.release(MAX_PERMITS);
                }

                reportProgress(progressListener, 70);
            } catch (ScanException e) {
                result = UpdateReports.fromError(e);
            }

            // Statistics are built from the package after every attempt, whether it failed or not.
            result.statistics = UpdateStatisticsFactory.createStatistics(pack);

            // Anything but success or up-to-date counts as failure: the new folder, which exists
            // only when the download worked and registration did not, is removed, and after a
            // one-second pause the next server is tried. After the last server, its error is what
            // gets returned.
            if (!DefinitionsUpdateStatus.RESULT_SUCCEEDED.equals(result.status) && !DefinitionsUpdateStatus.RESULT_UP_TO_DATE.equals(result.status)) {
                if (tempDirForDefinitions != null) {
                    AlfLogger.LOGGER.warnWithCause(result.error, "Deleting directory after unsuccessful downloading of virus definitions: %s", tempDirForDefinitions.getAbsolutePath());
                    FileUtils.deleteRecursively(tempDirForDefinitions);
                }

                try {
                    // sleep before retrying
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                AlfLogger.LOGGER.warn("Virus definitions retry start...");
            } else {
                if (tempDirForDefinitions != null) {
                    AlfLogger.LOGGER.info("Cleaning up after successful diff update registering - keeping latest update dir: %s", tempDirForDefinitions.getAbsolutePath());
                    // Deletes every other folder in upd_data, keeping only the one just
                    // registered.
                    FileUtils.deleteOtherDirs(virusDefinitionsDir, tempDirForDefinitions.getName());
                }

                reportProgress(progressListener, 80);

                // The new definitions name is the manifest version recorded in downloadUpdate,
                // formatted by CodeUtils.
                result.virusDefinitions = new HashedName.Builder()
                        .withName(CodeUtils.formatCode(pack.getRevision()))
                        .build();

                break;
            }
        }

        // With an empty server list the loop never runs and null is returned.
        reportProgress(progressListener, 90);

        return result;
    }

    /**
     * Performs update.
     * Checks for current version, gets hashes and downloads file updates.
     */
    public UpdateReport update(Context context, final ProgressObserver progressListener) {
        // Does not wait: if another update holds the lock, RESULT_IN_PROGRESS is returned at once.
        if (!tryAcquireUpdateLock()) {
            AlfLogger.LOGGER.debug("Update already in progress, ignore this time.");

            return UpdateReports.fromResult(DefinitionsUpdateStatus.RESULT_IN_PROGRESS);
        }

        reportProgress(progressListener, 0);

        AlfLogger.LOGGER.debug("Attempting virus definitions update.");

        UpdateReport result;
        try {
            result = runUpdate(context, progressListener);
            AlfLogger.LOGGER.debug(result.toString());
        } finally {
            TempFileCleaner.cleanAll(context);
            releaseUpdateLock();
        }

        reportProgress(progressListener, 100);

        return result;
    }

    /**
     * Stops update and download.
     * <p>
     * Has impact only if virus definitions update is in progress.
     */
    public void cancel() {
        // Ignored when no update is running, and tryAcquireUpdateLock clears cancelRequested, so a
        // cancel cannot carry over into the next update.
        if (updateInProgress) {
            AlfLogger.LOGGER.debug("Cancel virus definitions update requested.");

            cancelRequested = true;

            if (downloader != null) {
                downloader.cancel();
            }
        }
    }

    /**
     * Checks for update result and compares it with currently embedded virus definitions.
     * If current virus definitions are up to date, update won't be done.
     *
     * @return result of check (status and new {@link HashedName})
     */
    public ScanResultHolder checkForUpdate() {
        HashedName remote;

        try {
            remote = downloader.fetchUpdateInfo(sources.getServers());
        } catch (ScanException e) {
            return ScanResultHolder.forError(e);
        }

        HashedName local = ConfigProvider.getVirusDefinitionsInfo();

        // remote is null when fetchUpdateInfo runs out of servers without a second failure, as
        // with an empty list or a single failing server.
        if (local == null || remote == null) {
            return ScanResultHolder.forError(ScanException.create(UpdateErrorCode.ERROR_UNKNOWN_ERROR,
                    "Unable to retrieve virus definitions either locally or remotely.")
            );
        } else if (local.getHash() >= remote.getHash()) {
            return ScanResultHolder.forResult(DefinitionsUpdateStatus.RESULT_UP_TO_DATE, local);
        } else {
            return ScanResultHolder.forResult(DefinitionsUpdateStatus.RESULT_NEW_UPDATE_AVAILABLE, remote);
        }
    }

    /**
     * @return <b>true</b> if update is in progress and <b>false</b> otherwise
     */
    public boolean isUpdateInProgress() {
        return updateInProgress;
    }

    /**
     * Flags are cleared before the permit is released, so the next holder never sees stale state;
     * call only after a successful tryAcquireUpdateLock, since release would otherwise add a
     * second permit.
     */
    public final void releaseUpdateLock() {
        updateInProgress = false;
        cancelRequested = false;
        updateLock.release();
    }

    /**
     * Non-blocking; the flags are set only after the permit is taken.
     */
    public final boolean tryAcquireUpdateLock() {
        if (!updateLock.tryAcquire()) {
            return false;
        }

        updateInProgress = true;
        cancelRequested = false;

        return true;
    }
}
