/*
 * Holds the settings passed to the scanning engine and creates them through a nested builder. The
 * builder starts from defaults and derives most filesystem paths from the Android application's
 * data and native library directories. Callers can then override values. Range-checked setters
 * keep the old value when given bad input, and path setters add a trailing slash. build() copies
 * the builder's fields into a config whose only later setters are the six detection flags. Boolean
 * options are read back as "1"/"0" strings and the recursion limit as a decimal string. Update
 * servers normalise their address and SSL pins when they are constructed.
 */
package com.brarilia.mavapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MavapiConfig {

    /**
     * Name of the antivirus folder inside the application's bin directory
     */
    static final String LIBRARY_ANTIVIRUS_NAME = "antivirus";

    /**
     * Used by every Builder that never calls setUpdateServers, so all such configs share this one
     * list. Arrays.asList makes it fixed-size, so adding to it throws
     * UnsupportedOperationException.
     */
    private static final List<UpdateServer> defaultServers = Arrays.asList(new UpdateServer("https://update.example/update"));

    private List<String> targetModules;
    private String productCode;
    private String installPath;
    private String libPath;
    private String enginePath;
    private String engineDataPath;
    private String vdfPath;
    private String tempPath;
    private String keyPath;
    private List<UpdateServer> updateServers;
    private boolean randomizeUpdateServerList;
    private long connectTimeout;
    private long readTimeout;
    private String proxyHost;
    private int proxyPort;
    private String scanMode;
    private long archiveMaxRecursion;
    private boolean detectSpr;
    private boolean detectAppl;
    private boolean detectPfs;
    private boolean detectAdware;
    private boolean detectAdspy;
    private boolean detectPua;
    private boolean optimizeForSize;
    /**
     * Holds the application context rather than the caller's context, because the constructor
     * stores the result of getApplicationContext().
     */
    private Context appContext;

    /**
     * Called only from Builder.build(). The lists are stored as given, not copied, so the config
     * shares them with the builder. A null appContext throws NullPointerException at the last
     * assignment.
     */
    private MavapiConfig(String productCode, String installPath, String libPath, String enginePath,
                         String engineDataPath, String vdfPath, String keyPath, String tempPath, boolean optimizeForSize,
                         List<UpdateServer> updateServers, boolean randomizeUpdateServerList,
                         long connectTimeout, long readTimeout, String proxyHost, int proxyPort,
                         String scanMode, long archiveMaxRecursion,
                         boolean detectSpr, boolean detectAppl, boolean detectPfs, boolean detectAdware,
                         boolean detectAdspy, boolean detectPua, List<String> targetModules, Context appContext) {
        this.productCode = productCode;
        this.installPath = installPath;
        this.libPath = libPath;
        this.enginePath = enginePath;
        this.engineDataPath = engineDataPath;
        this.vdfPath = vdfPath;
        this.keyPath = keyPath;
        this.tempPath = tempPath;
        this.updateServers = updateServers;
        this.randomizeUpdateServerList = randomizeUpdateServerList;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.optimizeForSize = optimizeForSize;
        this.scanMode = scanMode;
        this.archiveMaxRecursion = archiveMaxRecursion;
        this.detectSpr = detectSpr;
        this.detectAppl = detectAppl;
        this.detectPfs = detectPfs;
        this.detectAdware = detectAdware;
        this.detectAdspy = detectAdspy;
        this.detectPua = detectPua;
        this.targetModules = targetModules;
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Encodes a flag as "1" or "0". Every getDetect* method and getOptimizeForSize return this
     * string form rather than a boolean.
     */
    private String boolToNum(boolean b) {
        return b ? "1" : "0";
    }

    Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the limit as a decimal string, so the default 5 becomes "5".
     */
    public String getArchiveMaxRecursion() {
        return Long.toString(archiveMaxRecursion);
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public String getDetectAdspy() {
        return boolToNum(detectAdspy);
    }

    public String getDetectAdware() {
        return boolToNum(detectAdware);
    }

    public String getDetectAppl() {
        return boolToNum(detectAppl);
    }

    public String getDetectPfs() {
        return boolToNum(detectPfs);
    }

    public String getDetectPua() {
        return boolToNum(detectPua);
    }

    public String getDetectSpr() {
        return boolToNum(detectSpr);
    }

    public String getEngineDataPath() {
        return engineDataPath;
    }

    public String getEnginePath() {
        return enginePath;
    }

    public String getInstallPath() {
        return installPath;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public String getLibPath() {
        return libPath;
    }

    public String getOptimizeForSize() {
        return boolToNum(optimizeForSize);
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public String getScanMode() {
        return scanMode;
    }

    /**
     * Returns the builder's list itself. Both the default list and the one from setTargetModules
     * are fixed-size, so add or remove throws UnsupportedOperationException.
     */
    public List<String> getTargetModules() {
        return targetModules;
    }

    public String getTempPath() {
        return tempPath;
    }

    /**
     * Returns the list of configured update servers.
     *
     * @return the list of configured update servers
     * @see UpdateServer
     */
    public List<UpdateServer> getUpdateServers() {
        // The result may be the shared default list, or an empty list if null was passed to
        // setUpdateServers. Otherwise it is a fixed-size view of the array the caller passed in.
        return updateServers;
    }

    public String getVDFPath() {
        return vdfPath;
    }

    public boolean isRandomizeUpdateServerList() {
        return randomizeUpdateServerList;
    }

    /**
     * These six detection setters are the only way to change a built config. The getters read the
     * fields at call time, so a change shows up in the next getDetect* call.
     */
    public void setDetectAdspy(boolean detectAdspy) {
        this.detectAdspy = detectAdspy;
    }

    public void setDetectAdware(boolean detectAdware) {
        this.detectAdware = detectAdware;
    }

    public void setDetectAppl(boolean detectAppl) {
        this.detectAppl = detectAppl;
    }

    public void setDetectPfs(boolean detectPfs) {
        this.detectPfs = detectPfs;
    }

    public void setDetectPua(boolean detectPua) {
        this.detectPua = detectPua;
    }

    public void setDetectSpr(boolean detectSpr) {
        this.detectSpr = detectSpr;
    }

    /**
     * Address of an update server together with the SSL pins used to verify it
     *
     * @see Builder#setUpdateServers(UpdateServer...)
     */
    public static class UpdateServer {

        private String address;
        /**
         * Stays null when the single-argument constructor is used, so getSslPins returns null for
         * such servers.
         */
        private List<String> sslPins;

        /**
         * @param address The address of the update server
         * @param sslPins The sslPins used to verify the authenticity of the server
         * @throws IllegalArgumentException if the given pins does not follow the expected certificate pinning format
         * @see UpdateServer#UpdateServer(String)
         */
        public UpdateServer(String address, String... sslPins) {
            this.address = address;
            if (this.address.endsWith("/")) {
                this.address = this.address.substring(0, this.address.length() - 1);
            }

            // Copied into an ArrayList so each pin can be rewritten in place with set, without
            // touching the caller's varargs array.
            this.sslPins = new ArrayList<>(Arrays.asList(sslPins));
            for (int i = 0; i < this.sslPins.size(); i++) {
                String sslPin = this.sslPins.get(i);
                // Example: "sha256//X" becomes "sha256/X", and a bare "X" becomes "sha256/X". The
                // next check looks at the original string, which for the double-slash form already
                // starts with "sha256", so no second prefix is added.
                if (sslPin.startsWith("sha256//")) {
                    // accept the double-slash form as well
                    this.sslPins.set(i, sslPin.replace("sha256//", "sha256/"));
                }
                if (!sslPin.startsWith("sha256")) {
                    this.sslPins.set(i, "sha256/" + sslPin);
                }
                // After normalisation each pin must be exactly 51 characters: the 7-character
                // "sha256/" prefix plus 44. Any other length rejects the whole server with
                // IllegalArgumentException.
                if (this.sslPins.get(i).length() != ("sha256/".length() + 44)) {
                    throw new IllegalArgumentException("Each pin should follow this format: sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA= ");
                }
            }
        }

        /**
         * @param address The address of the update server
         * @see UpdateServer#UpdateServer(String, String...)
         */
        public UpdateServer(String address) {
            // Trims one trailing slash like the pinned constructor but leaves sslPins unset.
            this.address = address;
            if (this.address.endsWith("/")) {
                this.address = this.address.substring(0, this.address.length() - 1);
            }
        }

        public String getAddress() {
            return address;
        }

        public List<String> getSslPins() {
            return sslPins;
        }
    }

    /**
     * Builds {@link MavapiConfig} objects.
     */
    public static class Builder {
        /**
         * Default module list. Arrays.asList makes it fixed-size.
         */
        private List<String> targetModules = Arrays.asList("axvdf-common-int", "avkccert-common-int");
        private String productCode = "";
        private String installPath;
        private String libPath;
        private String enginePath;
        private String engineDataPath;
        private String vdfPath;
        private String tempPath;
        private String keyPath;
        /**
         * Points at the class-wide default list until setUpdateServers is called.
         */
        private List<UpdateServer> updateServers = defaultServers;
        private boolean randomizeUpdateServerList = true;
        /**
         * Defaults of 60 and 300. The timeout setters accept only values from 0 through
         * Integer.MAX_VALUE / 1000.
         */
        private long connectTimeout = 60;
        private long readTimeout = 300;
        private String proxyHost = null;
        private int proxyPort = 0;
        private boolean detectSpr = false;
        private boolean detectAppl = false;
        private boolean detectPfs = false;
        private boolean optimizeForSize = false;
        /**
         * setScanMode accepts only "SMART" or "ALL", so this field never holds any other value.
         */
        private String scanMode = "SMART";
        private long archiveMaxRecursion = 5;
        private boolean detectAdware = false;
        private boolean detectAdspy = true;
        private boolean detectPua = true;
        private Context appContext;

        /**
         * Create a Builder instance with default values for configuration params.
         * Throws NullPointerException if appContext is null
         */
        public Builder(Context appContext) {
            // Reads the app's data and native library directories once, at construction. A null
            // appContext throws NullPointerException here.
            ApplicationInfo appInfo = appContext.getApplicationInfo();

            // With dataDir "/data/data/pkg" this gives "/data/data/pkg/bin/antivirus/". The same
            // string is used as the default engine data, VDF and key path below.
            this.installPath = String.format("%s/bin/%s/", appInfo.dataDir, LIBRARY_ANTIVIRUS_NAME);
            // Both libPath and enginePath are nativeLibraryDir followed by File.separator.
            this.libPath = appInfo.nativeLibraryDir + File.separator;
            this.tempPath = String.format("%s/temp/", appInfo.dataDir);
            this.engineDataPath = String.format("%s/bin/%s/", appInfo.dataDir, LIBRARY_ANTIVIRUS_NAME);
            this.enginePath = this.libPath;
            this.vdfPath = String.format("%s/bin/%s/", appInfo.dataDir, LIBRARY_ANTIVIRUS_NAME);
            this.keyPath = String.format("%s/bin/%s/", appInfo.dataDir, LIBRARY_ANTIVIRUS_NAME);

            // Stored as given. The config constructor later replaces it with the application
            // context.
            this.appContext = appContext;
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several configs. The lists are shared, not copied, between the builder and every
         * config it has built.
         */
        public MavapiConfig build() {
            return new MavapiConfig(productCode,
                    installPath,
                    libPath,
                    enginePath,
                    engineDataPath,
                    vdfPath,
                    keyPath,
                    tempPath,
                    optimizeForSize,
                    updateServers,
                    randomizeUpdateServerList,
                    connectTimeout,
                    readTimeout,
                    proxyHost,
                    proxyPort,
                    scanMode,
                    archiveMaxRecursion,
                    detectSpr,
                    detectAppl,
                    detectPfs,
                    detectAdware,
                    detectAdspy,
                    detectPua,
                    targetModules,
                    appContext);
        }

        public Builder setArchiveMaxRecursion(long archiveMaxRecursion) {
            // Values outside 0..1000 are ignored without error and the previous value stays. For
            // example, 2000 leaves the default 5.
            if (archiveMaxRecursion <= 1000L && archiveMaxRecursion >= 0L) {
                this.archiveMaxRecursion = archiveMaxRecursion;
            }

            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            // The upper bound is Integer.MAX_VALUE / 1000 = 2147483, so the value times 1000 still
            // fits in an int. Negative or larger values are ignored silently. setReadTimeout
            // applies the same rule.
            if (connectTimeout <= Integer.MAX_VALUE / 1000L && connectTimeout >= 0L) {
                this.connectTimeout = connectTimeout;
            }

            return this;
        }

        public Builder setDetectAdspy(boolean detectAdspy) {
            this.detectAdspy = detectAdspy;
            return this;
        }

        public Builder setDetectAdware(boolean detectAdware) {
            this.detectAdware = detectAdware;
            return this;
        }

        public Builder setDetectAppl(boolean detectAppl) {
            this.detectAppl = detectAppl;
            return this;
        }

        public Builder setDetectPfs(boolean detectPfs) {
            this.detectPfs = detectPfs;
            return this;
        }

        public Builder setDetectPua(boolean detectPua) {
            this.detectPua = detectPua;
            return this;
        }

        public Builder setDetectSpr(boolean detectSpr) {
            this.detectSpr = detectSpr;
            return this;
        }

        public Builder setEngineDataPath(String engineDataPath) {
            this.engineDataPath = engineDataPath;
            // Adds a trailing slash when it is missing, so "/sdcard/av" becomes "/sdcard/av/". A
            // null argument throws NullPointerException. The install, key and VDF path setters
            // follow the same rule.
            if (!this.engineDataPath.endsWith("/")) {
                this.engineDataPath = this.engineDataPath + "/";
            }
            return this;
        }

        public Builder setInstallPath(String installPath) {
            this.installPath = installPath;
            if (!this.installPath.endsWith("/")) {
                this.installPath = this.installPath + "/";
            }
            return this;
        }

        public Builder setKeyPath(String keyPath) {
            this.keyPath = keyPath;
            if (!this.keyPath.endsWith("/")) {
                this.keyPath = this.keyPath + "/";
            }
            return this;
        }

        public Builder setOptimizeForSize(boolean optimizeForSize) {
            this.optimizeForSize = optimizeForSize;
            return this;
        }

        public Builder setProductCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public Builder setProxy(String proxyHost, int proxyPort) {
            // Stored without any check. The defaults are a null host and port 0.
            this.proxyHost = proxyHost;
            this.proxyPort = proxyPort;
            return this;
        }

        public Builder setRandomizeUpdateServerList(boolean randomizeUpdateServerList) {
            this.randomizeUpdateServerList = randomizeUpdateServerList;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            if (readTimeout <= Integer.MAX_VALUE / 1000L && readTimeout >= 0L) {
                this.readTimeout = readTimeout;
            }

            return this;
        }

        public Builder setScanMode(String scanMode) {
            // Any value other than exactly "SMART" or "ALL" (case-sensitive) is ignored. A null
            // argument throws NullPointerException from equals.
            if (scanMode.equals("SMART") || scanMode.equals("ALL")) {
                this.scanMode = scanMode;
            }
            return this;
        }

        public Builder setTargetModules(String... modules) {
            // Produces a fixed-size view over the varargs array. Calling with no arguments gives
            // an empty list.
            targetModules = Arrays.asList(modules);
            return this;
        }

        /**
         * Configures the Mavapi Engine to use the given servers for updates.
         *
         * @param servers the servers used for the updates
         * @return this builder
         * @see UpdateServer
         * @see MavapiConfig
         */
        public Builder setUpdateServers(UpdateServer... servers) {
            // A null array gives an empty, growable list, so no update server is configured.
            // Otherwise the list is a fixed-size view of the caller's array, and later writes to
            // that array show through it.
            if (servers == null) {
                updateServers = new ArrayList<>();
            } else {
                updateServers = Arrays.asList(servers);
            }
            return this;
        }

        public Builder setVdfPath(String vdfPath) {
            this.vdfPath = vdfPath;
            if (!this.vdfPath.endsWith("/")) {
                this.vdfPath = this.vdfPath + "/";
            }
            return this;
        }
    }
}
