/*
 * Holds one file record: a fileSha256 string, a path, a metadata list, a WorkState status, an
 * attempt count and a long timestamp. The constructor rejects null for the four object fields.
 * equals, hashCode and toString cover all six fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.WorkState;

import java.util.List;
import java.util.Objects;

public final class SubmitFileEntity {
    public final String fileSha256;
    public final String filePath;
    public final List metadata;
    public final WorkState status;
    public final int attemptCount;
    public final long timestamp;

    public SubmitFileEntity(String fileSha256, String filePath, List metadata, WorkState status,
            int attemptCount, long timestamp) {
        // Each requireNonNull throws NullPointerException with the field name as its message. This
        // is what lets hashCode call hashCode on these four fields without null checks.
        Objects.requireNonNull(fileSha256, "fileSha256");
        Objects.requireNonNull(filePath, "filePath");
        Objects.requireNonNull(metadata, "metadata");
        Objects.requireNonNull(status, "status");
        this.fileSha256 = fileSha256;
        this.filePath = filePath;
        // The list reference is kept as passed, so later changes to the caller's list show through
        // getMetadata, equals and hashCode.
        this.metadata = metadata;
        this.status = status;
        this.attemptCount = attemptCount;
        this.timestamp = timestamp;
    }

    public final int getAttemptCount() {
        return attemptCount;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getFileSha256() {
        return fileSha256;
    }

    public final List getMetadata() {
        return metadata;
    }

    public final WorkState getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubmitFileEntity)) {
            return false;
        }
        SubmitFileEntity other = (SubmitFileEntity) o;
        if (!Objects.equals(fileSha256, other.fileSha256)) {
            return false;
        }
        if (!Objects.equals(filePath, other.filePath)) {
            return false;
        }
        if (!Objects.equals(metadata, other.metadata)) {
            return false;
        }
        // status is compared with !=, by reference rather than through equals.
        if (status != other.status) {
            return false;
        }
        if (attemptCount != other.attemptCount) {
            return false;
        }
        return timestamp == other.timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // Uses the multiply-by-31 pattern over all six fields. Long.hashCode folds the high and
        // low 32 bits of timestamp together with XOR, so a timestamp of 1 contributes 1.
        return ((((fileSha256.hashCode() * 31 + filePath.hashCode()) * 31 + metadata.hashCode()) * 31
                + status.hashCode()) * 31 + Integer.hashCode(attemptCount)) * 31 + Long.hashCode(timestamp);
    }

    @Override
    public String toString() {
        return "SubmitFileEntity(fileSha256=" + fileSha256 + ", filePath=" + filePath + ", metadata=" + metadata
                + ", status=" + status + ", attemptCount=" + attemptCount + ", timestamp=" + timestamp + ")";
    }
}
