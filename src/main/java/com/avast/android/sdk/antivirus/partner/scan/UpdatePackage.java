package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils2;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to generate and describe patches
 * 
 */
public final class UpdatePackage {

    /**
     * Raw map. buildFromDirectory fills it with relative path to FileEntry.
     */
    public Map files;

    public String creationStamp;
    public int revision;

    public int format;

    public long timestamp;

    public String folderName = null;

    /**
     * Constructs a new UpdatePackage from parameters.
     * It is encouraged to use the builder static method for creating new instances of UpdatePackage
     */
    public UpdatePackage(int format, long timestamp, Map files) {
        this.format = format;
        this.timestamp = timestamp;

        this.files = files;

        // The construction time in milliseconds, as decimal text. It becomes part of folderName.
        this.creationStamp = Long.toString(System.currentTimeMillis());

    }

    /**
     * Creates a new builder for this class
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns the format of this patchModule
     */
    public int getFormat() {
        return this.format;
    }

    /**
     * Sets the revision of this package 
     */
    public void setRevision(int revision) {
        this.revision = revision;
        // folderName stays null until this is called. Example: revision 3 with stamp "12345" gives
        // "3_12345".
        this.folderName = Integer.toString(this.revision) + "_" + this.creationStamp;
    }

    /**
     * Returns files in this package
     */
    public Map<String, FileEntry> getFiles() {
        return this.files;
    }

    /**
     * Returns the name of the folder
     */
    public String getFolderName() {
        return this.folderName;
    }

    /**
     * Returns timestamp
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns the revision number
     */
    public int getRevision() {
        return this.revision;
    }

    public static class Builder {
        public File directory;
        public int format;

        /**
         * Sets format of the package
         */
        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        /**
         * Sets the directory used to build the package
         */
        public Builder setDirectory(File directory) {
            this.directory = directory;
            return this;
        }

        /**
         * Builds the package
         * 
         * @throws ScanException in case building the pacakge fails
         */
        public UpdatePackage build() throws ScanException {
            // With a directory, the files are read from it. Without one, the result is an empty
            // package with timestamp 0.
            if (this.directory != null) {
                return buildFromDirectory();
            }

            final HashMap map = new HashMap();

            return new UpdatePackage(this.format, 0, map);

        }

        public final UpdatePackage buildFromDirectory() throws ScanException {
            // This also fails when the directory does not exist.
            if (!this.directory.isDirectory()) {
                throw ScanException.create(UpdateErrorCode.ERROR_VERIFICATION_ERROR,
                        this.directory.getAbsolutePath() + " is not a directory");
            }
            // The text after the first underscore must parse as a long, e.g. "5_12345" gives
            // 12345. Without an underscore, indexOf returns -1 and the whole name is parsed.
            int i = this.directory.getName().indexOf('_');
            long timeStamp = 0;
            try {
                timeStamp = Long.parseLong(this.directory.getName().substring(i + 1));
            } catch (NumberFormatException e) {
                throw ScanException.create(UpdateErrorCode.ERROR_VERIFICATION_ERROR,
                        "Parsing string into int/long fail");
            }

            final Map files = new HashMap();

            // Every file is read fully into memory.
            List<File> allFiles = FileUtils.listAllFiles(this.directory); //listing of all files in given folder
            String relativePath;

            for (File file : allFiles) {
                relativePath = FileUtils.relativePath(this.directory, file);

                // A single unresolvable file aborts the whole build; no partial package is
                // returned.
                if (relativePath == null) {
                    SdkLogger.LOG.error("Cannot find file %s in %s",
                            file.getAbsolutePath(),
                            this.directory.getAbsolutePath());
                    throw ScanException.create(UpdateErrorCode.ERROR_VERIFICATION_ERROR,
                            String.format("Cannot find file %s in %s",
                                    file.getAbsolutePath(),
                                    this.directory.getAbsolutePath())); //can't find relative path for file in given folder
                }
                try {
                    final byte[] data = FileUtils.readBytes(file);

                    // The SHA-256 digest covers the whole content. A read failure or a missing
                    // algorithm also aborts the build.
                    final byte[] digest = Digests.digest(Digests.DigestAlgorithm.SHA256, data);

                    files.put(relativePath, new FileEntry(data, digest)); //store file data with its digest
                } catch (IOException e) {
                    SdkLogger.LOG.errorWithCause(e, "Cannot read data from file: %s", file.getAbsolutePath());
                    throw ScanException.create(UpdateErrorCode.ERROR_VERIFICATION_ERROR,
                            String.format("Cannot read data from file: %s", file.getAbsolutePath()),
                            e);
                } catch (NoSuchAlgorithmException e) {
                    SdkLogger.LOG.errorWithCause(e, "Cannot get instance of SHA-256 digest");
                    throw ScanException.create(UpdateErrorCode.ERROR_VERIFICATION_ERROR,
                            "Cannot get instance of SHA-256 digest",
                            e);
                }
            }

            return new UpdatePackage(this.format, timeStamp, files);
        }
    }

    /**
     * One file of a package: its bytes, its digest, and an optional patch with its outcome state.
     */
    public static class FileEntry {
        public static enum State {
            PATCHED,
            FULL_UPDATED,
            RETAINED,
            DELETED;

            public static State[] all() {
                return new State[] { PATCHED, FULL_UPDATED, RETAINED, DELETED };
            }
        };

        public byte[] data;

        public String digestHex;

        public byte[] digest;

        public long bytesWritten;

        public byte[] patch;

        public String patchName;

        public State state;

        public FileEntry(byte[] data, byte[] digest) {

            this.data = data;

            this.digest = digest;
            this.digestHex = ByteUtils2.toHex(digest);
            this.patch = null;
            this.patchName = null;
            // New entries start as DELETED until a caller sets another state.
            this.state = State.DELETED;

            this.bytesWritten = 0;

        }

        /**
         * Increases the number of written bytes for this fileEntry
         */
        public void addBytes(int bytesWritten) {
            // int increments are summed into a long, so the total may exceed the int range.
            this.bytesWritten += bytesWritten;
        }

        /**
         * Sets the state of the fileEntry
         */
        public void setState(State state) {
            this.state = state;
        }

        /**
         * Sets the name of the patch
         */
        public void setPatchName(String patchName) {
            this.patchName = patchName;
        }

        /**
         * Sets the bytes that define the patch
         */
        public void setPatch(byte[] patch) {
            this.patch = patch;
        }

        /**
         * Returns the data contained in the fileEntry
         */
        public byte[] getData() {
            return this.data;
        }

        /**
         * Returns the string contaning the digest in hexadecimal format
         */
        public String getDigestHex() {
            return this.digestHex;
        }

        /**
         * Returns the digest as a bytearray
         */
        public byte[] getDigest() {
            return this.digest;
        }

        /**
         * Returns the number of bytes written
         */
        public long getBytesWritten() {
            return this.bytesWritten;
        }

        /**
         * Returns the bytes that define the patch
         */
        public byte[] getPatch() {
            return this.patch;
        }

        /**
         * Returns the name of the patch
         */
        public String getPatchName() {
            return this.patchName;
        }

        /**
         * Returns the state of this fileEntry
         */
        public State getState() {
            return this.state;
        }
    }
}
