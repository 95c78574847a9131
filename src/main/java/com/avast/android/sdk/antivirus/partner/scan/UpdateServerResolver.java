/*
 * Produces the list of update server addresses. A configured URL is used as it is; otherwise one
 * is built from a fixed domain, optionally personalized with a CRC32 hash of the configured server
 * key. getServers drives this, and getHostHash caches the hash per server key in the two public
 * fields. If the checksum fails, the failure is logged and the list comes back empty.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import android.text.TextUtils;

import com.avast.android.sdk.antivirus.partner.obfuscated.ServerPaths;
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger;
import com.avast.android.sdk.antivirus.partner.obfuscated.AvSdkConfigHolder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Resolves the update server URLs.
 */
public class UpdateServerResolver {

    public enum UpdateServiceHost {
        UPDATE_SERVICE("update-cdn.example");

        public final String domain;

        UpdateServiceHost(String domain) {
            this.domain = domain;
        }

        public static UpdateServiceHost[] all() {
            return new UpdateServiceHost[]{UPDATE_SERVICE};
        }

        /**
         * Generate update URL
         *
         * @param hashBase hash used for the personalized host URL
         * @return string with host URL for update service
         */
        public String buildUrl(String hashBase) {
            // The hash is computed by the caller even when personalization is off.
            return formatUrl(hashBase, domain);
        }

        public final String formatUrl(String hashBase, String parentDomain) {
            String server;
            // In personalized mode the hash becomes part of the host name. Otherwise a fixed host
            // under parentDomain is used and hashBase is ignored.
            if (AvSdkConfigHolder.getInstance().isPersonalizedServerEnabled()) {
                server = String.format("https://sp-%s.%s/", hashBase, parentDomain);
            } else {
                server = String.format("https://ams.%s/", parentDomain);
            }
            return server;
        }
    }

    public String hostHash;
    public String lastHost;

    public final String computeCrc(String input) throws ChecksumException {

        // Null or empty input gives "" instead of a checksum.
        if (TextUtils.isEmpty(input)) return "";
        try {
            // Lowercasing first makes keys that differ only in case hash the same. toLowerCase
            // uses the default locale.
            byte[] s = input.toLowerCase().getBytes(StandardCharsets.UTF_8);

            Checksum crc32 = new CRC32();
            crc32.update(s, 0, s.length);
            // Written as hex without leading zeros, so a CRC of 0x0000abcd yields "abcd" (4
            // characters, not 8).
            return Long.toHexString(crc32.getValue());
        } catch (Exception e) {
            throw new ChecksumException("Cannot compute CRC");
        }
    }

    /**
     * Gets the list of update servers
     *
     * @return list of servers; the same host is added twice
     */
    public List<ServerPaths> getServers() {
        List<ServerPaths> hosts = new ArrayList<>();

        String url = AvSdkConfigHolder.getInstance().getUpdateServerUrl();

        try {
            String ams = url;
            // The hash is computed only when no URL is configured. With a configured URL, no
            // ChecksumException can arise here.
            if (ams == null) {
                ams = UpdateServiceHost.UPDATE_SERVICE.buildUrl(getHostHash());
            }

            hosts.add(new ServerPaths(ams));

            hosts.add(new ServerPaths(ams));

        } catch (ChecksumException e) {
            // The exception is thrown before the first add, so the returned list is empty.
            SdkLogger.LOGGER.warnWithCause(e, "Cannot initiate virus definitions server");
        }

        return hosts;
    }

    public final String getHostHash() throws ChecksumException {
        // Recomputes when nothing is cached or when the server key has changed since the last
        // call. An empty key hashes to "", so in that case it is recomputed on every call.
        if (TextUtils.isEmpty(hostHash) || !TextUtils.equals(lastHost, AvSdkConfigHolder.getInstance().getServerKey())) {
            lastHost = AvSdkConfigHolder.getInstance().getServerKey();
            hostHash = computeCrc(lastHost);
        }

        return hostHash;
    }

    public static class ChecksumException extends Exception {
        public ChecksumException(String message) {
            super(message);
        }
    }
}
