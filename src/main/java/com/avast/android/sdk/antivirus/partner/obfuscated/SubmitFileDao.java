/*
 * Declares the storage calls for that queue, with each entry addressed by its file's SHA-256 hash:
 * work-state and attempt-count updates, lookups and counts of the enqueued entries, removal by
 * age, and marking a batch of hashes finished in one call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.WorkState;

import java.util.List;

/**
 * The queue of files waiting to be submitted to the community IQ service.
 */
public interface SubmitFileDao {
    void insert(SubmitFileEntity item);

    void delete(String fileSha256);

    void updateStatus(String fileSha256, WorkState status);

    void resetStatus(String fileSha256);

    void incrementAttempt(String fileSha256);

    void decrementAttempt(String fileSha256);

    SubmitFileEntity findByFileSha256(String fileSha256);

    List<SubmitFileEntity> getEnqueued();

    int countEnqueued();

    void deleteOlderThan(long timestamp);

    void markFinished(List<String> fileSha256s);
}
