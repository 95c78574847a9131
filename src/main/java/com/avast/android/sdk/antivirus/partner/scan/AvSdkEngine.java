/*
 * Process-wide singleton that owns the ScannerLibrary and uses the registered flag to gate several
 * calls on it. register checks any downloaded definitions directory, then creates the library
 * through registerWith, retrying once with the default data (null directory) if the downloaded
 * data fails. Each scan context is paired with a VirusDefinitionsUpdater download permit, so every
 * acquireContext that returns a valid id needs a matching releaseContext. Config changes are
 * turned into a RequestConfig by buildConfig, and destroy unloads the library and clears
 * registration.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import static com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger.generalLog;
import static com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger.updateLog;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.FileUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntProvider;
import com.avast.android.sdk.antivirus.partner.obfuscated.RawDetection;
import com.avast.android.sdk.antivirus.partner.obfuscated.DetectionResultFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AvSdkEngine {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile AvSdkEngine instance;
    /**
     * Set only after engine exists; volatile because unsynchronized methods read it.
     */
    public volatile boolean registered;

    public ScannerLibrary engine;

    public static AvSdkEngine getInstance() {
        if (instance == null) {
            synchronized (AvSdkEngine.class) {
                if (instance == null) {
                    instance = new AvSdkEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 when not registered. The permit is taken before asking for a context and returned
     * at once if the engine gives a negative id, so a permit stays held only for a valid context.
     */
    public int acquireContext() {
        if (!registered) {
            return -1;
        }
        VirusDefinitionsUpdater.acquireDownloadPermit();
        final int contextId = engine.acquireContext();
        if (contextId < 0) {
            VirusDefinitionsUpdater.releaseDownloadPermit();
        }
        generalLog.debug("acquireContext: %d", contextId);
        return contextId;
    }

    /**
     * A directory whose name starts with "19", or one that fails the integrity check, is deleted
     * and registration goes on with null. If a remaining directory gives any result other than
     * RESULT_OK or RESULT_ALREADY_REGISTERED, registration is retried once with null; e.g.
     * RESULT_INVALID_INITIALIZATION with diffDir set leads to registerWith(context, null, config).
     */
    public synchronized ResultCode register(Context context, ScanConfig config) {
        File diffDir = FileUtils.getDataDir(context);
        if (diffDir != null) {
            if (diffDir.getName().startsWith("19")) {
                updateLog.warn("register: Clean up old diff data dir. %s", diffDir);
                FileUtils.deleteRecursively(diffDir);
                diffDir = null;
            } else {
                if (!VirusDefinitionsDownloader.isLocalCopyValid(diffDir)) {
                    updateLog.error("register: IntegrityCheck Error, %s", diffDir);
                    // the downloaded data can not be used
                    FileUtils.deleteRecursively(diffDir);
                    diffDir = null;
                }
            }
        }

        ResultCode resultCode = AvSdkEngine.getInstance().registerWith(context, diffDir, config);
        if (resultCode != ResultCode.RESULT_ALREADY_REGISTERED && resultCode != ResultCode.RESULT_OK && diffDir != null) {
            // retry with the default data
            updateLog.warn("register: Fallback to default, diffDir: %s", diffDir);
            resultCode = AvSdkEngine.getInstance().registerWith(context, null, config);
            updateLog.warn("register: Fallback registration: %s", resultCode.name());
        } else {
            updateLog.warn("register: one-time registration: %s", resultCode.name());
        }
        return resultCode;
    }

    /**
     * When already registered, only pushes the rebuilt config to the existing engine and ignores
     * diffDir. A constructor failure maps to RESULT_INVALID_INITIALIZATION and leaves registered
     * false.
     */
    public final ResultCode registerWith(Context context, File diffDir, ScanConfig config) {
        if (registered) {
            engine.updateConfig(buildConfig(config));
            return ResultCode.RESULT_ALREADY_REGISTERED;
        }
        try {
            engine = new ScannerLibrary(context, buildConfig(config), diffDir, config.getBurger());
        } catch (InstantiationException e) {
            return ResultCode.RESULT_INVALID_INITIALIZATION;
        }

        registered = true;
        return ResultCode.RESULT_OK;
    }

    public final RequestConfig buildConfig(ScanConfig config) {
        return RequestConfig.newBuilder()
                .setResultEnabled(config.isResultEnabled())
                .setOptionEnabled(config.isOptionEnabled())
                .setGroupEnabled(config.isGroupEnabled())
                .setHeurEnabled(config.isHeurEnabled())
                .setAllowedIds(config.getAllowedIds())
                .setIqEnabled(config.isIqEnabled())
                .setJobEnabled(config.isJobEnabled())
                .setCloudScanUrl(config.getCloudScanUrl())
                .setScanEnabled(config.isScanEnabled())
                .setForceEnabled(config.isForceEnabled())
                .setCommunityIqEnabled(config.isCommunityIqEnabled())
                .setApiKey(config.getApiKey())
                .setGuid(config.getGuid())
                .setProductBrand(config.getProductBrand())
                .setUserAgent(buildUserAgent(config.getProductBrand()))
                .build();
    }

    public IntProvider scanFile(String filePath, File packagedFile) {
        return ScanResultConverter.toIntProvider(engine.computeRank(filePath, packagedFile).result);
    }

    /**
     * Dots and dashes in the version become underscores, so brand "x" gives
     * "avsdk-x-Android-2_22_0".
     */
    public final String buildUserAgent(String brand) {
        return String.format("avsdk-%s-Android-%s", brand, "2.22.0".replaceAll("[.-]","_"));
    }

    /**
     * Each raw detection becomes a result through DetectionResultFactory; a null or empty scan
     * gives a new empty list.
     */
    public List getDetections(int contextId, long deltaTime, File folder, byte[] hash, String apkPath, String[] guids) {
        final List<RawDetection> detections = engine.scan(contextId, deltaTime, folder, hash, apkPath, guids);
        if (detections == null || detections.size() == 0) {
            return new ArrayList<>(0);
        }

        final List results = new ArrayList<>(detections.size());
        for (RawDetection rawDetection : detections) {
            results.add(DetectionResultFactory.fromScanResult(rawDetection));
        }
        return results;
    }

    /**
     * config supplies the timeout passed to cloudScan.
     */
    public Map getScanResults(int contextId, List items, long deltaTime, ScanConfig config) {
        final long timeoutMillis = config.getTimeout();
        try {
            // On CloudScanException, every item is mapped to the exception's error code instead of
            // propagating it.
            return ScanResultUtils.mapResults(items, engine.cloudScan(contextId, items, deltaTime, timeoutMillis));
        } catch (CloudScanException ex) {
            return ScanResultUtils.mapPaths(items, ex.errorCode);
        }
    }

    /**
     * Ignores negative ids, which acquireContext returns without holding a permit; a valid id
     * releases both the context and its permit.
     */
    public void releaseContext(int contextId) {
        if (!registered) {
            return;
        }

        if (contextId >= 0) {
            engine.releaseContext(contextId);
            VirusDefinitionsUpdater.releaseDownloadPermit();
            generalLog.debug("releaseContext: %d", contextId);
        }
    }

    public ScannerLibrary.VersionInfo getStatistics() {
        if (!registered) {
            return null;
        }
        return engine.getVersionInfo();
    }

    /**
     * The guid is lowercased before lookup; each definition name becomes a FlaggedName, and a null
     * or empty set gives an empty list.
     */
    public List getFlaggedNames(String guid) {
        final Set<String> names = engine.getDefinitionSet(guid.toLowerCase());
        if (names == null || names.size() == 0) {
            return new ArrayList(0);
        }

        final List flaggedNames = new ArrayList<>(names.size());
        for (String name : names) {
            flaggedNames.add(FlaggedName.toFlaggedName(name));
        }
        return flaggedNames;
    }

    /**
     * Ignored until registered; registerWith applies the config when it creates the engine.
     */
    public void updateConfig(ScanConfig config) {
        if (!registered) {
            return;
        }
        engine.updateConfig(buildConfig(config));
    }

    /**
     * With registered false, a later register builds a new ScannerLibrary.
     */
    public void destroy() {
        engine.unload();
        registered = false;
        engine = null;
    }
}
