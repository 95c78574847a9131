/*
 * Keeps an in-memory map from quick hashes to full hashes, backed by a file of fixed 60-byte
 * records that load reads and save rewrites. The first getFullHash or putFullHash call loads the
 * file and drops expired records. Writes set an expiry from a Validity, and reads push an entry's
 * expiry forward. commit writes every unexpired entry back, but only once the file has been
 * loaded. load, save, commit, getFullHash and putFullHash are synchronized on the instance.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Persistent cache mapping quick hashes to full hashes
 * 
 */
public class HashCache implements FullHashCache {

    /**
     * Static class for cache entries
     */
    public static class CacheEntry {

        /**
         * Quick hash, 20 bytes, held in record bytes 0 to 19; Arrays.hashCode of it gives the map
         * key.
         */
        public byte[] quickHash;

        public String quickHashHex;

        /**
         * Full hash, 32 bytes, held in record bytes 20 to 51.
         */
        public byte[] fullHash;

        public String fullHashHex;

        /**
         * Expiry in epoch milliseconds, compared with System.currentTimeMillis; the -1 of an empty
         * entry fails every "expiresAt > now" check, so it counts as expired.
         */
        public long expiresAt;

        public CacheEntry() {
            this.quickHash = null;
            this.quickHashHex = null;
            this.fullHash = null;
            this.fullHashHex = null;
            this.expiresAt = -1;
        }

        /**
         * Decodes one 60-byte record: bytes 0-19 are the quick hash, 20-51 the full hash, and
         * 52-59 the expiry read with ByteUtils.readLongLE. The arrays are copies, so the caller
         * may reuse entryData, as load does with its buffer.
         */
        public static CacheEntry parse(byte[] entryData) {
            final CacheEntry entry = new CacheEntry();

            if (entryData == null || entryData.length != 60) {
                throw new IllegalArgumentException(
                        "Byte array is null or size is not correct");
            }

            entry.quickHash = new byte[20];
            System.arraycopy(entryData, 0, entry.quickHash, 0, 20);
            entry.quickHashHex = ByteUtils.bytesToHex(entry.quickHash);

            entry.fullHash = new byte[32];
            System.arraycopy(entryData, 20, entry.fullHash, 0, 32);
            entry.fullHashHex = ByteUtils.bytesToHex(entry.fullHash);
            entry.expiresAt = ByteUtils.readLongLE(entryData, 52);

            return entry;
        }

        /**
         * Builds the same layout parse reads. quickHash must hold at least 20 bytes and fullHash
         * at least 32, or arraycopy throws; longer arrays are cut to those lengths.
         */
        public byte[] serialize() {
            byte[] result = new byte[20 + 32 + 8];

            System.arraycopy(quickHash, 0, result, 0, 20);
            System.arraycopy(fullHash, 0, result, 20, 32);
            System.arraycopy(ByteUtils.longToBytes(expiresAt), 0, result, 52, 8);

            return result;
        }

        /**
         * Keeps the given arrays by reference, so later changes to them show up in the cache.
         */
        public CacheEntry(byte[] quickHash, byte[] fullHash, long expiresAt) {
            this.quickHash = quickHash;
            this.quickHashHex = ByteUtils.bytesToHex(quickHash);

            this.fullHash = fullHash;
            this.fullHashHex = ByteUtils.bytesToHex(fullHash);

            this.expiresAt = expiresAt;
        }

    }

    public final static String[] FILE_NAMES = {
            "cloud_hc_v1.dat",
            "cloud_hc_v2.dat"
    };

    /**
     * May be null, in which case load and save only log and return.
     */
    public final File cacheFile;

    /**
     * Keyed by Arrays.hashCode of the quick hash, so at most one entry exists per hash code.
     */
    public final Map<Integer, CacheEntry> entries;

    /**
     * volatile, so changes to this flag are visible across threads.
     */
    public volatile boolean loaded;

    /**
     * Creates the parent directories and an empty file when missing. An IOException is only
     * logged, and an empty file later loads as zero entries.
     */
    public HashCache(File cacheFile) {
        this.cacheFile = cacheFile;

        if (this.cacheFile != null && !this.cacheFile.exists()) {

            try {

                if (!this.cacheFile.getParentFile().exists()) {
                    if (!this.cacheFile.getParentFile().mkdirs()) {
                        EngineLog.debug("Could not create a cache dir!: %s",
                                this.cacheFile.getParentFile());
                    }
                }

                if (!this.cacheFile.createNewFile()) {
                    EngineLog.debug("Could not create a cache file!: %s",
                            this.cacheFile.getAbsolutePath());
                }

            } catch (IOException e) {
                EngineLog.verbose("Could not create a cache file!");
            }
        }

        this.entries = new HashMap<Integer, CacheEntry>();
        this.loaded = false;
    }

    /**
     * Saves only after a successful load. While loaded is false, saving would replace the file
     * with just the entries put so far and lose the stored records that were never read.
     */
    @Override
    public synchronized FullHashCache commit() {
        EngineLog.warning("Committing hash cache to storage");
        if (this.loaded) {
            save();
        }

        return this;
    }

    @Override
    public synchronized FullHashCache putFullHash(byte[] quickHashData,
            byte[] fullHashData,
            Validity validity) {
        // Loading before inserting stops a stored record with the same key from later overwriting
        // this newer entry.
        if (!this.loaded) {
            EngineLog.warning("Loading hash cache from storage.");
            load();
        }

        // Example: a validity of 86,400,000 ms put at time T gives an entry that expires at T +
        // 86,400,000.
        final CacheEntry entry = new CacheEntry(quickHashData,
                fullHashData,
                System.currentTimeMillis() + validity.millis);

        // The key is a hash of the quick hash. A colliding entry is replaced, and getFullHash
        // re-checks full equality.
        final int key = Arrays.hashCode(quickHashData);
        EngineLog.warning("Putting quickhash hash: 0x%X for quickhash: %s and full hash: %s to cache.",
                +key,
                entry.quickHashHex,
                entry.fullHashHex);
        this.entries.put(key, entry);
        return this;
    }

    /**
     * Returns at once when already loaded. loaded becomes true only after the whole file reads
     * without error. On a missing, unreadable or bad file it stays false, so the next get or put
     * tries again, and records parsed before an error remain in the map.
     */
    public final synchronized void load() {
        if (this.loaded) {
            return;
        }

        if (this.cacheFile == null || !this.cacheFile.exists()
                || !this.cacheFile.canRead()) {
            EngineLog.debug("Cache file is null or not readable, skipping");
            return;
        }

        final long now = System.currentTimeMillis();

        BufferedInputStream is = null;

        try {
            is = new BufferedInputStream(new FileInputStream(this.cacheFile));

            // One record at a time; a read that returns fewer than 60 bytes aborts the whole load
            // with loaded still false.
            final byte[] buffer = new byte[60];
            int read;
            while ((read = is.read(buffer)) != -1) {
                if (read != 60) {
                    throw new IOException("Could read enough bytes");
                }

                final CacheEntry entry = CacheEntry.parse(buffer);

                // Expired records are skipped here, so they also disappear from the file on the
                // next save.
                if (entry.expiresAt > now) {
                    final int key = Arrays.hashCode(entry.quickHash);
                    EngineLog.warning("Loaded quickhash hash: 0x%X for quickhash: %s and full hash: %s from cache file",
                            key,
                            entry.quickHashHex,
                            entry.fullHashHex);
                    // A later record with the same key replaces an earlier one.
                    this.entries.put(key, entry);
                }
            }
            this.loaded = true;
        } catch (Exception e) {
            EngineLog.verboseException(e, "Could not load hash manager cache");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Truncates and rewrites the whole file from the map, leaving out entries whose expiry has
     * passed; errors are logged, not thrown.
     */
    public final synchronized void save() {
        if (this.cacheFile == null) {
            EngineLog.debug("Cache file is null, skipping");
            return;
        }

        final long now = System.currentTimeMillis();

        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(this.cacheFile));
            for (CacheEntry entry : this.entries.values()) {
                if (entry.expiresAt > now) {
                    os.write(entry.serialize());
                }
            }
        } catch (Exception e) {
            EngineLog.verboseException(e, "Could not save hash manager cache.");
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    @Override
    public synchronized byte[] getFullHash(byte[] quickHashData) {
        if (!this.loaded) {
            EngineLog.warning("Loading hash cache from storage.");
            load();
        }

        // Looks up by hash code, then requires byte-for-byte equality, so a different quick hash
        // that shares the code returns null.
        final CacheEntry entry = this.entries.get(Arrays.hashCode(quickHashData));
        if (entry != null && Arrays.equals(quickHashData, entry.quickHash)) {

            // Extend the expiry to at least 30 days from now
            final long threshold = System.currentTimeMillis() + Validity.DAYS_30.millis;
            // Only raises the expiry, never lowers it; the change stays in memory until commit
            // saves it.
            if (entry.expiresAt < threshold) {
                entry.expiresAt = threshold;
            }

            EngineLog.warning("Got full hash: %s for quickhash: %s",
                    entry.fullHashHex,
                    entry.quickHashHex);
            // The stored array itself is returned, not a copy.
            return entry.fullHash;
        }

        return null;
    }

}
