/*
 * Runs one update pass for the configured modules, working through the configured update servers
 * in order, or in random order if set. For each server it downloads and verifies each module's
 * info file. It then backs up every file about to be replaced and downloads the new files. On
 * success it installs the new info files and deletes the backups; on failure it restores the
 * backups. A status object shared with attemptStopDownload lets another caller abort between
 * steps, and each module's beforeUpdate, beforeDownload, afterDownload and afterUpdate hooks run
 * around these phases.
 */
package com.brarilia.mavapi;

import android.os.Build;
import android.util.Log;

import com.brarilia.mavapi.update.Downloader;
import com.brarilia.mavapi.update.FailedValidationException;
import com.brarilia.mavapi.update.Module;
import com.brarilia.mavapi.update.ModuleAVKCCert;
import com.brarilia.mavapi.update.ModuleIndex;
import com.brarilia.mavapi.update.ModuleVDF;
import com.brarilia.mavapi.update.UpdateInfoParser;
import com.brarilia.mavapi.update.model.FileEntry;
import com.brarilia.mavapi.update.model.ModuleEntry;
import com.brarilia.mavapi.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLPeerUnverifiedException;

import okio.BufferedSource;
import okio.Okio;

public class Updater {
    private static final String TAG = "Updater";

    /**
     * List of available modules for downloading
     */

    private static final HashMap<String, Module> modules = new HashMap<String, Module>() {
        {
            // Static map shared by every Updater, keyed by the module ids that appear in the
            // config's target list; download rejects any id not listed here, so later modules.get
            // calls on target ids return a module.
            put("axvdf-common-int", new ModuleVDF());
            put("avkccert-common-int", new ModuleAVKCCert());
        }
    };
    /**
     * One downloader per Updater; download re-initializes it with the config on each call, and its
     * total download size feeds the final log line.
     */
    private Downloader downloader  = new Downloader();
    /**
     * Shared with attemptStopDownload; download resets it at the start of each call, and
     * trySetStatus returns false once a stop has been requested.
     */
    private UpdaterStatus status = new UpdaterStatus();


    /**
     * Removes any backup and temporary files that are created during the update process
     */

    private void cleanup(MavapiConfig config) {
        // Collects the general install path plus each target module's install path; modules.get
        // relies on the ids having passed download's unknown-module check.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(config.getInstallPath());

        for (String mid : config.getTargetModules()) {
            paths.add(modules.get(mid).installPath());
        }
        for (String path : paths) {
            // list() yields null when the path is missing or not a directory, so such paths are
            // skipped.
            String[] names = (new File(path)).list();
            if (names == null)
                continue;
            for (String name : names) {
                // Removes leftovers of the update steps, such as restored or committed ".bak"
                // copies and the "<module>.info.tmp" written per server, e.g.
                // "axvdf-common-int.info.tmp".
                if (name.endsWith(".bak") || name.endsWith(".tmp")) {
                    FileUtils.deleteFile(new File(path, name));
                }
            }
        }
    }

    /**
     * Signals to the downloader instance that it should stop downloading or checking
     */
    public UpdaterStatus.AbortResponse attemptStopDownload() {
        Log.d(TAG, "Sending attempt stop command");
        // The stop response is returned either way, but the downloader is only interrupted if the
        // status actually switched to stopped.
        UpdaterStatus.AbortResponse response = status.stop();
        if (status.isStopped()) {
            downloader.attemptStop();
        }
        return response;
    }

    public UpdaterResult  download() {
        // Uses the global config, which may be null; the overload maps that to
        // ERROR_BAD_CONFIGURATION.
        return download(Mavapi.getConfig());
    }

    /**
     * Checks whether the locally stored module index differs from the given one
     * @param config The configuration holding the install path
     * @param moduleName The name of the module to check for
     * @param remoteIndex The index file for comparison with the local file
     * @return true if the indexes differ or the local index is missing or unreadable
     */
    @Deprecated
    protected boolean hasModuleIndexChanged(MavapiConfig config, String moduleName, ModuleIndex remoteIndex) {
        try {
            // Local index path is "<installPath>/<moduleName>.idx".
            File local = new File(String.format("%s/%s.idx", config.getInstallPath(), moduleName));
            if (local.exists()) {
                BufferedSource source = Okio.buffer(Okio.source(local));
                try {
                    // Reads the whole file as UTF-8; any read or parse exception is logged below
                    // and the method falls through to true.
                    ModuleIndex localIndex = ModuleIndex.Parse.fromString(source.readUtf8());
                    return !localIndex.equals(remoteIndex);
                } finally {
                    // Closes the source even when parsing throws.
                    source.close();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to check module index", e);
        }
        // Reached when the local index is missing or any step failed.
        return true;
    }
    /**
     * Downloads updates for the configured target modules
     */
    public UpdaterResult download(MavapiConfig config) {

        UpdaterResult res = UpdaterResult.DONE;
        // Reset before any check so a stop from an earlier run does not abort this one.
        status.reset();

        if (config == null) {
            Log.e(TAG, "No configuration found");
            return UpdaterResult.ERROR_BAD_CONFIGURATION;
        }

        /*
         * Sanity checks
         */

        File instPath = new File(config.getInstallPath());

        if (config.getTargetModules().size() == 0) {
            Log.e(TAG, "No modules to update");
            return UpdaterResult.ERROR_BAD_CONFIGURATION;
        }

        if (config.getUpdateServers().size() == 0) {
            Log.e(TAG, "No update servers set");
            return UpdaterResult.ERROR_BAD_CONFIGURATION;
        }

        // All ids are validated before any hook runs, so a single unknown id fails the call with
        // nothing changed.
        for (String tm : config.getTargetModules()) {
            if (!modules.containsKey(tm)) {
                Log.e(TAG, "Unknown module " + tm);
                return UpdaterResult.ERROR_BAD_CONFIGURATION;
            }
        }

        // False means a stop was requested since the reset above.
        if (!status.trySetStatus(UpdaterStatus.STATUS.CHECKING)) {
            return UpdaterResult.ERROR_USER_ABORT;
        }

        // Creates the install directory only when it is missing; mkdirs failure is treated as a
        // configuration error.
        if (!instPath.exists() && !instPath.mkdirs()) {
            Log.e(TAG, "Could not prepare install path " + instPath.getAbsolutePath());
            return  UpdaterResult.ERROR_BAD_CONFIGURATION;
        }

        /* try to download updates from each provided address */
        List<MavapiConfig.UpdateServer> updateServers = config.getUpdateServers();

        if (config.isRandomizeUpdateServerList()) {
            // Shuffles the returned server list in place, so servers are tried in random order.
            Collections.shuffle(updateServers);
        }

        /* Before update hooks */

        if (config.getTargetModules().contains("axvdf-common-int")) {
            /* VDF needs to be first */
            res = modules.get("axvdf-common-int").beforeUpdate(config, config.getAppContext());
            // Any non-DONE hook result ends the call before anything is downloaded, and the
            // afterUpdate hooks are not run.
            if (res != UpdaterResult.DONE)
                return res;
        }

        // Stop is checked before each remaining hook so a long chain of hooks can be interrupted.
        for (String mid : config.getTargetModules()) {
            if (status.isStopped()) {
                return UpdaterResult.ERROR_USER_ABORT;
            }
            if (mid.equals("axvdf-common-int")) { /* Already did it above */
                continue;
            }
            res = modules.get(mid).beforeUpdate(config, config.getAppContext());
            if (res != UpdaterResult.DONE)
                return res;
        }

        /* User Agent */
        String userAgent = String.format(Locale.US,
            "@AUVI@1.0;MAVAPI-MAVUpdate/%s.%d (%s; MAVAPI; ; AVE %s; VDF %s; %s %d (%s %s %s) %s; ; ; ; ; ; ; )",
                                         "2.6.1", 248, config.getProductCode(),
                                         ModuleVDF.getEngineVersion(), ModuleVDF.getVdfVersion(),
                                         "Android API ", Build.VERSION.SDK_INT,
                                         Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT,
                                         DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                                        DateFormat.MEDIUM,
                                                                        Locale.US).format(new Date()));

        // The header is set after initialize so it applies to this call's requests.
        downloader.initialize(config);
        downloader.setAdditionalHeader("User-Agent", userAgent);

        /*  Try to download update */
        if (!status.trySetStatus(UpdaterStatus.STATUS.DOWNLOADING)) {
            return UpdaterResult.ERROR_USER_ABORT;
        }

        // Start time for the final log; expectedSize is reset per server, so the log reports the
        // last server tried.
        long now = System.currentTimeMillis();
        long expectedSize = 0;

        for (MavapiConfig.UpdateServer server : updateServers) {
            // Fresh per server so a restore only touches files from this server's attempt.
            HashMap<String, List<FileEntry>> downloads = new HashMap<>();
            HashMap<String, List<File>> backups = new HashMap<>();
            expectedSize = 0;

            try {
                boolean hasDownloads = false;

                /* Fetch, store and verify the module information of each module */
                for (String mid : config.getTargetModules()) {
                    downloads.put(mid, new ArrayList<FileEntry>());

                    String info;
                    try {
                        info = downloader.downloadInfo(mid, server.getAddress());
                    } catch (Downloader.DownloaderException e) {
                        Log.e(TAG, e.getMessage());
                        // A 404 means the server does not know the module: the call returns
                        // ERROR_BAD_CONFIGURATION at once, without trying other servers,
                        // restoring, cleaning up or running afterUpdate hooks. Other codes are
                        // rethrown and end up as ERROR_DOWNLOAD, which moves on to the next
                        // server.
                        if (e.errorCode != 404) {
                            throw e;
                        }
                        return UpdaterResult.ERROR_BAD_CONFIGURATION;
                    }

                    // The info text is stored as "<installPath>/<mid>.info.tmp" and verified and
                    // parsed from that file; it stays a .tmp until every download has succeeded.
                    ModuleEntry mod = UpdateInfoParser.verifyAndParseFile(FileUtils.writeTextToFile(
                            new File(config.getInstallPath(), mid + ".info").getAbsolutePath() + ".tmp", info));
                    // A non-DONE result is left in res, which the UpdaterException handler keeps
                    // as the final code.
                    res = modules.get(mid).beforeDownload(mod);
                    if (res != UpdaterResult.DONE) {
                        throw new UpdaterException("Conditions for downloading " + mid + " where not met. Error " + res);
                    }

                    downloads.get(mid).addAll(mod.files.values());
                    // True once any module has at least one file to fetch.
                    hasDownloads |= !downloads.get(mid).isEmpty();
                }

                // Returning here skips the backup, cleanup and afterUpdate steps.
                if (res == UpdaterResult.DONE && !hasDownloads) {
                    return UpdaterResult.UP_TO_DATE;
                }

                /* Back up the info file and every file that is about to be replaced */
                for (String mid : config.getTargetModules()) {
                    List<File> files = new ArrayList<>();
                    // The current info file is backed up together with every file to be
                    // overwritten, so a restore returns the module to its previous state.
                    files.add(new File(config.getInstallPath(), mid + ".info"));

                    for (FileEntry entry : downloads.get(mid)) {
                        // Sum of compressed sizes across all modules, used only for the final log.
                        expectedSize += entry.zipSize;
                        // Only the last path segment is kept: "a/b/c.vdf" becomes "c.vdf", so
                        // files land flat in the module's install path.
                        String localFileName = entry.name.substring(entry.name.lastIndexOf("/") + 1);
                        files.add(new File(modules.get(mid).installPath(), localFileName));
                    }

                    // A null result means the backup failed; res is set before throwing because
                    // the UpdaterException handler keeps it.
                    List<File> backupFiles = FileUtils.addExtension(files, ".bak");
                    if (backupFiles == null) {
                        res = UpdaterResult.ERROR_BACKUP;
                        throw new UpdaterException("Failed to create backup");
                    }
                    backups.put(mid, backupFiles);
                }

                for (String mid : config.getTargetModules()) {
                    for (FileEntry entry : downloads.get(mid)) {
                        // Downloads run one after another; any exception jumps to the handlers
                        // with some files possibly already written.
                        downloader.downloadFile(entry, modules.get(mid).installPath(), server.getAddress());
                    }
                }

                // Last stop check; past this point the new files are put in place.
                if (!status.trySetStatus(UpdaterStatus.STATUS.DONE)) {
                    throw new Downloader.UserAbortException("Force stop call");
                }

                /* Replace the info files with the freshly downloaded ones */
                for (String mid : config.getTargetModules()) {
                    File infoTmp = new File(config.getInstallPath(), mid + ".info.tmp");
                    if (infoTmp.exists()) {
                        // New info files replace the old ones only after every file has been
                        // downloaded.
                        infoTmp.renameTo(new File(config.getInstallPath(), mid + ".info"));
                    }
                }

                for (String mid : config.getTargetModules()) {
                    // A module that fails to apply its files leaves its code in res and triggers
                    // the restore below.
                    res = modules.get(mid).afterDownload();
                    if (res != UpdaterResult.DONE) {
                        throw new UpdaterException("Failed to apply changes for " + mid + ". Error: " + res);
                    }
                }
            } catch (FailedValidationException e) {
                Log.e(TAG, "Content validation failed. " + e.getMessage());
                res = UpdaterResult.ERROR_VALIDATION;
            } catch (SSLPeerUnverifiedException e) {
                // SSLPeerUnverifiedException extends IOException, so this handler must stay above
                // the IOException one.
                Log.e(TAG, "SSL Pinning error: " + e.getMessage());
                res = UpdaterResult.ERROR_SSL_PINNING_FAILED;
            } catch (IOException e) {
                Log.e(TAG, "I/O error: " + e.getMessage());
                res = UpdaterResult.ERROR_DOWNLOAD;
            } catch (ParseException e) {
                Log.e(TAG, "Unrecognized content - module information could not be parsed");
                res = UpdaterResult.ERROR_PARSE;
            } catch (UpdaterException e) {
                /* the result code has already been set before throwing */
                Log.e(TAG, e.getMessage());
            } catch (Downloader.UserAbortException e) {
                Log.e(TAG, "Downloader: " + e.getMessage());
                res = UpdaterResult.ERROR_USER_ABORT;
            } catch (Downloader.DownloaderException e) {
                Log.e(TAG, "Downloader: " + e.getMessage());
                res = UpdaterResult.ERROR_DOWNLOAD;
            } catch (ExceptionInInitializerError e) {
                Log.e(TAG, "Cannot access library. " + e.getMessage());
                res = UpdaterResult.ERROR_INITIALIZATION_REQUIRED;
            } catch (Exception e) {
                Log.e(TAG, "Unknown exception received", e);
                res = UpdaterResult.ERROR_INTERNAL;
            } finally {
                // A stop during any step overrides the error, e.g. an I/O error caused by
                // interrupting the downloader becomes ERROR_USER_ABORT.
                if (status.isStopped() && res != UpdaterResult.ERROR_USER_ABORT) {
                    Log.w(TAG, "The return code was updated to user abort ");
                    res = UpdaterResult.ERROR_USER_ABORT;
                }
            }
            // Only a fully successful attempt discards the backups.
            if (res == UpdaterResult.DONE) {
                /* Commit downloads */
                for (String mid : config.getTargetModules()) {
                    FileUtils.deleteFiles(backups.get(mid));
                }
            } else { /* result is an error */
                Log.w(TAG, "Update failed, reverting back changed files");

                for (String mid : config.getTargetModules()) {
                    // Modules not reached before the failure have no entry and nothing to undo.
                    if (!downloads.containsKey(mid)) {
                        continue;
                    }

                    /* Without any VDFs present beforehand, the downloaded ones are kept for the next attempt */
                    if (mid.equals("axvdf-common-int")) {
                        // When the VDF module started with no VDF files, the downloaded files are
                        // kept rather than deleted.
                        if (((ModuleVDF)modules.get(mid)).noInitialVDFsFound()) {
                            Log.i(TAG, "No VDF files where present before update. Keeping the downloaded files to avoid downloading them again next time.");
                            continue;
                        }
                    }

                    for (FileEntry download : downloads.get(mid)) {
                        // Without a backup list the module failed before the backup step, so its
                        // files were not downloaded yet.
                        if (!backups.containsKey(mid)) {
                            continue;
                        }

                        String localFileName = download.name.substring(download.name.lastIndexOf("/") + 1);
                        String installPath = modules.get(mid).installPath();
                        // Deletes the new file under the same flat name used for the backup and
                        // the download.
                        FileUtils.deleteFile(new File(installPath, localFileName));
                    }
                }
                for (String mid : config.getTargetModules()) {
                    // Removing ".bak" puts the original files back under their own names.
                    FileUtils.removeExtension(backups.get(mid), ".bak");
                }
            }

            // Runs after every attempt, removing remaining .tmp and .bak files before the next
            // server or the return.
            cleanup(config);

            /* only a download error is retried on the next server */
            if (res != UpdaterResult.ERROR_DOWNLOAD) {
                // ERROR_DOWNLOAD comes from IOException or a non-404 DownloaderException; any
                // other result, DONE included, stops the loop. If every server fails this way, res
                // stays ERROR_DOWNLOAD.
                break;
            }
        }

        /* After update hooks */
        for (String mid : config.getTargetModules()) {
            if (modules.containsKey(mid)) {
                // Each module's afterUpdate hook receives the final result, success or error.
                modules.get(mid).afterUpdate(res);
            }
        }

        // Sizes are in bytes divided by 1048576, e.g. 5242880 bytes logs as 5.00MB.
        Log.d(TAG, String.format("Update finished %s. " +
                                 "Time took %.2fs. " +
                                 "Expected to download %.2fMB. " +
                                 "Downloaded %.2fMB. " ,
                                 (res == UpdaterResult.DONE ? "successfully" : "with error"),
                                 (System.currentTimeMillis() - now) / 1000.0f,
                                 expectedSize / 1048576.0f,
                                 downloader.getTotalDownloadSize() / 1048576.0f));
        return res;
    }

    /**
     * Signals a failed update step
     */
    class UpdaterException extends Exception {
        public UpdaterResult code = UpdaterResult.DONE;

        /**
         * Carries only a message; the result code travels in download's local res, which the
         * thrower sets before throwing.
         */
        UpdaterException(String msg) {
            super(msg);
        }
    }
}
