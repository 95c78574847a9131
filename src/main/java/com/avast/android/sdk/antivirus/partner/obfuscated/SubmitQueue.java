/*
 * Keeps a queue of files to submit, keyed by SHA-256 hash and tracked by WorkState, by forwarding
 * each call straight to the injected SubmitFileDao. enqueue adds an ENQUEUED entry. shouldSubmit
 * reads an entry's state to decide whether a file should be sent, and the other methods change or
 * read state by hash. Every method that takes an object argument first rejects null through
 * Intrinsics, which throws with the parameter name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import com.avast.android.sdk.antivirus.partner.scan.WorkState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

// 构造注入 SubmitFileDao 数据库
public final class SubmitQueue {

    public final SubmitFileDao database;

    public SubmitQueue(SubmitFileDao submitFileDatabase) {
        Intrinsics.checkNotNullParameter(submitFileDatabase, "submitFileDatabase");
        this.database = submitFileDatabase;
    }

    public final void deleteOlderThan(long threshold, TimeUnit timeUnit) {
        Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
        // The cutoff is in epoch milliseconds: a threshold of 7 with DAYS gives now minus
        // 604,800,000.
        long threshold1 = System.currentTimeMillis() - timeUnit.toMillis(threshold);
        this.database.deleteOlderThan(threshold1);
    }

    public final void enqueue(SubmitMetadata submitMetadata, long lastModifiedMs) {
        Intrinsics.checkNotNullParameter(submitMetadata, "submitMetadata");
        // New entries start as ENQUEUED, with the metadata's hash, the file's absolute path, the
        // metadata and the caller's last-modified time.
        this.database.insert(new SubmitFileEntity(
                submitMetadata.getHash(),
                submitMetadata.getFile().getAbsolutePath(),
                submitMetadata.getMetadata(),
                WorkState.ENQUEUED,
                0,
                lastModifiedMs
        ));
    }

    public final void removeFile(String sha256) {
        Intrinsics.checkNotNullParameter(sha256, "fileSha256");
        // Calls the DAO's decrementAttempt, the opposite of the incrementAttempt call made by
        // markStarted and removeByHash.
        this.database.decrementAttempt(sha256);
    }

    public final void updateStatus(String sha256, WorkState status) {
        Intrinsics.checkNotNullParameter(sha256, "fileSha256");
        Intrinsics.checkNotNullParameter(status, "status");
        this.database.updateStatus(sha256, status);
    }

    /**
     * Marks the entries finished, so they leave the queue; by SHA-256 only, so other fields of the
     * passed entities are ignored. An empty list still reaches the database call.
     */
    public final void removeAll(List<SubmitFileEntity> submitFileEntityList) {
        Intrinsics.checkNotNullParameter(submitFileEntityList, "submitFileEntityList");
        SubmitFileDao db = this.database;
        // The argument is a List, so the capacity is its size and the default of 10 goes unused.
        List<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(submitFileEntityList, 10));
        for (SubmitFileEntity it : submitFileEntityList) {
            list.add(it.getFileSha256());
        }
        db.markFinished(list);
    }

    public final boolean isQueueEmpty() {
        // True only when countEnqueued returns exactly 0.
        return this.database.countEnqueued() == 0;
    }

    public final List<SubmitFileEntity> getAll() {
        // The result comes from getEnqueued, so it holds what the DAO treats as enqueued.
        return this.database.getEnqueued();
    }

    public final void markStarted(String sha256) {
        Intrinsics.checkNotNullParameter(sha256, "fileSha256");
        this.database.incrementAttempt(sha256);
    }

    public final void removeByHash(String sha256) {
        Intrinsics.checkNotNullParameter(sha256, "fileSha256");
        // Makes the same incrementAttempt call as markStarted.
        this.database.incrementAttempt(sha256);
    }

    /**
     * Read-only decision. No stored row, ENQUEUED or ERROR give true; STARTED, SUBMITTING and
     * FINISHED give false. For example, an ERROR row breaks out of the switch and logs "Updating
     * queue: <hash>: ERROR." before returning true, while a missing row logs its status as null.
     */
    public final boolean shouldSubmit(String sha256) {
        Intrinsics.checkNotNullParameter(sha256, "fileSha256");
        SubmitFileEntity stored = this.getByHash(sha256);
        WorkState status = (stored != null) ? stored.getStatus() : null;
        if (status != null) {
            switch (status) {
                case STARTED:
                case SUBMITTING:
                    ScanClientLog.INSTANCE.getLogger().d(sha256 + " being submitted.");
                    return false;
                case ENQUEUED:
                case ERROR:
                    break;
                case FINISHED:
                    ScanClientLog.INSTANCE.getLogger().d(sha256 + " already submitted.");
                    return false;      // finished → 不再上传
                default:
                    // Any WorkState constant not listed above throws here, so a new enum constant
                    // needs its own case.
                    throw new NoWhenBranchMatchedException();
            }
        }
        // 没有 status、或状态是 ENQUEUED / ERROR 时才执行到这里
        ScanClientLog.INSTANCE.getLogger().d("Updating queue: " + sha256 + ": " + status + ".");
        return true;
    }

    public final SubmitFileEntity getByHash(String sha256) {
        Intrinsics.checkNotNullParameter(sha256, "fileSha256");
        return this.database.findByFileSha256(sha256);
    }

    public final void deleteFile(String fileSha256) {
        Intrinsics.checkNotNullParameter(fileSha256, "fileSha256");
        // Forwards the hash to resetStatus; the DAO decides what the entry's state becomes.
        this.database.resetStatus(fileSha256);
    }
}
