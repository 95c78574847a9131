// Stands in for the native scan engine library: plain Java, it loads the definitions folder into the SDK's Java engine (ScanContextPool, ContextScanRunner) and scans through it; without definitions it applies the SDK's own rules that the Java side holds (the EICAR test file, the MasterKey duplicate-entry APK).
package com.avast.android.sdk.antivirus.partner.scan;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigConstants;
import com.avast.android.sdk.antivirus.partner.obfuscated.PayloadRecord;
import com.avast.android.sdk.antivirus.partner.obfuscated.RawDetection;
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudScanResult;
import com.avast.android.sdk.antivirus.partner.obfuscated.Validator;

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The scan engine: it hands out scan contexts, scans files and reports the version of the virus
 * definitions it loaded (from the given update folder, named "revision_stamp", or the built-in
 * ones).
 */
public class ScannerLibrary {

    /**
     * Version of the definitions the engine loaded, as "yyMMdd-nn".
     */
    public static class VersionInfo {
        public final String version;

        public VersionInfo(String version) {
            this.version = version;
        }
    }

    /**
     * The rank the engine gives a file: 0 clean, 1 detected, -1 unreadable.
     */
    public static class Rank {
        public final int result;

        public Rank(int result) {
            this.result = result;
        }
    }

    public static final String BUILT_IN_VERSION = "200101-00";
    public static final String EICAR_NAME = "EICAR Test-NOT virus!!!";
    private static final int MAX_CONTEXTS = 16;

    private final Set<Integer> contexts = new HashSet<>();
    private RequestConfig config;
    private final String version;
    private volatile boolean loaded = true;
    /**
     * Whether the definitions folder was loaded into the Java engine, whose pool then hands out
     * the contexts and scans.
     */
    private final boolean javaEngine;

    public ScannerLibrary(Context context, RequestConfig config, File definitionsDir, Validator burger) throws InstantiationException {
        if (context == null) {
            throw new InstantiationException("Context is null");
        }
        this.config = config;
        this.version = definitionsDir == null ? BUILT_IN_VERSION : versionOf(definitionsDir.getName());
        this.javaEngine = definitionsDir != null && loadDefinitions(definitionsDir);
        if (javaEngine) {
            ScannerConfigHolder.setConfig(config);
        }
    }

    /**
     * Loads the folder's definitions files (named as DatabaseFile names them) into the scan context
     * pool; false when one is missing or the pool refuses them.
     */
    private static boolean loadDefinitions(File dir) {
        Map<DatabaseFile, InputStream> streams = new HashMap<>();
        try {
            for (DatabaseFile file : DatabaseFile.values()) {
                File source = new File(dir, file.getFileName());
                if (!source.isFile()) {
                    return false;
                }
                streams.put(file, new FileInputStream(source));
            }
            ScanContextPool.init(streams);
            return true;
        } catch (IOException | InstantiationException e) {
            EngineLog.warning("Definitions not loaded: %s", e.getMessage());
            return false;
        } finally {
            for (InputStream in : streams.values()) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String versionOf(String folderName) {
        int index = folderName.indexOf('_');
        String revision = index < 0 ? folderName : folderName.substring(0, index);
        try {
            int value = Integer.parseInt(revision);
            return String.format(java.util.Locale.US, "%06d-%02d", value / 100, value % 100);
        } catch (NumberFormatException e) {
            return BUILT_IN_VERSION;
        }
    }

    public synchronized int acquireContext() {
        if (!loaded) {
            return -1;
        }
        if (javaEngine) {
            int id = ScanContextPool.acquire();
            if (id >= 0) {
                contexts.add(id);
            }
            return id;
        }
        for (int id = 0; id < MAX_CONTEXTS; id++) {
            if (contexts.add(id)) {
                return id;
            }
        }
        return -1;
    }

    public synchronized void releaseContext(int contextId) {
        if (contexts.remove(contextId) && javaEngine) {
            ScanContextPool.release(contextId);
        }
    }

    public Rank computeRank(String filePath, File packagedFile) {
        File file = packagedFile != null ? packagedFile : new File(filePath);
        try {
            return new Rank(containsEicar(file) ? 1 : 0);
        } catch (IOException e) {
            return new Rank(-1);
        }
    }

    /**
     * Scans one file. A context that was not acquired gives an invalid-context result, a file that
     * can't be read a skip.
     */
    public List<RawDetection> scan(int contextId, long flags, File file, byte[] hash, String path, String[] guids) {
        UUID scanId = UUID.randomUUID();
        synchronized (this) {
            if (!contexts.contains(contextId)) {
                return Collections.singletonList(new RawDetection(ScanResultCode.RESULT_ERROR_SCAN_INVALID_CONTEXT, null, scanId));
            }
        }
        if (file == null || !file.isFile() || !file.canRead()) {
            return Collections.singletonList(new RawDetection(ScanResultCode.RESULT_ERROR_SKIP, null, scanId));
        }
        if (javaEngine) {
            return scanWithEngine(contextId, flags, file, scanId);
        }
        try {
            if (containsEicar(file)) {
                return Collections.singletonList(new RawDetection(ScanResultCode.RESULT_INFECTED, EICAR_NAME, scanId));
            }
            String archiveDetection = scanArchive(file);
            if (archiveDetection != null) {
                return Collections.singletonList(new RawDetection(ScanResultCode.RESULT_INFECTED, archiveDetection, scanId));
            }
            return Collections.singletonList(new RawDetection(ScanResultCode.RESULT_OK, null, scanId));
        } catch (IOException e) {
            return Collections.singletonList(new RawDetection(ScanResultCode.RESULT_UNKNOWN_ERROR, null, scanId));
        }
    }

    /**
     * Scans the file in the pool's context through the Java engine; its finalized records, each
     * with the scan's id.
     */
    private List<RawDetection> scanWithEngine(int contextId, long flags, File file, UUID scanId) {
        ScanRequest request = ScanContextPool.getResult(contextId);
        request.reset();
        request.setFile(file);
        request.flags = flags;
        ScanResultSet result = new ContextScanRunner(contextId, config, null, null).scanFile();
        List<PayloadRecord> records = result.finalizeResults(ScanResultCode.RESULT_OK, false, false, true, false, true).getResults();
        return ResultUtils.wrapResultsWithUuid(scanId, records);
    }

    /**
     * The engine does no cloud lookups: the SDK reaches the cloud reputation service itself.
     */
    public List<CloudScanResult> cloudScan(int contextId, List items, long flags, long timeoutMillis) {
        throw new CloudScanException("Cloud scanning is not available in the scan engine", ScanErrorCode.ERROR_SCAN_NETWORK_ERROR);
    }

    public VersionInfo getVersionInfo() {
        return new VersionInfo(version);
    }

    /**
     * Detection name prefixes of one category; the built-in definitions list none.
     */
    public Set<String> getDefinitionSet(String category) {
        return new HashSet<>();
    }

    public synchronized void updateConfig(RequestConfig config) {
        this.config = config;
    }

    public synchronized void unload() {
        loaded = false;
        contexts.clear();
    }

    /**
     * The EICAR test file starts with the SDK's test signature.
     */
    private static boolean containsEicar(File file) throws IOException {
        byte[] head = new byte[ConfigConstants.combinedKey.length];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
        }
        return ConfigConstants.matchesCombinedKey(head);
    }

    /**
     * A ZIP or APK goes through the SDK's archive rules; the detection name, or null when clean or
     * not an archive.
     */
    private static String scanArchive(File file) {
        ApkArchive archive;
        try {
            archive = new ApkArchive(file);
        } catch (IOException e) {
            return null;
        }
        try {
            PayloadRecord record = ScanResultFactory.resultFromFileList(archive);
            if (record.header != ScanResultCode.RESULT_INFECTED || record.text == null) {
                return null;
            }
            int end = record.text.indexOf("||");
            return end < 0 ? record.text : record.text.substring(0, end);
        } finally {
            try {
                archive.close();
            } catch (IOException ignored) {
            }
        }
    }
}
