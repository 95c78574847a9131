/*
 * Fetches and installs virus definition updates over HTTP: a signature-checked, LZMA-packed XML
 * manifest lists each definition file with its expected digest, and each file is kept, patched
 * from its local copy, or downloaded whole, then written to a temporary folder and renamed into
 * place. downloadUpdate drives the sequence downloadXmlInfo, applyUpdateFiles, storeUpdate, with
 * the UpdatePackage carrying per-file data, state and byte counts between them. The volatile
 * cancelled flag, reset at the start of each update, is checked between steps and lets cancel stop
 * a running download through the shared connection. Static helpers check version age and validate
 * a stored copy against its manifest.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.AlfLogger;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.LzmaDecoder;
import com.avast.android.sdk.antivirus.partner.ProgressObserver;
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkEnvironment;
import com.avast.android.sdk.antivirus.partner.obfuscated.ServerPaths;
import com.avast.android.sdk.antivirus.partner.obfuscated.SignatureVerifier;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateReport;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateReports;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VirusDefinitionsDownloader {

    /**
     * Both fields are volatile so a cancel from another thread sees the current connection and the
     * flag without locking.
     */
    public volatile CancelableHttpDownloader connection;
    public volatile boolean cancelled = false;

    public VirusDefinitionsDownloader(CancelableHttpDownloader connection) {
        this.connection = connection;
    }

    /**
     * Compare two virus definitions versions by their leading "yyMMdd" date part
     *
     * @param strLocal  - the local virus definitions version
     * @param strRemote - the remote virus definitions version
     * @return true - if the versions are more than 10 days apart or cannot be parsed as dates
     */
    public static boolean isVersionOutdated(int strLocal, int strRemote) {
        // SimpleDateFormat keeps mutable parse state, so one is made per call instead of being
        // shared.
        final SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);

        try {
            // Both values need at least six decimal digits; with fewer, substring throws
            // StringIndexOutOfBoundsException, which the ParseException catch does not handle.
            final Date dateLocal = format.parse(String.valueOf(strLocal).substring(0, 6));
            final Date dateRemote = format.parse(String.valueOf(strRemote).substring(0, 6));

            // The difference is absolute, so argument order does not matter, and the conversion
            // truncates to whole days. Example: local 20010112 and remote 20011503 give 200101 and
            // 200115, 14 days apart, so the result is true; exactly 10 days gives false.
            long delta = TimeUnit.DAYS.convert(Math.abs(dateRemote.getTime() - dateLocal.getTime()), TimeUnit.MILLISECONDS);
            return (delta > 10);
        } catch (ParseException e) {
            AlfLogger.LOGGER.debug("Failed to parse virus definitions version as date.");
        }

        return true;
    }

    /**
     * A stored folder counts as valid only if its release.xml passes signature verification and
     * every file that manifest lists exists locally with the listed digest; local files the
     * manifest does not list are ignored, and an empty list passes. A null or non-directory
     * argument yields false, and any ScanException or IOException is logged and yields false.
     */
    public static boolean isLocalCopyValid(File localDir) {
        try {
            if (localDir != null && localDir.isDirectory()) {
                File defInfo = new File(localDir, "release.xml");
                byte[] data = FileUtils.readBytes(defInfo);

                if (SignatureVerifier.verifyXml(data)) {
                    // The package is built from the folder's own files so their digests can be
                    // compared with the manifest entries.
                    UpdatePackage localUpdatePack = UpdatePackage.builder().setDirectory(localDir).build();

                    ProductInfoParser.DefinitionsInfo remoteDefInfo = ProductInfoParser.parse(data);
                    Map<String, UpdatePackage.FileEntry> localEntries = localUpdatePack.getFiles();


                    for (Map.Entry<String, String> remoteDef: remoteDefInfo.files.entrySet()) {
                        String defName = remoteDef.getKey();
                        String defHash = remoteDef.getValue();

                        if (!localEntries.containsKey(defName)) return false;

                        String localDefHash = localEntries.get(defName).getDigestHex();
                        if (!defHash.equals(localDefHash)) return false;
                    }

                    return true;
                }
            }
        } catch (ScanException | IOException e) {
            AlfLogger.LOGGER.warnWithCause(e, e.getMessage());
        }
        return false;
    }

    /**
     * fetches definition version manifest
     *
     * @param servers list of update server paths
     * @return HashedName obtain hashed name of definition version
     */
    public HashedName fetchUpdateInfo(List<ServerPaths> servers) throws ScanException {
        // Allows one failure: the first failing server is followed by a one-second pause and the
        // next server, and a second failure is rethrown, so at most two servers are tried. With an
        // empty list, or a single server that fails, the loop ends and null is returned.
        boolean retryAllowed = true;

        for (ServerPaths server : servers) {
            try {
                String url = ServerPaths.getDefsPath(server.getValue());
                ProductInfoParser.DefinitionsInfo xmlInfo = downloadXmlInfo(url, 0);

                // Only the manifest's version name is kept; its file list is parsed but not used
                // here.
                return new HashedName.Builder()
                        .withName(xmlInfo.versionName)
                        .build();
            } catch (ScanException e) {
                AlfLogger.LOGGER.debugWithCause(e, "Checking update info error.");

                // only one retry, on the next update server
                if (!retryAllowed) {
                    throw e;
                }

                try {
                    // sleep before retrying
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    // An interrupted pause is only logged, and the next server is still tried.
                    AlfLogger.LOGGER.debug("Getting update info interrupted.");
                }
                retryAllowed = false;
            }
        }

        return null;
    }

    /**
     * Maps each download outcome to a result or a ScanException: a null result is a connection
     * problem, 304 becomes ERROR_HTTP_NOT_MODIFIED, which is how an unchanged manifest is reported
     * to callers, 200 is verified, unpacked, verified again and parsed, and any other code is a
     * connection problem.
     */
    public final ProductInfoParser.DefinitionsInfo downloadXmlInfo(String url, long lastModified) throws ScanException {
        CancelableHttpDownloader.DownloadResult downloadResult = connection.downloadIfModified(url, lastModified);

        if (downloadResult == null) {
            throw ScanException.create(UpdateErrorCode.ERROR_CONNECTION_PROBLEMS, "XML definition file download failed.");
        } else {
            int responseCode = downloadResult.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                throw ScanException.create(UpdateErrorCode.ERROR_HTTP_NOT_MODIFIED, "Virus definitions is up to date.");
            } else if (responseCode == HttpURLConnection.HTTP_OK) {
                byte[] packedData = downloadResult.getBody();

                // The packed bytes are checked before decoding and the decoded XML is checked
                // again before parsing, so unverified data never reaches LzmaDecoder or the
                // parser.
                if (!SignatureVerifier.verifyArchive(packedData)) {
                    throw ScanException.create(UpdateErrorCode.ERROR_VERIFICATION_ERROR, "Cannot verify encoded XML definition file LZMA archive from " + url);
                }

                try {
                    byte[] unpackedData = LzmaDecoder.decode(packedData);

                    if (SignatureVerifier.verifyXml(unpackedData)) {
                        return ProductInfoParser.parse(unpackedData);
                    } else {
                        throw ScanException.create(UpdateErrorCode.ERROR_VERIFICATION_ERROR, "Cannot verify XML definition file");
                    }
                } catch (IOException e) {
                    throw ScanException.create(UpdateErrorCode.ERROR_DATA_DECOMPRESSION_FAIL, "Cannot decode XML definition file LZMA archive", e);
                }
            } else {
                throw ScanException.create(UpdateErrorCode.ERROR_CONNECTION_PROBLEMS, "Cannot download XML definition file from " + url + ", got response code " + responseCode);
            }
        }
    }

    /**
     * Tears down any running engine before registering with the engine config from SdkEnvironment;
     * on any code other than RESULT_OK the engine is destroyed again so no partly registered
     * engine stays up, and the code's name becomes the error message. The updater calls it only
     * while holding every download permit.
     */
    public UpdateReport registerScanEngine(Context context) {
        AlfLogger.LOGGER.debug("Scan engine unregistration++");
        AvSdkEngine.getInstance().destroy();
        AlfLogger.LOGGER.debug("Scan engine unregistration--");

        ResultCode result = AvSdkEngine.getInstance().register(context, SdkEnvironment.getInstance().getEngineConfig());
        AlfLogger.LOGGER.debug("virus definitions registration status: %s", result.name());

        if (result == ResultCode.RESULT_OK) {
            return UpdateReports.fromResult(DefinitionsUpdateStatus.RESULT_SUCCEEDED);
        } else {
            AvSdkEngine.getInstance().destroy();

            return UpdateReports.fromResultAndError(DefinitionsUpdateStatus.RESULT_ERROR, ScanException.create(UpdateErrorCode.ERROR_INITIALIZATION_FAILED, result.name()));
        }
    }

    /**
     * Writes the new definitions into a temporary folder named with a leading underscore and
     * renames it to the package's folder name only after every file is written, so a half-written
     * set never appears under the final name. The directory check sits outside the try, so the
     * cleanup below never runs with a null directory.
     */
    public final File storeUpdate(File destinationDirectory, UpdatePackage updatePackage, ProductInfoParser.DefinitionsInfo definitionsInfoParsed) throws ScanException {
        if (destinationDirectory == null || !destinationDirectory.isDirectory()) {
            throw ScanException.create(UpdateErrorCode.ERROR_STORE_DATA_FAIL, "Directory for storing files is null or does not exist");
        }

        try {
            File tmpDestinationDirectory = new File(destinationDirectory.getAbsolutePath(), "_" + updatePackage.getFolderName());
            // mkdirs returns false when the folder already exists, so a leftover temp folder would
            // fail here; the finally block removes such folders after every call.
            if (!tmpDestinationDirectory.mkdirs()) {
                throw ScanException.create(UpdateErrorCode.ERROR_STORE_DATA_FAIL, "Cannot create temp update directory: " + tmpDestinationDirectory.getAbsolutePath());
            }

            if (definitionsInfoParsed.data == null) {
                throw ScanException.create(UpdateErrorCode.ERROR_STORE_DATA_FAIL, "Cannot store xml definition file file - data is null");
            }

            try {
                FileUtils.writeBytes(new File(tmpDestinationDirectory, "release.xml"), definitionsInfoParsed.data);
            } catch (IOException e) {
                throw ScanException.create(UpdateErrorCode.ERROR_STORE_DATA_FAIL, "Cannot store xml definition file", e);
            }

            // Handle all but removed files
            for (Map.Entry<String, UpdatePackage.FileEntry> updatePackageFileEntry : updatePackage.getFiles().entrySet()) {
                String name = updatePackageFileEntry.getKey();
                UpdatePackage.FileEntry fileEntry = updatePackageFileEntry.getValue();

                if (UpdatePackage.FileEntry.State.DELETED.equals(fileEntry.getState())) {
                    continue;
                }

                // The patch field holds each file's final content whatever its state: the full
                // download, the patched result, or the local data copied for a RETAINED file in
                // applyUpdateFiles.
                if (fileEntry.getPatch() == null) {
                    throw ScanException.create(UpdateErrorCode.ERROR_STORE_DATA_FAIL, "Patched data of " + name + " file is null");
                } else {
                    try {
                        File fileToStore = new File(tmpDestinationDirectory, name);

                        // Creates missing parent folders for names with path separators; a failed
                        // mkdirs is only logged, and the write below then raises the IOException.
                        if (!fileToStore.getParentFile().exists()) {
                            if (!fileToStore.getParentFile().mkdirs()) {
                                AlfLogger.LOGGER.warn("Cannot create dirs: %s", fileToStore.getParentFile().getAbsolutePath());
                            }
                        }

                        FileUtils.writeBytes(fileToStore, fileEntry.getPatch());
                    } catch (IOException e) {
                        throw ScanException.create(UpdateErrorCode.ERROR_STORE_DATA_FAIL, "Cannot create file: " + tmpDestinationDirectory.getAbsolutePath() + "/" + name, e);
                    }
                }
            }

            File folderToAcceptUpdate = new File(destinationDirectory.getAbsolutePath(), updatePackage.getFolderName());
            // renameTo reports failure by returning false rather than throwing, so its result has
            // to be checked.
            if (!tmpDestinationDirectory.renameTo(folderToAcceptUpdate)) {
                throw ScanException.create(UpdateErrorCode.ERROR_STORE_DATA_FAIL, "Cannot rename " + tmpDestinationDirectory.getName() + " to " + folderToAcceptUpdate.getName());
            }

            return folderToAcceptUpdate;
        } finally {
            // Runs on success and on failure, deleting every underscore-prefixed entry in the
            // destination, including temp folders left by earlier runs; after a successful rename
            // the new folder has lost the prefix and is kept.
            final File[] directories = destinationDirectory.listFiles((dir, filename) -> filename.startsWith("_"));

            if (directories != null) {
                for (File tempDefinitionFolder : directories) {
                    FileUtils.deleteRecursively(tempDefinitionFolder);
                }
            }
        }
    }

    /**
     * Updates virus definitions for the data set specified by {@link UpdatePackage}
     * from the update server specified by param sp. If update is proceeded successfully, all up-to-date
     * virus definition files will be stored in a new directory inside {@code destinationDirectory}.
     *
     * @param destinationDirectory directory to download into
     * @param updatePackage        container for downloading data
     * @param sp                   path to the update server
     * @param progressListener     listener for reporting update progress
     * @return directory with the stored virus definitions
     * @throws ScanException exception if update fails
     */
    public File downloadUpdate(File destinationDirectory, UpdatePackage updatePackage, String sp, ProgressObserver progressListener) throws ScanException {
        // Clears any earlier cancel, so a cancel() made before this call has no effect on it.
        cancelled = false;

        // Download the main xml file (check date if available, not modified error possible)
        ProductInfoParser.DefinitionsInfo definitionsInfo;
        String xmlDefsUrl = ServerPaths.getDefsPath(sp);

        // The package timestamp is passed to downloadIfModified; a 304 reply ends the update here
        // with ERROR_HTTP_NOT_MODIFIED.
        definitionsInfo = downloadXmlInfo(xmlDefsUrl, updatePackage.getTimestamp());
        // The manifest version is recorded on the package before any file work; the updater later
        // formats it as the new definitions name.
        updatePackage.setRevision(definitionsInfo.version);

        if (cancelled) {
            throw ScanException.create(UpdateErrorCode.ERROR_ABORTED, "Update canceled");
        }

        // Apply the definitions
        applyUpdateFiles(sp, updatePackage, definitionsInfo, progressListener);

        // Save the defs package to 'storage'.
        return storeUpdate(destinationDirectory, updatePackage, definitionsInfo);
    }

    /**
     * Stops download.
     */
    public void cancel() {
        AlfLogger.LOGGER.debug("Aborting virus definitions update process.");

        // The flag is set before the connection is cancelled, so when an interrupted download
        // returns null the download methods already see cancelled and report ERROR_ABORTED instead
        // of a connection problem.
        cancelled = true;

        if (connection != null) {
            connection.cancel();
        }
    }

    public final void reportProgress(ProgressObserver progressListener, int percent) {
        if (progressListener != null) {
            progressListener.onProgressChanged(percent, 100);
        }
    }

    /**
     * Downloads file by {@code digest} from {@code UNIVERSE} server path.
     */
    public final void downloadFullFile(String server, UpdatePackage.FileEntry payload) throws ScanException {
        String expectedDigest = payload.getPatchName(); // points to expected digest

        if (expectedDigest == null) {
            throw ScanException.create(UpdateErrorCode.ERROR_CONNECTION_PROBLEMS, "Invalid file hash: null");
        }

        AlfLogger.LOGGER.debug("Downloading file: %s", expectedDigest);

        if (cancelled) {
            throw ScanException.create(UpdateErrorCode.ERROR_ABORTED, "Downloading full file canceled.");
        }

        // The URL is built from the server and the expected digest alone, so it works even when no
        // local copy exists.
        String url = ServerPaths.getUniversePath(server, expectedDigest);
        CancelableHttpDownloader.DownloadResult downloadResult = connection.download(url);

        if (downloadResult == null) {
            if (cancelled) {
                throw ScanException.create(UpdateErrorCode.ERROR_ABORTED, "Downloading full file canceled.");
            } else {
                throw ScanException.create(UpdateErrorCode.ERROR_CONNECTION_PROBLEMS, "Cannot download full file: " + url);
            }
        } else if (downloadResult.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw ScanException.create(UpdateErrorCode.ERROR_CONNECTION_PROBLEMS, "Cannot download full file from url: " + url + " with status code: " + downloadResult.getResponseCode());
        } else {
            byte[] p = downloadResult.getBody();

            // Bytes are counted as soon as they arrive, before verification, so the count includes
            // downloads that fail the checks below.
            payload.addBytes(p.length);

            if (!SignatureVerifier.verifyArchive(p)) {
                throw ScanException.create(UpdateErrorCode.ERROR_VERIFICATION_ERROR, "Cannot verify full LZMA archive.");
            }

            try {
                payload.setState(UpdatePackage.FileEntry.State.FULL_UPDATED);
                byte[] unpackedData = LzmaDecoder.decode(p);

                // The decoded archive becomes the file's final content, which storeUpdate writes
                // as is.
                payload.setPatch(unpackedData);
            } catch (IOException e) {
                throw ScanException.create(UpdateErrorCode.ERROR_DATA_DECOMPRESSION_FAIL, "Cannot unpack full LZMA archive.", e);
            }
        }
    }

    /**
     * Walks the manifest's file list, not the package map, so new entries can be put into the map
     * during the loop. A file absent from the package gets a full download into a new entry; a
     * local digest equal to the manifest digest makes it RETAINED with its local data reused;
     * anything else is patched, or downloaded whole if the definitions are outdated or the patch
     * fails. Package entries the manifest does not list are not touched here.
     */
    public final void applyUpdateFiles(String server, UpdatePackage updatePackage, ProductInfoParser.DefinitionsInfo definitionsInfo, ProgressObserver progressListener) throws ScanException {
        int pos = 0;
        Map<String, UpdatePackage.FileEntry> files = updatePackage.getFiles();

        // Compares the package format with the manifest version by their date prefixes; when they
        // are more than 10 days apart, every changed file is fetched whole instead of patched.
        final boolean outdated = isVersionOutdated(updatePackage.getFormat(), definitionsInfo.version);

        if (outdated) {
            AlfLogger.LOGGER.warn("Current virus definitions is outdated, skipping patching files...");
        }

        // Progress counts files, not bytes: with 3 listed files the steps are 33, 67 and 100; with
        // none the loop never runs, so the zero divisor is never used.
        int totalSize = definitionsInfo.files.entrySet().size();
        reportProgress(progressListener, 0);

        for (Map.Entry<String, String> fileInfo : definitionsInfo.files.entrySet()) {
            if (cancelled) {
                throw ScanException.create(UpdateErrorCode.ERROR_ABORTED, "Update canceled during patching");
            } else {
                String currentDefinitionFileName = fileInfo.getKey();
                String currentDefinitionFileVersion = fileInfo.getValue();

                UpdatePackage.FileEntry existingUpdateEntry = files.get(currentDefinitionFileName);
                if (existingUpdateEntry == null) {
                    // We need to download it from the scratch.
                    UpdatePackage.FileEntry newFileEntry = new UpdatePackage.FileEntry(null, null);
                    // The manifest value becomes the patch name, which downloadFullFile uses as
                    // the expected digest.
                    newFileEntry.setPatchName(currentDefinitionFileVersion);

                    downloadFullFile(server, newFileEntry);
                    files.put(currentDefinitionFileName, newFileEntry);
                } else {
                    existingUpdateEntry.setPatchName(currentDefinitionFileVersion);

                    if (existingUpdateEntry.getDigestHex() != null && existingUpdateEntry.getDigestHex().equals(existingUpdateEntry.getPatchName())) {
                        existingUpdateEntry.setState(UpdatePackage.FileEntry.State.RETAINED);
                        existingUpdateEntry.setPatch(existingUpdateEntry.getData());
                    } else {
                        // We need to download just a patch or an universe file if patch fails.
                        if (outdated) {
                            downloadFullFile(server, existingUpdateEntry);
                        } else {
                            // Any ScanException from patching falls back to a full download,
                            // ERROR_ABORTED included; downloadFullFile checks cancelled first, so
                            // a cancellation still ends the update as aborted.
                            try {
                                downloadPatch(server, existingUpdateEntry);
                            } catch (ScanException e) {
                                AlfLogger.LOGGER.warnWithCause(e, "Patch failed, fallback to universe.");

                                downloadFullFile(server, existingUpdateEntry);
                            }
                        }
                    }
                }
            }

            pos++;

            reportProgress(progressListener, Math.round(pos / (float) totalSize * 100));
        }
    }

    /**
     * Downloads and applies patch to file identified by {@code digest}.
     */
    public final void downloadPatch(String server, UpdatePackage.FileEntry fileEntry) throws ScanException {
        // Needs both the local digest as source and the manifest digest as target; the diff URL is
        // built from the pair.
        String digest = fileEntry.getDigestHex();
        String path = fileEntry.getPatchName();

        if (digest == null || path == null) {
            throw ScanException.create(UpdateErrorCode.ERROR_CONNECTION_PROBLEMS, "Invalid file hashes: " + digest + "/" + path);
        }

        AlfLogger.LOGGER.debug("Patching file: %s to get: %s", digest, path);

        String url = ServerPaths.getDiffsPath(server, digest, path);
        CancelableHttpDownloader.DownloadResult downloadResult = connection.download(url);

        if (downloadResult == null) {
            if (cancelled) {
                throw ScanException.create(UpdateErrorCode.ERROR_ABORTED, "Downloading patch file canceled.");
            } else {
                throw ScanException.create(UpdateErrorCode.ERROR_CONNECTION_PROBLEMS, "Cannot download patch file: " + url);
            }
        } else if (downloadResult.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw ScanException.create(UpdateErrorCode.ERROR_CONNECTION_PROBLEMS, "Cannot download patch file from url: " + url + " with status code: " + downloadResult.getResponseCode());
        } else {
            byte[] patch = downloadResult.getBody();
            fileEntry.addBytes(patch.length);

            if (!SignatureVerifier.verifyArchive(patch)) {
                throw ScanException.create(UpdateErrorCode.ERROR_VERIFICATION_ERROR, "Cannot verify patch LZMA archive from hash: " + digest + " to hash: " + path + ".");
            }

            try {
                // The patch is applied to the local data together with its digest; on success the
                // output replaces the patch field and the state becomes PATCHED, while an
                // IOException or PatchException becomes ERROR_PATCH_APPLY_FAIL, which
                // applyUpdateFiles catches to fall back to a full download.
                byte[] patchedData = PatchApplier.applyPatch(fileEntry.getData(), fileEntry.getDigest(), patch);

                fileEntry.setState(UpdatePackage.FileEntry.State.PATCHED);
                fileEntry.setPatch(patchedData);

                AlfLogger.LOGGER.debug("Patching file successful: %s to get %s", digest, path);
            } catch (IOException | PatchException e) {
                throw ScanException.create(UpdateErrorCode.ERROR_PATCH_APPLY_FAIL, "Cannot apply patch from hash: " + digest + " to hash: " + path + ". (" + e.getMessage() + ")", e);
            }
        }
    }
}
