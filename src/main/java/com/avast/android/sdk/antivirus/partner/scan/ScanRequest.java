/*
 * Carries one scan request. It holds metadata such as flags, path, names, digest and timestamp,
 * plus a Payload with the scanned bytes, file, archive stream, entry reader and response. There
 * are two payload slots, current and pending. savePending points pending at the current payload,
 * setFile then gives current a new Payload, and commitPending restores the saved one. Unset
 * numeric fields use -1 as a marker, and flag checks such as isLocalScan answer false while flags
 * are unset.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ScanRequest {
    /**
     * Groups everything tied to one scan source so the whole group can be swapped as a unit.
     */
    public static final class Payload {

        public byte[] content = null;

        public File file = null;

        public ApkArchive stream = null;

        public ArchiveEntryReader session = null;

        public Map headers = null;

        public ApkFingerprint response = null;

    }

    public Payload current;

    public Payload pending;

    public ApkArchive getStream() {
        return current.stream;
    }

    public String label;

    public String description;

    public long flags;

    public String packageName;

    public String path;

    public List extras;

    public byte[] digest;

    public String[] names;

    public int priority;

    /**
     * A missing timestamp never expires. With timestamp 1000 and ttl 500, the request counts as
     * expired once the clock passes 1500.
     */
    public boolean isExpired(long ttl) {
        return hasTimestamp() && (getTimestamp() + ttl < System.currentTimeMillis());
    }

    /**
     * Clears the reference even when close throws, so hasStream is false afterwards in every case.
     */
    public void closeStream() {
        if (current.stream == null) {
            return;
        }
        try {
            current.stream.close();
        } catch (IOException e) {
            // close silently
        }
        current.stream = null;
    }

    public long timestamp;

    public long size;

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public long getFlags() {
        return flags;
    }

    public String getPath() {
        return path;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setDigest(byte[] digest) {
        this.digest = digest;
    }

    public long getSize() {
        return size;
    }

    public ArchiveEntryReader getSession() {
        return current.session;
    }

    public void setStream(ApkArchive stream) {
        current.stream = stream;
    }

    public boolean hasStream() {
        return current.stream != null;
    }

    public void setExtras(List extras) {
        this.extras = extras;
    }

    public byte[] getDigest() {
        return digest;
    }

    public boolean hasDigest() {
        return digest != null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasTimestamp() {
        return timestamp != -1;
    }

    public ApkFingerprint getResponse() {
        return current.response;
    }

    public File getFile() {
        return current.file;
    }

    /**
     * Starts a fresh Payload instead of editing the current one. Content, stream, session, headers
     * and response set earlier are dropped from current, but a payload saved in pending keeps
     * them.
     */
    public void setFile(final File file) {
        current = new Payload();
        current.file = file;
    }

    public boolean hasFlags() {
        return flags != -1;
    }

    public void setSession(final ArchiveEntryReader session) {
        current.session = session;
    }

    public boolean hasFile() {
        return current.file != null;
    }

    public boolean hasContent() {
        return current.content != null;
    }

    public boolean hasNames() {
        return names != null;
    }

    public void setPackageName(String name) {
        packageName = name;
    }

    public byte[] getContent() {
        return current.content;
    }

    public String getContentHex() {
        return ByteUtils.bytesToHex(current.content);
    }

    /**
     * flags, timestamp and priority use -1 for unset; hasFlags and hasTimestamp test for that
     * marker.
     */
    public ScanRequest() {
        flags = -1;
        packageName = null;
        path = null;
        names = null;
        label = null;
        digest = null;
        current = new Payload();
        pending = new Payload();
        extras = null;
        timestamp = -1;
        size = 0;
        priority = -1;
        description = null;
    }

    public boolean isAddonScan() {
        return hasFlags() && ScanFlag.FLAG_SCAN_ADDONS.hasFlag(flags);
    }

    /**
     * True only when flags are set and the deep-scan-disabled bit is clear, so unset flags count
     * as deep scan off.
     */
    public boolean isDeepScanEnabled() {
        return hasFlags() && !ScanFlag.FLAG_SCAN_DEEP_SCAN_DISABLED.hasFlag(flags);
    }

    public boolean isLocalScan() {
        return hasFlags() && ScanFlag.FLAG_SCAN_LOCAL.hasFlag(flags);
    }

    public boolean isMalwareScan() {
        return hasFlags() && ScanFlag.FLAG_SCAN_MALWARE.hasFlag(flags);
    }

    /**
     * Needs both global switches from ScannerConfigHolder, plus the on-install flag set and the
     * local-scan flag clear.
     */
    public boolean isReady() {
        return ScannerConfigHolder.getConfig().isForceFull()
          && ScannerConfigHolder.getConfig().isUseCache()
          && isScanOnInstall()
          && !isLocalScan();
    }

    /**
     * Unlike the other checks, this is true when flags are unset, since isAddonScan is then false.
     */
    public boolean isRegularScan() {
        return !isAddonScan();
    }

    public boolean isScanOnInstall() {
        return hasFlags() && ScanFlag.FLAG_SCAN_ON_INSTALL.hasFlag(flags);
    }

    /**
     * Unlike the constructor, this leaves size, priority and description unchanged; it returns
     * this for chaining.
     */
    public ScanRequest reset() {
        flags = -1;
        packageName = null;
        path = null;
        names = null;
        label = null;
        digest = null;
        current = new Payload();
        pending = new Payload();
        extras = null;
        timestamp = -1;
        return this;
    }

    /**
     * Makes the pending payload current and empties pending. Calling it again without an
     * intervening savePending would set current to null, and every payload accessor then fails.
     */
    public void commitPending() {
        current = pending;
        pending = null;
    }

    /**
     * Stores a reference to the same Payload, so changes made through the payload setters before
     * the next setFile also show in pending.
     */
    public void savePending() {
        pending = current;
    }

    public void setPriority(int value) {
        priority = value;
    }

    public int getPriority() {
        return priority;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    public void setLabel(String value) {
        label = value;
    }

    public void setContent(byte[] content) {
        current.content = content;
    }

    /**
     * Resets the entry reader before dropping it.
     */
    public void closeSession() {
        if (current.session == null) {
            return;
        }
        current.session.reset();
        current.session = null;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public void setPath(String value) {
        path = value;
    }

    /**
     * Picks the first available source: the hex of content, then path, then the file's absolute
     * path, else the four-letter text null.
     */
    public String getLocation() {
        if (hasContent()) {
            return getContentHex();
        } else if (getPath() != null) {
            return getPath();
        } else if (getFile() != null) {
            return getFile().getAbsolutePath();
        } else {
            return "null";
        }
    }
}
