/*
 * Turns a URL, given either as a URL object or as a string, plus request headers, into a cache
 * key. Equality, the hash and the digest bytes all come from the unescaped URL text. A separately
 * escaped form is built only when toURL is called. The derived values are computed on first use
 * and kept in fields, so later calls reuse them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

/**
 * A cache key that wraps a URL string and any optional headers.
 */
public class UrlKey implements CharsetConstants {

    private final URL url;
    private final String stringUrl;
    private final Headers headers;

    /**
     * These four fields hold lazy caches. Each one stays null, or zero for the hash, until the
     * matching getter first fills it.
     */
    private String safeStringUrl;
    private URL safeUrl;
    private volatile byte[] cacheKeyBytes;
    private int hashCodeValue;

    public UrlKey(URL url) {
        this(url, Headers.DEFAULT);
    }

    public UrlKey(String url) {
        this(url, Headers.DEFAULT);
    }

    public UrlKey(URL url, Headers headers) {
        this.url = Preconditions3.checkNotNull(url);
        stringUrl = null;
        this.headers = Preconditions3.checkNotNull(headers);
    }

    public UrlKey(String url, Headers headers) {
        this.url = null;
        // Only the string form is checked for emptiness, which lets getEscapedUrl use an empty
        // stringUrl to mean that the URL object should be used instead.
        stringUrl = Preconditions3.checkNotEmpty(url);
        this.headers = Preconditions3.checkNotNull(headers);
    }

    private byte[] getCacheKeyBytes() {
        if (cacheKeyBytes == null) {
            // The digest uses the raw URL text, not the escaped form. A key built from a URL
            // object and one built from the same text therefore produce the same bytes.
            cacheKeyBytes = getUrlString().getBytes(CHARSET_UTF_8);
        }
        return cacheKeyBytes;
    }

    private String getEscapedUrl() {
        if (TextUtils.isEmpty(safeStringUrl)) {
            final String unsafeStringUrl = stringUrl;
            String safeStringUrl =
                    TextUtils.isEmpty(unsafeStringUrl)
                            ? Preconditions3.checkNotNull(url).toString()
                            : unsafeStringUrl;
            // Characters in the allow list stay as they are and everything else is
            // percent-encoded, so a space becomes %20. Because '%' is allowed, existing escapes
            // such as %20 are not encoded a second time.
            this.safeStringUrl = Uri.encode(safeStringUrl, "@#&=*+-_.,:!?()/~'%;$");
        }
        return safeStringUrl;
    }

    private URL getUrlObject() throws MalformedURLException {
        if (safeUrl == null) {
            // If the escaped text is not a valid URL, the exception propagates and safeUrl stays
            // null, so the next call tries again.
            safeUrl = new URL(getEscapedUrl());
        }
        return safeUrl;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(getCacheKeyBytes());
    }

    public String getUrlString() {
        return stringUrl != null ? stringUrl : Preconditions3.checkNotNull(url).toString();
    }

    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UrlKey) {
            UrlKey other = (UrlKey) o;

            // Keys compare by URL text and headers only. A URL-object key and a string key with
            // the same text and equal headers are equal.
            return getUrlString().equals(other.getUrlString()) && headers.equals(other.headers);
        }
        return false;
    }

    public URL toURL() throws MalformedURLException {
        return getUrlObject();
    }

    @Override
    public int hashCode() {
        // Zero marks "not yet computed", so a hash that really comes out as 0 is recomputed on
        // every call, with the same result.
        if (hashCodeValue == 0) {
            hashCodeValue = getUrlString().hashCode();
            hashCodeValue = 31 * hashCodeValue + headers.hashCode();
        }
        return hashCodeValue;
    }

    @Override
    public String toString() {
        return getUrlString();
    }
}
