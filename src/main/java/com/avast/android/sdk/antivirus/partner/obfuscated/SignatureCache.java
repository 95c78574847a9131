/*
 * Keeps SignatureEntry values per key in an LRU cache and checks them against a package digest. It
 * also lazily computes and keeps the SHA-256 fingerprint of the "android" package, for comparison
 * with a fixed value or a given one.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

public class SignatureCache {
    private final Context context;
    /**
     * Holds the fingerprint once computed. An empty or null result counts as not computed, so it
     * is fetched again on the next call.
     */
    private String isOfficialSignature;
    private final LruCache<String, SignatureEntry> entryCache = new LruCache<>(CacheConfig.maxCacheSize);

    public SignatureCache(Context context) {
        this.context = context;
    }

    public SignatureEntry getEntry(String str) {
        return this.entryCache.get(str);
    }

    /**
     * Valid only if an unexpired entry exists for str, its tag equals str2 and its signature
     * equals the current digest. TextUtils.equals treats two nulls as equal.
     */
    public boolean isEntryValid(String str, String str2) {
        String b = PackageDigests.getDigest(this.context, str);
        SignatureEntry entry = this.entryCache.get(str);
        if (entry == null || entry.isExpired()) {
            return false;
        }
        if (!TextUtils.equals(str2, entry.getTag())) {
            return false;
        }
        return TextUtils.equals(b, entry.getSignature());
    }

    public boolean isOfficialSignature() {
        if (TextUtils.isEmpty(this.isOfficialSignature)) {
            this.isOfficialSignature = SignatureUtils.getSha256Fingerprint(this.context, "android");
        }
        return TextUtils.equals(this.isOfficialSignature, "72:8E:6B:5E:6D:3F:AA:00:E2:DE:12:CC:46:4D:02:7B:FF:E2:DD:87:32:99:67:F7:20:28:F2:FD:13:C1:22:E9");
    }

    public boolean matchesSignature(String str) {
        if (TextUtils.isEmpty(this.isOfficialSignature)) {
            this.isOfficialSignature = SignatureUtils.getSha256Fingerprint(this.context, "android");
        }
        return TextUtils.equals(this.isOfficialSignature, str);
    }

    /**
     * The entry itself is changed before storing, so a caller still holding it sees the new time
     * and tag.
     */
    public void putEntry(String str, SignatureEntry entry, String str2) {
        entry.refreshTime();
        entry.clearExpired();
        entry.setTag(str2);
        this.entryCache.put(str, entry);
    }
}
