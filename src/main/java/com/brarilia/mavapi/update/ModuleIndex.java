/*
 * Immutable record of an update index (creation date, product info, its hash, update root) parsed
 * from key=value text guarded by an MD5 line. Parse.fromString feeds lines into a Builder until
 * the checksum line, hashes the lines it read, and rejects the text if that line is missing or the
 * hash differs. equals and hashCode cover all four fields and tolerate nulls.
 */
package com.brarilia.mavapi.update;

import com.brarilia.mavapi.utils.Hashes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ModuleIndex {
    /**
     * Milliseconds since the epoch from CRDATE; 0 when absent.
     */
    public final long date;
    public final String productInfo;
    public final String productInfoHash;
    public final String updateRoot;

    public ModuleIndex(long date, String productInfo, String productInfoHash, String updateRoot) {
        this.date = date;
        this.productInfo = productInfo;
        this.productInfoHash = productInfoHash;
        this.updateRoot = updateRoot;
    }

    /**
     * Two nulls are equal; null and non-null are not.
     */
    private boolean strEqualSafeCheck(String s, String o) {
        if (s == null) {
            return (o == null);
        }
        else {
            return s.equals(o);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ModuleIndex)) {
            return false;
        }
        ModuleIndex rhs = (ModuleIndex) o;
        return ((this.date == rhs.date) &&
                (strEqualSafeCheck(this.productInfo, rhs.productInfo)) &&
                (strEqualSafeCheck(this.productInfoHash, rhs.productInfoHash)) &&
                strEqualSafeCheck(this.updateRoot, rhs.updateRoot));
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of date; equal dates still hash equally, so the
        // contract with equals holds.
        int result = 31 + (int) date;
        result = 31 * result + (productInfo != null ? productInfo.hashCode() : 0);
        result = 31 * result + (productInfoHash != null ? productInfoHash.hashCode() : 0);
        result = 31 * result + (updateRoot != null ? updateRoot.hashCode() : 0);
        return result;
    }

    public static class Parse {
        /**
         * Parsed with US locale rules in the device's default time zone.
         */
        private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US);

        public static ModuleIndex fromString(String text) throws ParseException, FailedValidationException {
            if (text.isEmpty()) {
                throw new ParseException("Empty content", 0);
            }
            // Accepts both LF and CRLF line endings.
            String[] lines = text.split("\r?\n");
            StringBuilder checksumBuilder = new StringBuilder();
            Builder builder = new Builder();
            String md5Checksum = null;

            // Iterate through the lines and update the member fields
            for (String line : lines) {
                // A line starting with '<' holds the MD5 checksum of the preceding lines
                if (line.startsWith("<")) {
                    // Drops the first and last characters, so <abc> yields abc; lines after this
                    // one are ignored.
                    md5Checksum = line.substring(1, line.length() - 1);
                    break;
                }
                // Each line is re-joined with LF, including after the last, so the hash input does
                // not depend on the original line endings.
                checksumBuilder.append(line).append("\n");
                String[] tokens = line.split("=");
                // Lines with no '=' or with '=' inside the value give a token count other than 2
                // and are skipped, as are unknown keys; KEY= alone gives one token since split
                // drops trailing empty strings.
                if (tokens.length == 2) {
                    // Try to match a member name, and assign it a value.
                    switch (tokens[0]) {
                        case "PRODUCTINFO":
                            builder.setProductInfo(tokens[1]);
                            break;
                        case "PRODUCTINFOHASH":
                            builder.setProductInfoHash(tokens[1]);
                            break;
                        case "UPDATEROOT":
                            builder.setUpdateRoot(tokens[1]);
                            break;
                        case "CRDATE":
                            // yyyyMMdd_HHmm
                            builder.setDate(dateFormat.parse(tokens[1]).getTime());
                            break;
                    }
                }
            }
            // Compared with equals, so the checksum line must match the letter case Hashes.md5
            // produces.
            if (md5Checksum == null || !Hashes.md5(checksumBuilder.toString()).equals(md5Checksum)) {
                throw new FailedValidationException("Module index");
            }
            return builder.build();
        }
    }

    public static class Builder {
        private long date;
        private String productInfo;
        private String productInfoHash;
        private String updateRoot;

        public Builder() {
        }

        public ModuleIndex build() {
            return new ModuleIndex(date, productInfo, productInfoHash, updateRoot);
        }

        public Builder setDate(long date) {
            this.date = date;
            return this;
        }

        public Builder setProductInfo(String productInfo) {
            this.productInfo = productInfo;
            return this;
        }

        public Builder setProductInfoHash(String productInfoHash) {
            this.productInfoHash = productInfoHash;
            return this;
        }

        public Builder setUpdateRoot(String updateRoot) {
            this.updateRoot = updateRoot;
            return this;
        }
    }
}
