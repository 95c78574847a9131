/*
 * Keeps a fixed pool of up to 32 scan contexts over global engines that init loads. init builds
 * the DEX and ELFA search engines, evoData and the certificate whitelist into static fields, then
 * clears idle slots and sets initialized. acquire hands out a slot index, either creating a
 * ScanContext from the global engines or resetting one that was kept, and release frees the slot.
 * Callers call init before acquire, use the index with getContext or getResult, and release it
 * afterward. acquire, release and the slot-clearing step of init synchronize on the class and
 * share the inUse and contexts arrays.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.BytePatternMatcher;
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigConstants;
import com.avast.android.sdk.antivirus.partner.obfuscated.PayloadRecord;
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.StreamLoader;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ScanContextPool {

    /**
     * The negative codes let acquire return either a slot index of 0 or more or one of these
     * failures in a single int.
     */
    public enum ContextError {
        NO_FREE_CONTEXT(-1), GLOBAL_START_FAIL(-2), ACQUIRE_CONTEXT_FAIL(-3);

        public final int code;

        ContextError(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }


    public static BytePatternMatcher whitelist;

    public static QueryDatabase evoData;

    static final int MAX_CONTEXTS = 32;
    public static volatile boolean initialized = false;
    public static Engine dexSearch;
    public static Engine elfaSearch;
    public static final boolean[] inUse = new boolean[MAX_CONTEXTS];
    public static final ScanContext[] contexts = new ScanContext[MAX_CONTEXTS];
    /**
     * Counts the slots marked in use; acquire and release change it under the class lock.
     */
    public static volatile int activeContexts = 0;


    /**
     * Scans slots from 0 and takes the first free one, so low indices are reused first. A free
     * slot with no context gets a new one built from the current engines; a kept context is reset
     * instead. Returns -2 before init, -3 if construction throws InstantiationException, and -1
     * when all 32 slots are taken.
     */
    public synchronized static int acquire() {
        if (!initialized) {
            return ContextError.GLOBAL_START_FAIL.getCode();
        }
        for (int i = 0; i < MAX_CONTEXTS; ++i) {
            if (!inUse[i]) {
                if (contexts[i] == null) {
                    try {
                        contexts[i] = new ScanContext();
                    } catch (InstantiationException ignored) {
                        return ContextError.ACQUIRE_CONTEXT_FAIL.getCode();
                    }
                } else {
                    contexts[i].reset();
                }
                inUse[i] = true;
                ++activeContexts;
                return i;
            }
        }
        return ContextError.NO_FREE_CONTEXT.getCode();
    }

    /**
     * Out-of-range or already free indices are ignored, so a double release does not lower
     * activeContexts twice.
     */
    public synchronized static void release(int index) {
        if (isInUse(index)) {
            inUse[index] = false;
            // The first four contexts are kept for reuse unless built before the latest init
            if (index > 3 || contexts[index].evoData != evoData) {
                contexts[index] = null;
            }
            --activeContexts;
        }
    }

    /**
     * Clears the globals and initialized but leaves the slots untouched, so acquire returns -2
     * until init runs again. This method does not take the class lock.
     */
    public static void reset() {
        dexSearch = null;
        elfaSearch = null;
        evoData = null;
        whitelist = null;
        initialized = false;
    }

    public static boolean isInUse(int index) {
        if (index >= 0 && index < MAX_CONTEXTS)
            return inUse[index];
        return false;
    }

    /**
     * Inputs are checked in order, and the first missing or empty one throws. Engines built before
     * that point stay in the static fields, and initialized is not set by a failing call, though
     * an earlier true value remains. dbl is checked only for null, not for size.
     */
    public static void init(PackedBuffer dex, EngineDataFile dexdat, PackedBuffer elf, EngineDataFile elfdat, EngineDataFile eg, EngineDataFile dbl) throws InstantiationException {
        if (dexdat == null || dexdat.getSize() == 0) {
            EngineLog.debug("DEX data failed to initialise");
            throw new InstantiationException("DEX data failed to initialise.");
        }

        dexSearch = dexdat.createEngine(dex);
        if (dexSearch == null) {
            EngineLog.debug("DEX global string search failed to initialise");
            throw new InstantiationException("DEX global string search failed to initialise.");
        }

        if (elfdat == null || elfdat.getSize() == 0) {
            EngineLog.debug("ELFA data failed to initialise");
            throw new InstantiationException("ELFA data failed to initialise.");
        }

        elfaSearch = elfdat.createEngine(elf);
        if (elfaSearch == null) {
            EngineLog.debug("ELFA global string search failed to initialise");
            throw new InstantiationException("ELFA global string search failed to initialise.");
        }

        if (eg == null || eg.getSize() == 0) {
            EngineLog.debug("EG data failed to initialise");
            throw new InstantiationException("EG data failed to initialise.");
        }
        evoData = new QueryDatabase(eg.getData());

        if (dbl == null) {
            EngineLog.debug("Whitelist data failed to initialise");
            throw new InstantiationException("Whitelist data failed to initialise.");
        }

        // Only the CERT_WHITELIST section of dbl is read.
        whitelist = new BytePatternMatcher(dbl.getSection(EngineDataFile.DataSectionType.CERT_WHITELIST).readSection());

        // Emptying the slots makes every context acquired after init copy the new engines rather
        // than earlier ones.
        // Slots in use keep their context until released; release then drops a stale one.
        synchronized (ScanContextPool.class) {
            for (int i = 0; i < MAX_CONTEXTS; ++i) {
                if (!inUse[i]) {
                    contexts[i] = null;
                }
            }
            initialized = true;
        }
    }

    public static void init(Map<?, InputStream> dataMap) throws InstantiationException {
        // Each stream is looked up by its DatabaseFile id. Two become PackedBuffers and four are
        // loaded as EngineDataFiles before the checked init runs.
        PackedBuffer dex = new PackedBuffer(StreamLoader.readBuffer(dataMap.get(DatabaseFile.DEX_NAM_ID)));
        EngineDataFile dexdat = StreamLoader.loadHolder(dataMap.get(DatabaseFile.DEX_DAT_ID));
        PackedBuffer elf = new PackedBuffer(StreamLoader.readBuffer(dataMap.get(DatabaseFile.ELFA_NAM_ID)));
        EngineDataFile elfdat = StreamLoader.loadHolder(dataMap.get(DatabaseFile.ELFA_DAT_ID));
        EngineDataFile eg = StreamLoader.loadHolder(dataMap.get(DatabaseFile.EVO_GEN_DAT_ID));
        EngineDataFile dbl = StreamLoader.loadHolder(dataMap.get(DatabaseFile.CERTIFICATES_DAT_ID));
        init(dex, dexdat, elf, elfdat, eg, dbl);
    }

    /**
     * Returns null for a free or out-of-range index, so a released index cannot reach its old
     * context.
     */
    public static ScanContext getContext(int index) {
        if (isInUse(index)) {
            return contexts[index];
        }
        return null;
    }

    public static ScanRequest getResult(int index) {
        ScanContext ctx = getContext(index);
        if (ctx != null) {
            return ctx.getResult();
        }
        return null;
    }

    /**
     * Holds one scan's state: the results of copy() on the two global engines, references to
     * evoData and whitelist taken at construction, the request object, and the file type that
     * decides which engine feed and getThreats use.
     */
    public static class ScanContext {

        public final Engine dexScanner;
        public final Engine elfaScanner;
        /**
         * release compares this against the pool's current evoData to tell whether the context was
         * built before the latest init.
         */
        public final QueryDatabase evoData;
        public final BytePatternMatcher whitelist;

        public final ScanRequest result;
        public boolean infected;
        public FileType fileType;

        public ScanContext() throws InstantiationException {
            dexScanner = dexSearch.copy();
            elfaScanner = elfaSearch.copy();
            evoData = ScanContextPool.evoData;
            whitelist = ScanContextPool.whitelist;
            result = new ScanRequest();
            infected = false;
            fileType = FileType.AV_LIB_FILE_TYPE_UNKNOWN;
        }

        /**
         * setFileType must come first, because with the default UNKNOWN type the data is dropped.
         * For EICAR, each call overwrites infected with the result for that buffer alone, and size
         * is not passed on.
         */
        public void feed(byte[] data, int size) {
            switch (fileType) {
                case AV_LIB_FILE_TYPE_DEX:
                    dexScanner.load(data, size);
                    break;
                case AV_LIB_FILE_TYPE_ELFA:
                    elfaScanner.load(data, size);
                    break;
                case AV_LIB_FILE_TYPE_EICAR:
                    infected = ConfigConstants.matchesCombinedKey(data);
                    break;
                default:
                    break;
            }
        }

        public List getDetections() {
            Engine engine;
            switch (fileType) {
                case AV_LIB_FILE_TYPE_DEX:
                    engine = dexScanner;
                    break;
                case AV_LIB_FILE_TYPE_ELFA:
                    engine = elfaScanner;
                    break;
                default:
                    return null;
            }
            return engine.getItems();
        }

        /**
         * For DEX and ELFA, builds one infected record per name the engine reports. Records whose
         * data is flagged as a new detection are skipped unless the config has notify progress on,
         * and if none remain a single OK record is returned. EICAR yields infected or OK from the
         * flag set by feed, and any other type yields a skip status.
         */
        public List getThreats() {
            Engine engine;
            PayloadRecord threat;
            switch (fileType) {
                case AV_LIB_FILE_TYPE_DEX:
                    engine = dexScanner;
                    break;
                case AV_LIB_FILE_TYPE_ELFA:
                    engine = elfaScanner;
                    break;
                case AV_LIB_FILE_TYPE_EICAR:
                    if (infected) {
                        return ResultUtils.wrapResultWithData(ScanResultCode.RESULT_INFECTED, ConfigConstants.getAlgoSignature());
                    }
                    return ResultUtils.wrapStatus(ScanResultCode.RESULT_OK);
                default:
                    return ResultUtils.wrapStatus(ScanResultCode.RESULT_ERROR_SKIP);
            }

            List<PayloadRecord> threats = new LinkedList<>();

            List<PackedBuffer.ChunkInfo> names = engine.getNames();
            for (PackedBuffer.ChunkInfo name : names) {
                PackedBuffer.FlaggedData data = engine.request(name);
                if (data.isNewDetection() && !ScannerConfigHolder.getConfig().isNotifyProgress()) continue;
                threat = new PayloadRecord(ScanResultCode.RESULT_INFECTED, data.getData());
                threats.add(threat);
            }
            if (threats.size() == 0) {
                threats.add(new PayloadRecord(ScanResultCode.RESULT_OK));
            }

            return threats;
        }

        /**
         * Applies the same new-detection rule to evoData matches, but unlike getThreats it returns
         * an empty list when nothing matches.
         */
        public List scanEvo(ApkFingerprint fp) {
            List<PayloadRecord> res = new LinkedList<>();
            List<QueryDatabase.MatchResult> evoResults = evoData.findMatches(fp);
            PayloadRecord threat;
            for (QueryDatabase.MatchResult m : evoResults) {
                if (m.getPayload().isNewDetection() && !ScannerConfigHolder.getConfig().isNotifyProgress()) continue;
                threat = new PayloadRecord(ScanResultCode.RESULT_INFECTED, m.toBytes());
                res.add(threat);
            }
            return res;
        }

        public void addCallback(IntSet callback) {
            dexScanner.setListener(callback);
            elfaScanner.setListener(callback);
        }

        public boolean isWhitelisted(String cert) {
            return whitelist.matches(cert);
        }

        /**
         * Checks every cert even after a match and logs each one; a null array gives false.
         */
        public boolean anyWhitelisted(String[] certs) {
            boolean result = false;
            if (certs == null) return result;
            for (String cert : certs) {
                boolean trusted = whitelist.matches(cert);
                if (trusted) result = true;
                EngineLog.warning("Cert: %s", cert);
            }
            return result;
        }

        public void setFileType(FileType type) {
            fileType = type;
        }

        public ScanRequest getResult() {
            return result;
        }

        /**
         * Closes both engines for reuse but leaves result as it is, so a reused context returns
         * the same ScanRequest.
         */
        public void reset() {
            dexScanner.close();
            elfaScanner.close();
            infected = false;
            fileType = FileType.AV_LIB_FILE_TYPE_UNKNOWN;
        }


    }

    public static int getCapacity() {
        return MAX_CONTEXTS;
    }
}
