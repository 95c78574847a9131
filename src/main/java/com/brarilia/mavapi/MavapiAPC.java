package com.brarilia.mavapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.room.Room;
import androidx.sqlite.db.SimpleSQLiteQuery;
import com.brarilia.mavapi.apc.db.APCDatabase;
import com.brarilia.mavapi.apc.db.ApcPackageEntry;
import com.brarilia.mavapi.apc.db.ApkInfoDao;
import com.brarilia.mavapi.apc.filter.AVKCCertDB;
import com.brarilia.mavapi.apc.filter.AVKCCertManager;
import com.brarilia.mavapi.apc.filter.ApkTools;
import com.brarilia.mavapi.internal.BatchList;
import com.brarilia.mavapi.internal.cloud.VersionReporter;
import com.brarilia.mavapi.utils.Hashes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Android App scanner
 */
@SuppressWarnings("WeakerAccess, unused")
public final class MavapiAPC {

    /**
     * Sentinel key. isInitialized() and the deprecated initialize() both treat this value as "no
     * key set", so it must match the literal they compare against.
     */
    private final static String logTag = MavapiAPC.class.getSimpleName();
    static APCDatabase apcDb;
    static final String APC_PREF_NAME = "mavapi_apc_prefs";
    static final String APC_DB_NAME = "mavapi_apc";
    private static Context appContext;
    static AVKCCertManager avkccert;
    private static String apiKey = "YOUR-API-KEY-HERE";
    private static String randomId;
    @SuppressWarnings("SpellCheckingInspection")
    static boolean disableAutoUpdateAVKCcert = true;

    private MavapiAPC() {
    }

    /**
     * Synchronization callback interface
     */
    public interface SynchronizationCallback {
        /**
         * Called when an Package is about to be synchronized
         *
         * @param packageInfo Information about the Package
         * @return true if Package will be ignored and not added to the synchronization process
         */
        boolean onExcludePackage(PackageInfo packageInfo);
    }

    /**
     * Initialization callback interface
     */
    public interface InitializationCallback {
        /**
         * Called when an Package is about to be synchronized against apc cache
         *
         * @param packageInfo Information about the Package
         * @return true if Package will be ignored and not added to the synchronization process
         */
        boolean onExcludePackage(PackageInfo packageInfo);

        /**
         * @param status true if MavapiAPC initialization went fine
         */
        void onFinished(boolean status);
    }

    /**
     * Outcome for one package. The status is one of the three constants below, and the detection
     * is only set when one was reported.
     */
    public static class Result {
        public static final int UNKNOWN = 0;
        public static final int CLEAN = 1;
        public static final int INFECTED = 2;

        private String pkgName;
        private int status;
        private String detection = null;

        public Result(String pkgName, int status) {
            this(pkgName, status, null);
        }

        public Result(String pkgName, int status, String detection) {
            this.pkgName = pkgName;
            this.status = status;
            this.detection = detection;
        }

        public String getDetection() {
            return detection;
        }

        public String getPkgName() {
            return pkgName;
        }

        public int getStatus() {
            return status;
        }

        public void setDetection(String detection) {
            this.detection = detection;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "(pkg=%s, category=%d, detection=%s)", pkgName, status, detection);
        }
    }

    /**
     * The code is -1 when the exception is built without one.
     */
    public static class MavapiAPCException extends Exception {
        private int code;

        public MavapiAPCException(int code, String message) {
            super(message);
            this.code = code;
        }

        public MavapiAPCException(String message) {
            super(message);
            this.code = -1;
        }

        public int getCode() {
            return this.code;
        }
    }


    /**
     * @param apiKey   API key
     * @deprecated Use the new {@link #initialize(MavapiAPCConfig)}
     */
    @Deprecated
    public static void initialize(final Context context, final String apiKey, final InitializationCallback callback) {
        // This check runs on the caller's thread, so onFinished(false) arrives there, while every
        // later outcome arrives on the worker thread.
        if (apiKey == null || apiKey.isEmpty() || apiKey.equals("YOUR-API-KEY-HERE")) {
            Log.e(logTag, "Invalid api key");
            callback.onFinished(false);
            return;
        }
        final Context appContext = context.getApplicationContext();
        MavapiAPC.appContext = appContext;
        MavapiAPC.apiKey = apiKey;
        apcDb = Room.databaseBuilder(appContext, APCDatabase.class, APC_DB_NAME).addMigrations(ApkInfoDao.MIGRATION_3_4).build();
        avkccert = new AVKCCertManager(appContext);
        VersionReporter.initialize(
                new MavapiAPCConfig.Builder(context)
                        .setApiKey(apiKey)
                        .build());
        final SharedPreferences prefs = appContext.getSharedPreferences(APC_PREF_NAME, Context.MODE_PRIVATE);
        // The id is a SHA-256 of a random UUID, made once and kept under "rand_id", so it stays
        // the same across launches until app data is cleared.
        randomId = prefs.getString("rand_id", null);
        if (randomId == null) {
            randomId = Hashes.sha256(UUID.randomUUID().toString());
            prefs.edit().putString("rand_id", randomId).apply();
        }

        // The method returns at once. The certificate reload, native library load and first cache
        // sync run on this thread, and the callback reports the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Check if there is a previous path for the avkccert database file
                if (prefs.contains("avkccert_path")) {
                    reloadAVKCCert(prefs.getString("avkccert_path", ""));
                }
                // Load MAVAPI native libs
                Mavapi.loadNativeLibs(context);
                // First time we run, we check the db with current packages
                try {
                    Log.d(logTag, "Starting initial analysis");
                    long lastUpdate = System.currentTimeMillis();
                    // Any exception from the sync is caught below and reported as
                    // onFinished(false) instead of escaping the thread.
                    syncCache(callback);
                    Log.d(logTag, String.format("Initial analysis done in %.2fs", (System.currentTimeMillis() - lastUpdate) / 1000F));
                    callback.onFinished(true);
                } catch (Exception ex) {
                    Log.e(logTag, "Error doing the initial analysis of the packages", ex);
                    callback.onFinished(false);
                }
            }
        }).start();
    }

    /**
     * Check if the module has been initialized
     *
     * @return true if it initialized successfully
     */
    public static boolean isInitialized() {
        // Requires both a usable key and a stored context. A placeholder or empty key counts as
        // uninitialized even after initialize ran.
        return !(apiKey == null || apiKey.isEmpty() || apiKey.equals("YOUR-API-KEY-HERE") || appContext == null);
    }

    /**
     * Sends the entries to the server and writes the answers back to the cache. Results are keyed
     * by package name, so entries with the same package collapse into one.
     */
    private static Map<String, Result> queryAPKsSync(List<ApcPackageEntry> apks) throws MavapiAPCException {
        Map<String, Result> scanResults = new HashMap<>();
        long lastUpdate = System.currentTimeMillis();
        Log.d(logTag, "Checking hashes with local cache and server");
        // Split the APKs into batches of 90
        final List<ApcPackageEntry> response = new ArrayList<>();
        // For example, 200 entries become batches of 90, 90 and 20. All responses are gathered
        // before the single database update.
        BatchList bulk = BatchList.split(apks, 90);

        for (int i = 0; i < bulk.size(); i++) {
            List batch = bulk.get(i);
            response.addAll(VersionReporter.getInstance().checkPackages(apiKey, randomId, batch));
        }
        apcDb.getApkInfoDao().update(response);
        apcDb.getApkInfoDao().query(new SimpleSQLiteQuery("pragma wal_checkpoint(truncate)"));

        for (ApcPackageEntry apk : response) {
            // A missing status is reported as 0, which is UNKNOWN.
            scanResults.put(apk.packageName, new Result(apk.packageName, apk.status != null ? apk.status : 0, apk.detection));
        }
        Log.d(logTag, String.format(Locale.getDefault(), "Took %.2fs to check %d hash(es)", (System.currentTimeMillis() - lastUpdate) / 1000F, scanResults.size()));
        return scanResults;
    }

    /**
     * Checks the hashes of installed APKs against a database and report the result.
     *
     * @param packageNames List of packages to be checked or null if all installed APKs
     * @return A list with the scan result of the checked packages
     * @throws MavapiAPCException
     */
    public static Map<String, Result> queryInstalledAPKsSync(final List<String> packageNames) throws MavapiAPCException {
        // A null packageNames means every cached package. Names that are not in the cache are
        // simply absent from the result.
        if (!isInitialized()) {
            throw new MavapiAPCException("MavapiAPC should first be initialized with a proper API key");
        }

        final SharedPreferences prefs = appContext.getSharedPreferences(APC_PREF_NAME, Context.MODE_PRIVATE);
        Map<String, Result> scanResults = new HashMap<>();
        // Perform an update of the avkccert file (if needed)
        if (!disableAutoUpdateAVKCcert
                && (
                (!prefs.contains("avkccert_last_update_on") && AVKCCertManager.autoUpdate(appContext))
                        || (prefs.contains("avkccert_last_update_on") && (System.currentTimeMillis() - prefs.getLong("avkccert_last_update_on", 0) > 86400000L) && AVKCCertManager.autoUpdate(appContext)))
        ) {
            prefs.edit().putLong("avkccert_last_update_on", System.currentTimeMillis()).apply();
        }
        HashMap<String, AVKCCertDB.Certificate> certificates = avkccert.getCertificates();
        // Get the cached entries of the installed APKs
        List<ApcPackageEntry> apks = apcDb.getApkInfoDao().getAll();
        List<ApcPackageEntry> filesToScan = new ArrayList<>();
        for (ApcPackageEntry apk : apks) {
            // Cache entries without a hash cannot be looked up and get no result at all, not even
            // UNKNOWN.
            if (apk.hash == null || apk.hash.isEmpty()) {
                continue;
            }
            if (packageNames != null && !packageNames.contains(apk.packageName)) {
                continue;
            }
            // Trusted packages are answered CLEAN locally and never sent to the server.
            if (avkccert.isTrustedPackage(apk.packageName, certificates)) {
                scanResults.put(apk.packageName, new Result(apk.packageName, Result.CLEAN));
                Log.i(logTag, String.format("Marked '%s' as trusted. Set result to clean", apk.packageName));
            } else {
                filesToScan.add(apk);
            }
        }
        // Check all non trusted APKs with local cache and server
        try {
            scanResults.putAll(queryAPKsSync(filesToScan));
        } finally {
            avkccert.release();
        }
        return scanResults;
    }

    /**
     * Checks the hashes of an APKs against a database and report the result.
     *
     * @param apks List of absolute file path to be checked. Remember ".apk" is the only supported file extension
     * @return A list with the scan result of the checked packages
     * @throws MavapiAPCException
     */
    public static Map<String, Result> queryStoredAPKs(List<String> apks) throws MavapiAPCException {
        if (!isInitialized()) {
            throw new MavapiAPCException("MavapiAPC should first be initialized with a proper API key");
        }

        final SharedPreferences prefs = appContext.getSharedPreferences(APC_PREF_NAME, Context.MODE_PRIVATE);
        Map<String, Result> scanResults = new HashMap<>();
        List<ApcPackageEntry> filesToScan = new ArrayList<>();
        // Perform an update of the avkccert file (if needed)
        if (!disableAutoUpdateAVKCcert
                && (
                (!prefs.contains("avkccert_last_update_on") && AVKCCertManager.autoUpdate(appContext))
                        || (prefs.contains("avkccert_last_update_on") && (System.currentTimeMillis() - prefs.getLong("avkccert_last_update_on", 0) > 86400000L) && AVKCCertManager.autoUpdate(appContext)))
        ) {
            prefs.edit().putLong("avkccert_last_update_on", System.currentTimeMillis()).apply();
        }
        final PackageManager packageManager = appContext.getPackageManager();
        // Gather all information needed to perform tests first
        Log.d(logTag, "Analyzing files: exclude non-APK, check integrity and extract metadata");
        long lastUpdate = System.currentTimeMillis();
        // Checks run from cheapest to most costly: extension, existence, then content. Rejected
        // files are only logged and get no entry in the result.
        for (String apk : apks) {
            File file = new File(apk.toString());
            // Quick check for extension, just in case
            if (!apk.toString().endsWith(".apk")) {
                Log.e(logTag, String.format("Ignoring '%s', bad extension", apk));
                continue;
            }
            // Are we sure we can open the APK file
            if (!file.exists()) {
                Log.e(logTag, String.format("Ignoring '%s', file does not exists", apk));
                continue;
            }
            // Is it really an apk file?
            if (!ApkTools.isApkFile(apk.toString())) {
                Log.e(logTag, String.format("Ignoring '%s', not an apk file", apk));
                continue;
            }
            // Get package information
            // Now create an entry to add to cache
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apk.toString(), PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                packageInfo = packageManager.getPackageArchiveInfo(apk.toString(), 0);
            }
            ApcPackageEntry pkg = ApcPackageEntry.fromApkFile(apk.toString(), packageInfo);
            // Check for trusted cert
            if (packageInfo != null && avkccert.isTrustedCertificate(AVKCCertDB.Certificate.fromPackageInfo(packageInfo))) {
                scanResults.put(pkg.packageName, new Result(pkg.packageName, Result.CLEAN));
                Log.i(logTag, String.format("Marked '%s' as trusted. Set result to clean", pkg.packageName));
                continue;
            }
            filesToScan.add(pkg);
        }
        Log.d(logTag, String.format(Locale.getDefault(), "Took %.2fs. Found %d APKs out of %d", (System.currentTimeMillis() - lastUpdate) / 1000F, filesToScan.size(), apks.size()));
        scanResults.putAll(queryAPKsSync(filesToScan));
        return scanResults;
    }

    /**
     * Initialize AVKCCert module with a file
     *
     * @param path Path of the AVKCCert file
     * @return True if the file was loaded
     */
    @Deprecated
    public static boolean reloadAVKCCert(String path) {
        // Uses the context stored by initialize. When the key is unusable this returns false
        // without touching the file.
        if (!isInitialized() || appContext == null) {
            Log.e(logTag, "MavapiAPC should first be initialized with a proper API key");
            return false;
        }
        return reloadAVKCCert(path, appContext);
    }


    /**
     * Enables (<code>status == true</code>) or disables (<code>status != true</code>) auto update for AVKCCert
     *
     * @param status true to enable auto update
     */
    @Deprecated
    public static void setAutoUpdateAVKCCert(boolean status) {
        if (!isInitialized()) {
            Log.e(logTag, "MavapiAPC should first be initialized with a proper API key");
            return;
        }
        // Auto-update is off when status is false.
        disableAutoUpdateAVKCcert = !status;
    }

    private static void syncCache(final InitializationCallback callback) {
        if (appContext == null) {
            Log.e(logTag, "Unable to synchronize cache. MavapiAPC not initialized");
            return;
        }
        final PackageManager packageManager = appContext.getPackageManager();
        final ApkInfoDao apkInfoDao = apcDb.getApkInfoDao();
        final List<ApcPackageEntry> pkgsToRemove = new LinkedList<>();
        final HashMap<String, PackageInfo> pkgInfosToUpdateAvkcCert = new HashMap<>();
        // First we get all installed packages
        HashMap<String, PackageInfo> localPackages = new HashMap<>();

        for (PackageInfo packageInfo : packageManager.getInstalledPackages(PackageManager.GET_SIGNING_CERTIFICATES)) {
            localPackages.put(packageInfo.packageName, packageInfo);
            pkgInfosToUpdateAvkcCert.put(packageInfo.packageName, packageInfo);
        }
        // Check against data stored in APC DB for removed APKs or updated ones
        for (ApcPackageEntry apc : apkInfoDao.getAll()) {
            PackageInfo pkg = localPackages.get(apc.packageName);
            // A cached entry stays only if the package is still installed with the same
            // versionCode, lastUpdateTime and firstInstallTime, and neither stored time is -1. Any
            // other entry is dropped and rebuilt below.
            if (pkg != null
                    && pkg.versionCode == apc.versionCode
                    && apc.lastUpdateTime != -1L && apc.firstInstallTime != -1L && apc.lastUpdateTime == pkg.lastUpdateTime && apc.firstInstallTime == pkg.firstInstallTime
            ) {
                // Removing a matched package here leaves localPackages holding only new or changed
                // packages, which are the ones inserted afterwards.
                localPackages.remove(pkg.packageName);
                // Check with user callback
                if (callback.onExcludePackage(pkg)) {
                    pkgsToRemove.add(apc);
                    // Excluded packages are also withheld from AVKCCert.
                    pkgInfosToUpdateAvkcCert.remove(apc.packageName);
                    continue;
                }
                continue;
            }
            // Remove all packages no longer installed or changed from the APC DB
            pkgsToRemove.add(apc);
        }
        // Perform bulk removal of obsolete packages
        apkInfoDao.delete(pkgsToRemove.toArray(new ApcPackageEntry[]{}));

        List<ApcPackageEntry> pkgs = new ArrayList();
        for (Map.Entry<String, PackageInfo> entry : localPackages.entrySet()) {
            // Check with user callback
            if (callback.onExcludePackage(entry.getValue())) {
                pkgInfosToUpdateAvkcCert.remove(entry.getKey());
                continue;
            }

            pkgs.add(ApcPackageEntry.fromPackageInfo(appContext, packageManager, entry.getValue()));
            // Inserts are flushed once more than 64 are pending, so 150 new packages go in as 65,
            // 65 and 20.
            if (pkgs.size() > 64) {
                apkInfoDao.insert(pkgs);
                pkgs.clear();
            }
        }
        // Inserts whatever is left, which may be an empty list.
        apkInfoDao.insert(pkgs);
        apcDb.getApkInfoDao().query(new SimpleSQLiteQuery("pragma wal_checkpoint(truncate)"));

        localPackages.clear();
        pkgsToRemove.clear();
        pkgs.clear();
        // Pass the packages that were not excluded to AVKCCert
        avkccert.updatePackageInfos(pkgInfosToUpdateAvkcCert);
    }

    /**
     * Download a update for the AVKCCert module
     *
     * @param context Application Context
     * @param servers Sources for the updated file
     * @return True if the AVKCCert was downloaded successfully
     */
    @Deprecated
    public static boolean updateAVKCCert(Context context, MavapiConfig.UpdateServer... servers) {
        if (!isInitialized()) {
            Log.e(logTag, "MavapiAPC should first be initialized with a proper API key");
            return false;
        }
        boolean status = AVKCCertManager.update(context, servers);
        if (status) {
            // The timestamp is saved only on success, so the 24 h auto-update window restarts only
            // after a real download.
            appContext.getSharedPreferences(APC_PREF_NAME, Context.MODE_PRIVATE).edit().putLong("avkccert_last_update_on", System.currentTimeMillis()).apply();
        }
        return status;
    }

    /**
     * Initializes MavapiAPC with the given configuration.
     *
     * @param config Configuration with API key and context
     * @return True if no error occurred
     */
    public static boolean initialize(MavapiAPCConfig config) {
        // A second call is refused and returns false, which leaves the existing database, key and
        // context in place.
        if (isInitialized()) {
            Log.i(logTag, "Already initialized");
            return false;
        }
        // Builder's default key is "", so a config built without setApiKey is rejected here.
        if (config == null || config.getApiKey().isEmpty() || config.getContext() == null) {
            Log.e(logTag, "Bad configuration");
            return false;
        }
        appContext = config.getContext();
        apiKey = config.getApiKey();
        apcDb = Room.databaseBuilder(appContext, APCDatabase.class, APC_DB_NAME).addMigrations(ApkInfoDao.MIGRATION_3_4).build();
        avkccert = new AVKCCertManager(appContext);
        final SharedPreferences prefs = appContext.getSharedPreferences(APC_PREF_NAME, Context.MODE_PRIVATE);
        randomId = prefs.getString("rand_id", null);
        if (randomId == null) {
            randomId = Hashes.sha256(UUID.randomUUID().toString());
            prefs.edit().putString("rand_id", randomId).apply();
        }
        // Load MAVAPI native libs
        Mavapi.loadNativeLibs(config.getContext());
        // Reload old database for avkccert (if any)
        if (prefs.contains("avkccert_path")) {
            String path = prefs.getString("avkccert_path", "");
            if (!reloadAVKCCert(path, config.getContext())) {
                Log.e(logTag, String.format("Failed to load AVKCCert from %s. Deleting entry", path));
                // The stored path is dropped after a failed load, so later starts do not retry the
                // same file.
                prefs.edit().remove("avkccert_path").apply();
            } else {
                Log.i(logTag, String.format("Load AVKCCert successfully from %s", path));
            }
        } else {
            Log.i(logTag, "No previous path for AVKCCert was registered");
        }
        VersionReporter.initialize(config);
        return true;
    }

    /**
     * Loads the AVKCCert file and remembers its path on success
     *
     * @param path    Path of the AVKCCert file
     * @param context Context used to store the path
     * @return True if the file was loaded
     */
    public static boolean reloadAVKCCert(String path, Context context) {
        // A null or empty path is rejected before anything is loaded, and the stored path is left
        // unchanged.
        if (path == null || path.length() == 0) {
            Log.e(logTag, "Invalid path for AVKCCert");
            return false;
        }
        boolean ok = AVKCCertManager.load(path);
        if (ok) {
            // The path is remembered only after a successful load. initialize() reads it back on
            // the next start.
            context.getSharedPreferences(APC_PREF_NAME, Context.MODE_PRIVATE).edit().putString("avkccert_path", path).apply();
        }
        return ok;
    }


    /**
     * Synchronize cache with installed packages
     *
     * @param callback A Callback that will be trigger that allows application to exclude Packages if needed
     * @return True if MavapiAPC was initialized properly and operation was started
     */
    public static boolean syncCache(final SynchronizationCallback callback) {
        if (!isInitialized()) {
            Log.e(logTag, "MavapiAPC not initialized");
            return false;
        }
        // Runs synchronously on the caller's thread. When this returns true, the sync has already
        // finished, and completion is not reported through onFinished.
        syncCache(new InitializationCallback() {
            @Override
            public boolean onExcludePackage(PackageInfo packageInfo) {
                return callback.onExcludePackage(packageInfo);
            }

            @Override
            public void onFinished(boolean status) {

            }
        });
        return true;
    }

}
