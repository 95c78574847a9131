/*
 * Runs one engine context's scans in three forms. scanPaths classifies a list of package paths
 * with batched cloud lookups. scanFile reads a file through an ArchiveEntryReader and either
 * streams it into the engine or opens it as an APK archive. scan feeds an in-memory digest buffer.
 * The request from ScanContextPool holds the state that the methods share: file, digest, APK
 * stream and reader session. APK scans check signing certificates against the context whitelist,
 * then take either the install-time reputation path or a local recursive unpack followed by cloud
 * verification. Findings accumulate in one ScanResultSet that is passed down through each step.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ApkCertificateReader;
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkMetadata;
import com.avast.android.sdk.antivirus.partner.obfuscated.ArrayIntSet;
import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.CertificateHashes;
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudScanner;
import com.avast.android.sdk.antivirus.partner.obfuscated.HashCacheHolder;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntKeyedArray;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemsCallback;
import com.avast.android.sdk.antivirus.partner.obfuscated.LogCollector;
import com.avast.android.sdk.antivirus.partner.obfuscated.PayloadRecord;
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.DetectionSuppressionListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanQuery;
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudScanResult;
import com.avast.android.sdk.antivirus.partner.obfuscated.SignatureInfo;
import com.avast.android.sdk.antivirus.partner.obfuscated.TimeRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipException;

public class ContextScanRunner {

    /**
     * Key used both in the constructor's request lookup and in every ScanContextPool.getContext
     * call, so all steps of a run use the same context.
     */
    public final int engineId;
    /**
     * Reused across scanZip calls; setDirectory must point it at the current APK before its hashes
     * or failure flag are read.
     */
    public final CertificateHashes certChecker = new ApkCertificateReader();
    /**
     * Fetched once in the constructor and not null-checked; later methods read and replace its
     * stream, session and content through it.
     */
    public final ScanRequest scanTarget;
    public final RequestConfig options;
    public final ItemsCallback callback;
    /**
     * May be null, in which case notifySuppression sends nothing.
     */
    public final DetectionSuppressionListener listener;

    public ContextScanRunner(final int contextId, final RequestConfig hints, final ItemsCallback callback, final DetectionSuppressionListener listener) {
        this.engineId = contextId;
        this.scanTarget = ScanContextPool.getResult(contextId);
        this.options = hints;
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * Returns one CloudScanResult per input path, in input order; an empty input gives a new empty
     * list. prepareMetadata settles unreadable and whitelisted paths directly and puts the rest
     * into nonResolved, keyed by their index. cloudLookup keeps in nonResolved only hash-less
     * items that came back inconclusive, so the second call, with retry set, computes full hashes
     * for just those.
     */
    public List scanPaths(final List paths) {
        if (paths.isEmpty()) {
            EngineLog.warning("No paths to scan, returning");
            return new ArrayList();
        }

        final IntKeyedArray<ApkMetadata> nonResolved = new IntKeyedArray<>();
        final CloudScanResult[] result = new CloudScanResult[paths.size()];
        // Every slot starts with the mapper's new result, so an index never written later
        // (timed-out metadata, skipped lookup) still has a value; with three paths where path 1 is
        // whitelisted, result[1] becomes clean and indices 0 and 2 go to the cloud.
        Arrays.fill(result, ScanResultMapper.newResult());

        prepareMetadata(paths, nonResolved, result);
        // Get Quickhash classification result for all prepared items
        if (nonResolved.size() != 0) {
            // First pass sends the items as prepared, with no hashing.
            cloudLookup(nonResolved, result, false);
        }

        // Get Sha256 classification for resolved *inconclusive*
        if (nonResolved.size() != 0) {
            // Runs only if the first pass left hash-less inconclusive items behind.
            cloudLookup(nonResolved, result, true);
        }

        // Fixed-size list backed by the result array.
        return Arrays.asList(result);
    }

    /**
     * With no file on the request it returns an unflagged result; the reader, open and first-entry
     * failures each return a status code instead.
     */
    public ScanResultSet scanFile() {
        final ScanResultSet result = new ScanResultSet();

        if (!scanTarget.hasFile()) {
            EngineLog.warning("Returning RESULT_OK, no file to scan");
            return result.unflag();
        }

        // Check whether scan is even possible
        final File file = scanTarget.getFile();
        final ArchiveEntryReader rawStream;

        try {
            // Failure here happens before any session is stored, so there is nothing to close.
            rawStream = new ArchiveEntryReader(engineId);
        } catch (InstantiationException e) {
            EngineLog.warning("Could not instantiate the unpacker");
            return result.addStatus(ScanResultCode.RESULT_UNKNOWN_ERROR);
        }

        // The reader is stored on the request so scanStream and scanEmbedded read through the same
        // instance; every later exit closes it.
        scanTarget.setSession(rawStream);
        if (!rawStream.openFile(file)) {
            EngineLog.warning("File preparation failed");
            scanTarget.closeSession();
            return result.addStatus(ScanResultCode.RESULT_ERROR_SKIP);
        }

        // Read first chunk from specified file
        final byte[] in = rawStream.readNextEntry();
        // The first entry is only inspected by prescan to pick a mode; a null read means nothing
        // could be loaded.
        if (in == null) {
            EngineLog.warning("Returning RESULT_OK, %s not found or preload bytes failed", file.getName());
            scanTarget.closeSession();
            return result.addStatus(ScanResultCode.RESULT_ERROR_SKIP);
        }

        // Do prescan on the buffer
        switch (prescan(in, rawStream.getReadLength())) {
            // A full scan streams the rest of the file into the engine; unpack treats it as an
            // APK; ignore returns unflagged after closing the session.
            case PRESCAN_FULL:
                result.flag();
                scanStream(result);
                break;
            case PRESCAN_UNPACK:
                result.flag();
                scanZip(result);
                break;
            case PRESCAN_IGNORE:
                scanTarget.closeSession();
                return result.unflag();
        }

        scanTarget.closeSession();
        return result;
    }

    public ScanResultSet scan() {
        final ScanResultSet result = new ScanResultSet();

        // Buffer scans need a digest on the request; without one the result comes back unflagged.
        if (!scanTarget.hasDigest()) {
            EngineLog.warning("Returning RESULT_OK, no buffer to scan");
            return result.unflag();
        }

        // Get a buffer and start to process it
        final byte[] array = scanTarget.getDigest();

        // Perform preliminary scan
        switch (prescan(array, array.length)) {
            // prescan has already reset the context and set the file type, which must happen
            // before the feed below.
            case PRESCAN_FULL:
                result.flag();
                break;
            case PRESCAN_IGNORE:
                return result.unflag();
            // Only the unpack mode reaches this branch; buffers are never unpacked.
            default:
                EngineLog.warning("Input buffer is unfortunately a zip file, currently not supported");
                return result.unflag().addStatus(ScanResultCode.RESULT_ERROR_SKIP);
        }

        final ScanContextPool.ScanContext context = ScanContextPool.getContext(engineId);
        if (context == null) {
            EngineLog.warning("Could not acquire scan context");
            return result.addStatus(ScanResultCode.RESULT_ERROR_SKIP);
        }

        // Run engine and collect results
        if (this.options.isOffline()) {
            scanBufferDetailed(context, array, result);
        } else {
            scanBuffer(context, array, result);
        }

        return result;
    }

    // -----------------------------------------
    // Local scan procedures
    // -----------------------------------------

    public final void scanZip(final ScanResultSet result) {
        // Opens the file as an ApkArchive and makes it the request stream, which later steps read;
        // ZipException is caught before IOException because it is its subclass.
        try {
            final ApkArchive apk = new ApkArchive(scanTarget.getFile());
            scanTarget.setStream(apk);

            final ScanContextPool.ScanContext context = ScanContextPool.getContext(engineId);
            if (context != null) {

                // If apk is whitelisted, copy the result as it is verified
                certChecker.setDirectory(apk.getFile());
                // A certificate match marks the result OK. checkReputation and scanWithCertCheck
                // later use that mark to skip or discard findings for regular scans.
                if (context.anyWhitelisted(certChecker.getCertificateHashes())) {

                    // Trust is dropped when certificate verification reported errors, unless the
                    // APK sits under a system app path, which keeps it even then.
                    if (!ResultUtils.isSystemAppPath(apk.getFile().getAbsolutePath()) && certChecker.isFailed()) {
                        EngineLog.log("Cert: verified with errors, ignore trust result");
                    } else {
                        result.markOk();
                    }
                }
            }

            // Install-time scans go through cloud reputation first; all others scan locally and
            // then verify.
            if (scanTarget.isScanOnInstall()) {
                checkReputation(result);
            } else {
                scanWithCertCheck(result);
            }

            scanTarget.closeStream();
        } catch (ZipException e) {
            EngineLog.verboseException(e, "ZipException (file could not be parsed), skipping");
            result.addStatus(ScanResultCode.RESULT_ERROR_SKIP);
        } catch (IOException e) {
            EngineLog.verboseException(e, "IOException (zip preparation failed)");
            result.addStatus(ScanResultCode.RESULT_ERROR_SKIP);
        }
    }

    /**
     * Unpack the stream recursively, analyze embedded blobs and scan the entries
     *
     * @param result Scan result storage
     */
    public final void scanEmbedded(final ScanResultSet result) {
        // Breadth-first walk: the queue starts with the request's APK, and stageZip appends nested
        // archives extracted to temp files. Each archive gets a blob scan if it is a valid APK in
        // a malware scan, and then each entry is prescanned and handled. Temp archives are closed
        // and deleted only after the whole queue is done, and the session is closed at the end.
        if (!scanTarget.hasStream()) {
            EngineLog.warning("Returning OK, no apk to scan");
            return;
        }

        final ApkArchive parent = scanTarget.getStream();
        final ArchiveEntryReader unpacker = scanTarget.getSession();

        final List<ApkArchive> eligibleForScan = new LinkedList<>();
        final List<ApkArchive> closeAfter = new LinkedList<>();
        eligibleForScan.add(parent);

        while (!eligibleForScan.isEmpty()) {
            // Taking from the head while stageZip appends at the tail gives first-in, first-out
            // order, so shallower archives finish first.
            final ApkArchive specimen = eligibleForScan.get(0);
            eligibleForScan.remove(0);

            // Blob is inspected only for legal apk files and only in malware scan
            if (specimen.isValidApk() && scanTarget.isMalwareScan()) {
                try {
                    // Blob parse failures are logged and do not stop the entry scan below.
                    final ApkFingerprint EG = ApkFingerprint.fromApk(specimen, false, true);
                    scanBlob(EG, specimen.getOptions(), result);
                } catch (SdkException e) {
                    EngineLog.warningException(e, "Cannot parse blob for %s", specimen.getName());
                }
            }

            // Prepare the unpacker to read correct zip file entries
            if (!unpacker.openZipArchive(specimen)) {
                // An archive that cannot be opened adds a skip record, and the walk moves on to
                // the next queued archive.
                EngineLog.warning("Unpacking prepare failed");
                result.appendEntry(new PayloadRecord(ScanResultCode.RESULT_ERROR_SKIP));
                continue;
            }

            // Preload first file from list, if anything in this
            // zip archive could be scanned
            int i = 0;
            byte[] in = unpacker.readNextEntry();
            if (in == null) {
                EngineLog.warning("First entry unpack failed");
                // An unreadable first entry is recorded as insufficient space, and the archive is
                // skipped.
                result.appendEntry(new PayloadRecord(ScanResultCode.RESULT_ERROR_INSUFFICIENT_SPACE));
                continue;
            }

            // Scan each unpacked file in apk
            while (in != null) {

                // Call gc every given number of files
                if (++i % EngineProperties.GC_INTERVAL == 0) {
                    // i counts entries within the current archive; with an interval of N,
                    // collection is requested on every Nth entry.
                    System.gc();
                }

                // Do prescan on the buffer
                switch (prescan(in, unpacker.getReadLength())) {
                    // Full scans read the current entry through the shared session in scanStream.
                    case PRESCAN_FULL:
                        scanStream(result);
                        break;
                    case PRESCAN_UNPACK:
                        stageZip(unpacker, eligibleForScan, closeAfter, result);
                        break;
                    case PRESCAN_IGNORE:
                        // Legacy mode still records ignored entries as children so they appear in
                        // the result chain.
                        if (this.options.isLegacyMode()) {
                            result.addChild(ResultSet.fromChain(unpacker.getCurrentEntry()));
                        }
                        break;
                }
                in = unpacker.readNextEntry();
            }
        }

        // Closing waits until the loop ends because queued archives are only opened by the
        // unpacker when their turn comes.
        for (ApkArchive toBeClosed : closeAfter) {
            try {
                toBeClosed.close();
            } catch (IOException iox) {
                EngineLog.verbose("Cannot close apk file: %s", toBeClosed.getFile().getAbsolutePath());
            }
            // Deleting removes the temp file that stageZip created.
            if (!toBeClosed.getFile().delete()) {
                EngineLog.debug("Cannot delete file: %s", toBeClosed.getFile().getAbsolutePath());
            }
        }

        scanTarget.closeSession();
    }

    /**
     * Extracts the current entry to a temp file and queues it for scanEmbedded. It only records
     * the entry as a child when deep scan is off or a limit is passed: depth above
     * MAX_DEPTH_SETTING, bytes read above MAX_FILE_SIZE, or entries unpacked at or above
     * MAX_ENTRIES. For example, with MAX_ENTRIES of 100, the 100th unpacked entry is not
     * extracted.
     */
    public final void stageZip(final ArchiveEntryReader unpacker, final List<ApkArchive> apkList, final List<ApkArchive> closeList, final ScanResultSet result) {
        final ApkArchive.ApkFileOptions entry = unpacker.getCurrentEntry();
        final int subLevel = entry.getLevel();
        final long subVolume = unpacker.getBytesRead();
        final int subCount = unpacker.getEntriesUnpacked();

        if (!scanTarget.isDeepScanEnabled() || subLevel > EngineProperties.MAX_DEPTH_SETTING || subVolume > EngineProperties.MAX_FILE_SIZE || subCount >= EngineProperties.MAX_ENTRIES) {
            result.addChild(ResultSet.fromChain(entry));
            return;
        }

        final File target = unpacker.unpackToTempFile();
        if (target != null && target.isFile()) {
            ApkArchive internal;
            try {
                internal = new ApkArchive(target, entry);
                apkList.add(internal);
                // Adding it to the close list too makes scanEmbedded close and delete the temp
                // file later.
                closeList.add(internal);
            } catch (IOException e) {
                EngineLog.debug( "Creating of internal zip file failed: %s", unpacker.getName());
                // The archive could not be built, so it is on no close list; the temp file is
                // removed here instead.
                if (!target.delete()) {
                    EngineLog.wtfException( e, "Cannot remove temporary file: %s", target.getAbsolutePath());
                }
            }
        } else {
            EngineLog.warning("Cannot save file to temp: %s", unpacker.getName());
        }
    }

    /**
     * Check reputation, scan embedded if indicated
     *
     * @param result Target result set
     */
    public final void checkReputation(final ScanResultSet result) {
        // Add metadata from file list
        result.appendEntry(ScanResultFactory.resultFromFileList(scanTarget.getStream()));

        // meta stays null unless the reputation query is built; the touch request at the end
        // depends on it.
        ApkMetadata meta = null;
        ScanQuery rs = null;

        // Check reputation if request is set
        if (scanTarget.isReady()) {
            EngineLog.warning("Trying reputation");
            try {
                // The full file hash is set on the request and cached under the stream's cache key
                // for 90 days before ApkMetadataFactory.fromFileInfo reads the request.
                final byte[] cHash = ByteUtils.hashFile(scanTarget.getFile());
                scanTarget.setContent(cHash);

                // Reset cache for this request
                HashCacheHolder.getCache().putFullHash(scanTarget.getStream().getCacheKey(), cHash, FullHashCache.Validity.DAYS_90).commit();
                meta = ApkMetadataFactory.fromFileInfo(scanTarget);

                rs = CloudScanner.newQuery(options, ScanTrigger.SCAN_ON_INSTALL);
                final CloudScanResult cr = CloudScanner.scanSingle(meta, rs, callback);
                // A suspicious answer is kept only when skip-retry is set; otherwise a fresh
                // result from ScanResultMapper.newResult replaces it.
                if (options.isSkipRetry() || cr.classification != ScanClassification.CLASSIFICATION_SUSPICIOUS) {
                    result.setDetection(cr);
                } else {
                    result.setDetection(ScanResultMapper.newResult());
                }

            } catch (InstantiationException e) {
                EngineLog.wtfException(e, "Could not create metadata for reputation");
            }
        }

        final CloudScanResult revDetection = result.getDetection();
        // The local embedded scan runs when no detection was set (request not ready, metadata
        // failure) or when the cloud answer was inconclusive or suspicious.
        if (revDetection == null
                || revDetection.classification == ScanClassification.CLASSIFICATION_INCONCLUSIVE
                || revDetection.classification == ScanClassification.CLASSIFICATION_SUSPICIOUS) {

            scanEmbedded(result);
        }

        // For a certificate-whitelisted regular scan, findings are reported to the listener as
        // suppressed before reset discards them.
        if (result.isOk() && scanTarget.isRegularScan()) {

            if (result.isInfected()) {
                EngineLog.info("APK file is whitelisted. Detection suppressed.");
                notifySuppression(result, SuppressionKind.CERT_WHITELIST);
            }

            result.reset();
        }

        // The follow-up touch is sent only when a reputation query was made and the final result
        // is not infected.
        if (meta != null && !result.isInfected()) {
            EngineLog.verbose("Sending touch request, id: %s.", rs.vpsId);
            final ItemsCallback sbCallback = new ItemsCallback() {
                @Override
                public void notifyItemsReady(final List<ApkMetadata> items,
                                             final ScanQuery request,
                                             final CloudScanException exception) {
                    EngineLog.log("Sending touch request failed, id: %s.", request.vpsId);
                }

                @Override
                public void notifyItemsUpdated(final List<ApkMetadata> items, final ScanQuery request) {
                    EngineLog.verbose("Sending touch request success, id: %s.", request.vpsId);
                }
            };
            // Reuses the first query's vpsId with the touch trigger; the callback above only logs
            // the outcome.
            final ScanQuery rt = CloudScanner.buildQuery(rs.vpsId, options, ScanTrigger.SCAN_ON_INSTALL_TOUCH);
            CloudScanner.scanSingle(meta, rt, sbCallback);
        } else {
            EngineLog.verbose("Sending touch request skipped.");
        }
    }

    /**
     * On-demand path: whitelisted regular scans return with nothing added; otherwise it adds the
     * file-list entry, runs the recursive scan and then cloud verification.
     */
    public final void scanWithCertCheck(final ScanResultSet result) {
        final ApkArchive apk = scanTarget.getStream();

        // If apk is whitelisted and scan is allowed to skip, quit the scan
        if (result.isOk() && scanTarget.isRegularScan()) {
            EngineLog.warning("Whitelisted based on cert %s", apk.getName());
            return;
        }

        // Add metadata from file list
        result.appendEntry(ScanResultFactory.resultFromFileList(apk));

        scanEmbedded(result);

        verifyDetections(result);
    }

    public final void verifyDetections(ScanResultSet result) {

        // Verification needs cache use, force-full and malware scan all set, and it never runs for
        // local scans.
        if (!(this.options.isUseCache() && this.options.isForceFull() && scanTarget.isMalwareScan()) || scanTarget.isLocalScan()) {
            EngineLog.warning("Skipping detection verification in cloud");
            return;
        }

        if (!result.isInfected()) {
            EngineLog.warning("No infections found, skipping verification");
            return;
        }

        // Stays false on every early exit and on metadata failure, so detections are kept in those
        // cases.
        boolean cleanBit = false;
        try {
            final ApkArchive archive = scanTarget.getStream();
            final ScanQuery req = CloudScanner.newQuery(options, ScanTrigger.SCAN_ON_VERIFY);
            final ApkMetadata md = ApkMetadataFactory.fromFileInfo(scanTarget);

            // Verification continues only for an inconclusive cloud result
            final CloudScanResult cloudHit = CloudScanner.scanSingle(md, req, callback);
            // Only an inconclusive first answer moves on to the full-hash retry; any other answer
            // keeps the local detections.
            if (cloudHit.classification != ScanClassification.CLASSIFICATION_INCONCLUSIVE) {
                EngineLog.warning("Clean bit not set in reputation, keeping detections");
                return;
            }

            // Reset sha256 for this item in cache and check the cloud again
            scanTarget.setContent(ByteUtils.hashFile(scanTarget.getFile()));
            // The freshly computed hash is cached for 30 days before the second query is built
            // from the request.
            HashCacheHolder.getCache().putFullHash(archive.getCacheKey(), scanTarget.getContent(), FullHashCache.Validity.DAYS_30).commit();
            final CloudScanResult cloudMiss = CloudScanner.scanSingle(ApkMetadataFactory.fromFileInfo(scanTarget), req, callback);
            // The second answer replaces the detection whatever its class; only a clean class
            // suppresses the local findings.
            result.setDetection(cloudMiss);
            cleanBit = cloudMiss.classification == ScanClassification.CLASSIFICATION_CLEAN;

            final Long cnt = getSampleCount(cloudMiss);
            // The value comes from getSampleCount; with a clean answer, 2 sets the submit reason,
            // while 3 or null does not.
            if (cleanBit && cnt != null && cnt < 3) {
                // if number of samples is less then threshold
                // mark submit bit in the result
                result.setSource(SubmitReason.HEUR_SUPPRESSED_DETECTION);
                EngineLog.warning("Submit bit for suppressed detection set");
            }
        } catch (InstantiationException e) {
            EngineLog.wtfException(e, "Could not create metadata for reputation");
        }

        if (cleanBit) {
            EngineLog.info("APK file is clean-bitted. Detection suppressed.");
            notifySuppression(result, SuppressionKind.CLOUD_SUPPRESSION);
            // After the listener is notified, finishChildren is applied to the result.
            result.finishChildren();
        } else {
            EngineLog.warning("Clean bit not set in reputation, keeping detections");
        }
    }

    /**
     * Returns the prevalence record's getCreatedAt value, or null when the cloud result has no
     * prevalence record.
     */
    public final Long getSampleCount(CloudScanResult cloudMiss) {
        final TimeRecord record = cloudMiss.prevalence;
        if (record != null) {
            return record.getCreatedAt();
        } else {
            return null;
        }
    }

    /**
     * finalizeResults is applied to a clone, not to result itself, and the listener gets the
     * request's file, content hex, path and flags with it.
     */
    public final void notifySuppression(final ScanResultSet result, final SuppressionKind kind) {
        if (listener != null) {
            final ScanResultSet publicResult = result.clone().finalizeResults(ScanResultCode.RESULT_OK, false, false, true, true, false);
            listener.onDetectionSuppressed(scanTarget.getFile(), scanTarget.getContentHex(), scanTarget.getPath(), scanTarget.getFlags(), publicResult, kind);
        }
    }

    /**
     * Feeds the session's remaining data into the engine chunk by chunk, counting at most
     * MAX_BUFFER_SIZE bytes in total. With a limit of 1000, 900 counted and a 300-byte chunk,
     * chunkSize becomes 100 and current reaches 1000. The reader is then marked finished and the
     * loop stops.
     */
    public final void scanStream(final ScanResultSet result) {
        final ArchiveEntryReader unpacker = scanTarget.getSession();

        final ScanContextPool.ScanContext context = ScanContextPool.getContext(engineId);
        if (context == null) {
            return;
        }

        // In offline mode, per-chunk detections are collected for the extras below.
        if (this.options.isOffline()) {
            // The ArrayIntSet is installed before feeding so that per-chunk detections are
            // captured. It is swapped for LogCollector after reading.
            context.addCallback(new ArrayIntSet());
        }

        int current = 0;
        while (!unpacker.isFinished()) {

            byte[] chunk = unpacker.readNextChunk();
            int chunkSize = unpacker.getDataLength();
            if (current + chunkSize > EngineProperties.MAX_BUFFER_SIZE) {
                chunkSize = EngineProperties.MAX_BUFFER_SIZE - current;
            }

            // Skipped small chunks still count toward the byte limit.
            current += chunkSize;

            // Skip small chunks
            if (chunk != null && chunk.length >= 4 && chunkSize >= 4) {
                // Chunks under 4 bytes, by either array length or counted size, are not fed.
                context.feed(chunk, chunkSize);
            }

            // If the amount of scanned bytes is sufficient,
            // don't scan the rest of the stream
            if (current >= EngineProperties.MAX_BUFFER_SIZE) {
                // Marking the reader finished stops any further reads of this entry.
                unpacker.markFinished();
                break;
            }
        }

        // Get detections
        final List<PayloadRecord> detections = context.getThreats();
        // Threats are read only after all chunks are fed.
        result.addAllEntries(detections);


        if (this.options.isOffline()) {
            // Detections are stored under the entry name before the collector is swapped back.
            result.putExtra(unpacker.getName(), context.getDetections());
            context.addCallback(new LogCollector());
        }

        // Add archive child if result comes from zip file
        if (unpacker.isZipArchive()) {
            // For zip input, the findings are also attached as a child for the current entry.
            result.addChild(new ResultSet(unpacker.getCurrentEntry(), detections));
        }
    }

    /**
     * Feeds the whole buffer in one call and adds the context's threats to the result.
     */
    public final void scanBuffer(final ScanContextPool.ScanContext context, final byte[] buffer, final ScanResultSet result) {
        context.feed(buffer, buffer.length);

        final List<PayloadRecord> detections = context.getThreats();
        result.addAllEntries(detections);
    }

    /**
     * Installs the ArrayIntSet collector before feeding and reads detections before restoring
     * LogCollector, so only this buffer's detections end up under "buffer".
     */
    public final void scanBufferDetailed(final ScanContextPool.ScanContext context, final byte[] buffer, final ScanResultSet result) {
        context.addCallback(new ArrayIntSet());
        context.feed(buffer, buffer.length);

        final List<PayloadRecord> detections = context.getThreats();
        final List output = context.getDetections();
        context.addCallback(new LogCollector());

        result.addAllEntries(detections);
        result.putExtra("buffer", output);
    }

    /**
     * Runs the context's evo scan on a parsed fingerprint; a null fingerprint or a missing context
     * adds nothing.
     */
    public final void scanBlob(final ApkFingerprint EG, final ApkArchive.ApkFileOptions apkType, final ScanResultSet result) {
        // Quit if blob generation failed
        if (EG == null) {
            EngineLog.debug("Cannot scan EG, blob is null");
            return;
        }

        final ScanContextPool.ScanContext context = ScanContextPool.getContext(engineId);
        if (context == null) {
            EngineLog.debug("Context is null.");
            return;
        }

        final List<PayloadRecord> detections = context.scanEvo(EG);
        result.addAllEntries(detections);

        // Add archive child if result comes from zip file
        if (apkType != null) {
            // A child is added only when the archive carries entry options.
            result.addChild(new ResultSet(apkType, detections));
        }
    }

    // ------------------------------------------
    // Filtering functions
    // ------------------------------------------
    public final boolean isWhitelisted(final List<SignatureInfo> certificateContainers) {
        // With no context or no certificate list, the result counts as not whitelisted.
        final ScanContextPool.ScanContext context = ScanContextPool.getContext(engineId);
        if (context == null || certificateContainers == null) {
            return false;
        }

        for (SignatureInfo certContainer : certificateContainers) {
            // Each signature is hex-encoded and checked against the context; the first match
            // returns true.
            final String textHash = ByteUtils.bytesToHex(certContainer.signature);
            if (textHash != null && context.isWhitelisted(textHash)) {
                return true;
            }
        }

        return false;
    }

    public final PrescanMode prescan(final byte[] in, int len) {
        // Both the stated length and the array need at least 4 bytes before type detection.
        if (len < 4 || in == null || in.length < 4) {
            return PrescanMode.PRESCAN_IGNORE;
        }

        final ScanContextPool.ScanContext context = ScanContextPool.getContext(engineId);
        if (context == null) {
            return PrescanMode.PRESCAN_IGNORE;
        }

        // Choose next action based on flag
        FileType prescanFlag = FileType.detect(in);
        // Only the ELFA, DEX and EICAR types lead to a full scan and only ZIP to unpacking; any
        // other type is ignored without touching the context.
        switch (prescanFlag) {
            case AV_LIB_FILE_TYPE_ELFA:
            case AV_LIB_FILE_TYPE_DEX:
            case AV_LIB_FILE_TYPE_EICAR:
                // Resetting and setting the file type here prepares the context for the next feed.
                context.reset();
                context.setFileType(prescanFlag);
                return PrescanMode.PRESCAN_FULL;

            case AV_LIB_FILE_TYPE_ZIP:
                context.reset();
                context.setFileType(prescanFlag);
                return PrescanMode.PRESCAN_UNPACK;

            default:
                return PrescanMode.PRESCAN_IGNORE;
        }

    }

    public final void prepareMetadata(final List paths, final IntKeyedArray<ApkMetadata> nonResolved, final CloudScanResult[] result) {
        // Two workers build metadata in parallel. Each task writes only its own index in metas and
        // result, under a lock shared with the caller, so no write happens once results are read.
        final ExecutorService worker = Executors.newFixedThreadPool(2);
        ApkMetadata[] metas = new ApkMetadata[paths.size()];
        // A one-element array lets the anonymous tasks read a flag that the caller flips.
        final boolean[] closed = new boolean[1];
        for (int i = 0; i < paths.size(); ++i) {
            IndexedRunnable ir = new IndexedRunnable(i) {
                @Override
                public void run() {
                    // Building metadata runs outside the lock, so the two workers only serialize
                    // their writes.
                    ApkMetadata meta = ApkMetadataFactory.fromPath((String)paths.get(index));
                    synchronized (metas) {
                        if (closed[0]) {
                            return;
                        }
                        // Null metadata leaves the slot with the mapper's new result, and the path
                        // is not sent to the cloud.
                        if (meta == null) {
                            EngineLog.warning("Metadata is null => INCONCLUSIVE: %d", index);
                            result[index] = ScanResultMapper.newResult();
                        } else if (isWhitelisted(meta.certificates)) {
                            // A whitelisted certificate settles the path as clean with no cloud
                            // lookup.
                            EngineLog.warning("Metadata is whitelisted => OK %d", index);
                            result[index] = ScanResultMapper.createCleanResult();
                        } else {
                            EngineLog.warning("Metadata prepared: %d", index);
                            metas[index] = meta;
                        }
                    }
                }
            };
            worker.execute(ir);
        }
        worker.shutdown();
        try {
            if (!worker.awaitTermination(30, TimeUnit.SECONDS))
                worker.shutdownNow();
        } catch (InterruptedException e) {
            // On interrupt, the tasks are cancelled and the thread's interrupt flag is restored
            // for the caller.
            worker.shutdownNow();
            Thread.currentThread().interrupt();
        }
        // After this block, any late task returns without writing, so the copy below reads a
        // stable array.
        synchronized (metas) {
            closed[0] = true;
        }
        // Ascending index order keeps each key equal to its position in result.
        for (int i = 0; i < paths.size(); ++i)
            if (metas[i] != null)
                nonResolved.put(i, metas[i]);
    }

    /**
     * Builds a batch from nonResolved in key order, sends it in one cloud query and matches
     * answers back by position. Hash-less items that come back inconclusive are kept for another
     * pass; all others are written to result after the PUP filter. nonResolved ends up holding
     * only the kept items. On the retry pass an item gets a hash from fillHash, so even an
     * inconclusive answer is written then.
     */
    public final void cloudLookup(final IntKeyedArray<ApkMetadata> nonResolved, final CloudScanResult[] result, final boolean retry) {
        final List<ApkMetadata> waiting;
        IntKeyedArray<ApkMetadata> inconclusive;

        waiting = new ArrayList<>(nonResolved.size());
        inconclusive = new IntKeyedArray<>();

        // start is taken from the request size and passed to isExpired after each hash fill; when
        // that returns true, the loop stops and later items are not sent.
        long start = scanTarget.getSize();
        for (int i = 0; i < nonResolved.size(); i++) {
            ApkMetadata m = nonResolved.valueAt(i);
            if (retry && m.hash == null) {
                ApkMetadataFactory.fillHash(m);

                if (scanTarget.isExpired(start)) {
                    break;
                }
            }
            waiting.add(m);
        }
        // Stop early if no work should be done
        if (waiting.size() == 0) {
            return;
        }

        final List<CloudScanResult> classification;
        // One batch query with the on-demand multi trigger; answer i is paired with waiting item
        // i.
        classification = CloudScanner.scanList(waiting, CloudScanner.newQuery(this.options, ScanTrigger.SCAN_ON_DEMAND_MULTI), this.callback);
        for (int i = 0; i < waiting.size(); i++) {

            // Position i in nonResolved is also position i in waiting, since waiting was filled in
            // the same order.
            int idx = nonResolved.keyAt(i);
            final ApkMetadata m = nonResolved.valueAt(i);
            final CloudScanResult r = classification.get(i);

            // Classification was resolved, use it or move to next step
            if (m.hash == null && r.classification == ScanClassification.CLASSIFICATION_INCONCLUSIVE) {
                // Kept for the retry pass, which will compute the full hash.
                inconclusive.put(idx, m);
            } else {

                // The request's verify-signature option decides whether PUP detections are kept.
                CloudScanResult filtered = filterPup(r, options.isVerifySignature());
                result[idx] = filtered;

                // DEBUGGING_MODE
                if (options.isDebug()) {
                    EngineLog.log(String.format("CloudScan: QUICKHASH: %s, SHA256: %s,Classification: %s, name: %s, SubmitType: %s",
                            ByteUtils.bytesToHex(m.key),
                            ByteUtils.bytesToHex(m.hash),
                            r.classification,
                            r.detectionName,
                            filtered.submitReason));
                }
            }
        }

        // Replace properly filtered elements by inconclusive items and continue
        nonResolved.clear();
        for (int i = 0; i < inconclusive.size(); i++) {
            nonResolved.put(inconclusive.keyAt(i), inconclusive.valueAt(i));
        }
    }

    /**
     * When filterPup is false, a detection name containing "[pup]" in any letter case, such as "X
     * [PUP]", is replaced by the mapper's new result; when true, the input is returned unchanged.
     */
    public final CloudScanResult filterPup(CloudScanResult input, boolean filterPup) {
        if (!filterPup && input.detectionName != null) {
            if (input.detectionName.toLowerCase().contains("[pup]")) {
                return ScanResultMapper.newResult();
            }
        }

        return input;
    }

    /**
     * Gives each anonymous task its own fixed index, since the loop counter cannot be captured.
     */
    public static abstract class IndexedRunnable implements Runnable {
        public final int index;
        public IndexedRunnable(int i) {
            this.index = i;
        }
    }
}
