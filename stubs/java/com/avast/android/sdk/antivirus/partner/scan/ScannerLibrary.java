// Stands in for the native scan engine library: plain Java, it recognises only the public EICAR anti-virus test file.
package com.avast.android.sdk.antivirus.partner.scan;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.RawDetection;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanResult4;
import com.avast.android.sdk.antivirus.partner.obfuscated.Validator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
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
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private static final int MAX_CONTEXTS = 16;
    private static final long MAX_SCANNED_BYTES = 64L * 1024 * 1024;

    private final Set<Integer> contexts = new HashSet<>();
    private RequestConfig config;
    private final String version;
    private volatile boolean loaded = true;

    public ScannerLibrary(Context context, RequestConfig config, File definitionsDir, Validator burger) throws InstantiationException {
        if (context == null) {
            throw new InstantiationException("Context is null");
        }
        this.config = config;
        this.version = definitionsDir == null ? BUILT_IN_VERSION : versionOf(definitionsDir.getName());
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
        for (int id = 0; id < MAX_CONTEXTS; id++) {
            if (contexts.add(id)) {
                return id;
            }
        }
        return -1;
    }

    public synchronized void releaseContext(int contextId) {
        contexts.remove(contextId);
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
                return Collections.singletonList(new RawDetection(ResultCode2.RESULT_ERROR_SCAN_INVALID_CONTEXT, null, scanId));
            }
        }
        if (file == null || !file.isFile() || !file.canRead()) {
            return Collections.singletonList(new RawDetection(ResultCode2.RESULT_ERROR_SKIP, null, scanId));
        }
        try {
            if (containsEicar(file)) {
                return Collections.singletonList(new RawDetection(ResultCode2.RESULT_INFECTED, EICAR_NAME, scanId));
            }
            return Collections.singletonList(new RawDetection(ResultCode2.RESULT_OK, null, scanId));
        } catch (IOException e) {
            return Collections.singletonList(new RawDetection(ResultCode2.RESULT_UNKNOWN_ERROR, null, scanId));
        }
    }

    /**
     * The engine does no cloud lookups: the SDK reaches the cloud reputation service itself.
     */
    public List<ScanResult4> cloudScan(int contextId, List items, long flags, long timeoutMillis) {
        throw new ScanException3("Cloud scanning is not available in the scan engine", ErrorCode3.ERROR_SCAN_NETWORK_ERROR);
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

    private static boolean containsEicar(File file) throws IOException {
        byte[] pattern = EICAR.getBytes(StandardCharsets.US_ASCII);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[65536];
            byte[] carry = new byte[0];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1 && total < MAX_SCANNED_BYTES) {
                byte[] window = new byte[carry.length + read];
                System.arraycopy(carry, 0, window, 0, carry.length);
                System.arraycopy(buffer, 0, window, carry.length, read);
                if (indexOf(window, pattern) >= 0) {
                    return true;
                }
                int keep = Math.min(pattern.length - 1, window.length);
                carry = java.util.Arrays.copyOfRange(window, window.length - keep, window.length);
                total += read;
            }
        }
        return false;
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
