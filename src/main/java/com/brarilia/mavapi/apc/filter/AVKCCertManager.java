/*
 * Keeps a process-wide set of certificate hashes and a per-instance map from package name to
 * signing certificate. load fills the set from a file holding one hex SHA-256 per line, and update
 * downloads that file from the given servers in turn. autoUpdate takes the servers from the
 * current Mavapi config. updatePackageInfos fills the map, and isTrustedPackage looks a package up
 * in a map, such as the copy from getCertificates, and checks its hash against the set.
 */
package com.brarilia.mavapi.apc.filter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.brarilia.mavapi.MavapiConfig;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okio.BufferedSource;
import okio.Okio;

/**
 * The trusted-certificate list (AVKCCert): one certificate SHA-256 a line, loaded from a file; apps
 * signed with one of them are answered clean without asking the cloud.
 */
public class AVKCCertManager {
    private static final String TAG = "AVKCCertManager";
    /**
     * Static and shared by all instances. The static synchronized methods and the class-lock block
     * in isTrustedCertificate guard it.
     */
    private static final Set<String> trusted = new HashSet<>();
    private final Context context;
    private final HashMap<String, AVKCCertDB.Certificate> packageCertificates = new HashMap<>();

    public AVKCCertManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized boolean load(String path) {
        try {
            Set<String> hashes = new HashSet<>();
            String content;
            try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
                content = source.readUtf8();
            }
            // Lines are trimmed and lowercased so they match the lowercase hex that ByteString.hex
            // gives in AVKCCertDB.Certificate. For example, "AB12\r" becomes "ab12", and blank
            // lines are skipped.
            for (String line : content.split("\n")) {
                if (!line.trim().isEmpty()) {
                    hashes.add(line.trim().toLowerCase());
                }
            }
            // The new set is built in full before the old one is cleared, so a file that cannot be
            // read leaves the previous hashes in place. A file of only blank lines empties the
            // set.
            trusted.clear();
            trusted.addAll(hashes);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load " + path, e);
            return false;
        }
    }

    /** Fetches the list (`avkccert`) from the first server that answers and loads it. */
    public static boolean update(Context context, MavapiConfig.UpdateServer... servers) {
        // Every download overwrites the same file in the app's files directory. The first download
        // that completes returns load's result, even false, and no later server is tried. With no
        // servers the result is false.
        File target = new File(context.getFilesDir(), "avkccert");
        for (MavapiConfig.UpdateServer server : servers) {
            try (InputStream in = new URL(server.getAddress() + "/avkccert").openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return load(target.getAbsolutePath());
            } catch (Exception e) {
                Log.w(TAG, "AVKCCert download from " + server.getAddress() + " failed: " + e);
            }
        }
        return false;
    }

    public static boolean autoUpdate(Context context) {
        // A null config gives false without any download.
        MavapiConfig config = com.brarilia.mavapi.Mavapi.getConfig();
        return config != null && update(context, config.getUpdateServers().toArray(new MavapiConfig.UpdateServer[0]));
    }

    public synchronized void updatePackageInfos(HashMap<String, PackageInfo> packageInfos) {
        for (Map.Entry<String, PackageInfo> entry : packageInfos.entrySet()) {
            // Packages without a signature give null and are skipped, so an earlier map entry for
            // them stays.
            AVKCCertDB.Certificate certificate = AVKCCertDB.Certificate.fromPackageInfo(entry.getValue());
            if (certificate != null) {
                packageCertificates.put(entry.getKey(), certificate);
            }
        }
    }

    public synchronized HashMap<String, AVKCCertDB.Certificate> getCertificates() {
        // Returns a copy, so callers can look packages up outside the lock while
        // updatePackageInfos or release change the map.
        return new HashMap<>(packageCertificates);
    }

    public boolean isTrustedCertificate(AVKCCertDB.Certificate certificate) {
        synchronized (AVKCCertManager.class) {
            // The set is static, so this takes the class lock rather than the instance lock. A
            // null certificate, for example from a package missing from the map, gives false.
            return certificate != null && trusted.contains(certificate.hash);
        }
    }

    public boolean isTrustedPackage(String packageName, HashMap<String, AVKCCertDB.Certificate> certificates) {
        return isTrustedCertificate(certificates.get(packageName));
    }

    /** The package certificates are read again at the next cache sync. */
    public synchronized void release() {
        // Only the per-package map is cleared, and the static hash set stays loaded.
        packageCertificates.clear();
    }
}
