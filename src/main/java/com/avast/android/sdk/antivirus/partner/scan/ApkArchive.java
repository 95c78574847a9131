package com.avast.android.sdk.antivirus.partner.scan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A ZIP archive being scanned: an APK or a ZIP unpacked from another archive. Its entries are
 * {@link ApkFileOptions}, each knowing the chain of archive entries it was unpacked from.
 */
public class ApkArchive extends ZipFile implements Iterable<ApkArchive.ApkFileOptions> {

    private final File file;
    private final ApkFileOptions options;
    private byte[] digest;

    public ApkArchive(File file) throws IOException {
        this(file, null);
    }

    public ApkArchive(String path) throws IOException {
        this(new File(path), null);
    }

    /**
     * An archive unpacked from the entry {@code options} of another archive.
     */
    public ApkArchive(File file, ApkFileOptions options) throws IOException {
        super(file);
        this.file = file;
        this.options = options;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * The entry this archive was unpacked from, or null for an archive opened from its own file.
     */
    public ApkFileOptions getOptions() {
        return options;
    }

    @Override
    public Enumeration<ApkFileOptions> entries() {
        final Enumeration<? extends ZipEntry> entries = super.entries();
        return new Enumeration<ApkFileOptions>() {
            @Override
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            @Override
            public ApkFileOptions nextElement() {
                return new ApkFileOptions(entries.nextElement(), options);
            }
        };
    }

    @Override
    public Iterator<ApkFileOptions> iterator() {
        return Collections.list(entries()).iterator();
    }

    /**
     * An APK holds its manifest at the root.
     */
    public boolean isApk() {
        return getEntry("AndroidManifest.xml") != null;
    }

    /**
     * An APK whose code can be read: a manifest and a classes.dex at the root.
     */
    public boolean isValidApk() {
        return isApk() && getEntry("classes.dex") != null;
    }

    /**
     * The signature block files of the APK's signers (META-INF/*.RSA, *.DSA, *.EC).
     */
    public List<String> getCertificates() {
        List<String> certificates = new ArrayList<>();
        for (ApkFileOptions entry : this) {
            String name = entry.getName().toUpperCase(Locale.US);
            if (name.startsWith("META-INF/") && (name.endsWith(".RSA") || name.endsWith(".DSA") || name.endsWith(".EC"))) {
                certificates.add(entry.getName());
            }
        }
        return certificates;
    }

    /**
     * SHA-256 of the archive's file, computed once; null when the file can't be read.
     */
    public synchronized byte[] getDigest() {
        if (digest == null) {
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] buffer = new byte[65536];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    md.update(buffer, 0, read);
                }
                digest = md.digest();
            } catch (IOException | NoSuchAlgorithmException e) {
                return null;
            }
        }
        return digest;
    }

    /**
     * The key of the archive's cached scan results: its digest.
     */
    public byte[] getCacheKey() {
        return getDigest();
    }

    /**
     * One entry of an archive, with the entry of the outer archive that this archive came from.
     */
    public static class ApkFileOptions extends ZipEntry {

        public final String name;
        private final ApkFileOptions parent;

        public ApkFileOptions(ZipEntry entry, ApkFileOptions parent) {
            super(entry);
            this.name = entry.getName();
            this.parent = parent;
        }

        public ApkFileOptions getParent() {
            return parent;
        }

        /**
         * How many archive entries enclose this one: 0 in an archive opened from its own file.
         */
        public int getDepth() {
            int depth = 0;
            for (ApkFileOptions p = parent; p != null; p = p.parent) {
                depth++;
            }
            return depth;
        }

        public int getLevel() {
            return getDepth();
        }

        public int getCompressionMethod() {
            return getMethod();
        }
    }
}
