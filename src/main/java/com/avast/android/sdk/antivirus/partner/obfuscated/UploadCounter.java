/*
 * Keeps running counts of stored track events in four buckets: technical or business data, each
 * split into timing or hash upload. This spares callers a database query on every event. Each
 * count starts at -1 and is loaded lazily on the first accumulate call, from the event DAO, as the
 * sum of its all-network and wifi tables; later calls add the increment in memory. reset sets a
 * bucket to 0, and from then on that bucket grows only through increments.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.nearx.track.internal.common.DataType;
import com.oplus.nearx.track.internal.common.UploadType;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi;

import java.util.concurrent.atomic.AtomicInteger;

public class UploadCounter implements UploadCountProvider {
    /**
     * In all four counters -1 is the unloaded marker, which keeps it apart from a real count of 0
     * set by reset.
     */
    private final AtomicInteger bizHashCount = new AtomicInteger(-1);
    private final AtomicInteger bizTimingCount = new AtomicInteger(-1);
    private final AtomicInteger techHashCount = new AtomicInteger(-1);
    private final AtomicInteger techTimingCount = new AtomicInteger(-1);
    private final EventDao trackDatabase;

    public UploadCounter(EventDao eventDao) {
        this.trackDatabase = eventDao;
    }

    @Override
    public int accumulate(long timestamp, int dataType, int uploadType, int incrementCount) {
        // A count of -1 means it has not been loaded from the database yet.
        if (dataType == DataType.TECH.value()) {
            if (uploadType == UploadType.TIMING.value()) {
                if (this.techTimingCount.get() == -1) {
                    // The first call returns the loaded total and does not add incrementCount. For
                    // example, 30 all-network rows plus 12 wifi rows return 42, and a later call
                    // with increment 3 returns 45.
                    int countEvents = this.trackDatabase.countEvents(DataType.TECH.value(), TrackEventAllNet.class) + this.trackDatabase.countEvents(DataType.TECH.value(), TrackEventWifi.class);
                    this.techTimingCount.set(countEvents);
                    return countEvents;
                }
                return this.techTimingCount.addAndGet(incrementCount);
            } else if (uploadType != UploadType.HASH.value()) {
                // Upload types other than timing and hash are not tracked; the increment is
                // returned unchanged and no counter moves.
                return incrementCount;
            } else {
                if (this.techHashCount.get() == -1) {
                    int countEvents2 = this.trackDatabase.countEvents(DataType.TECH.value(), TrackEventHashAllNet.class) + this.trackDatabase.countEvents(DataType.TECH.value(), TrackEventHashWifi.class);
                    this.techHashCount.set(countEvents2);
                    return countEvents2;
                }
                return this.techHashCount.addAndGet(incrementCount);
            }
        } else if (uploadType == UploadType.TIMING.value()) {
            if (this.bizTimingCount.get() == -1) {
                int countEvents3 = this.trackDatabase.countEvents(DataType.BIZ.value(), TrackEventAllNet.class) + this.trackDatabase.countEvents(DataType.BIZ.value(), TrackEventWifi.class);
                this.bizTimingCount.set(countEvents3);
                return countEvents3;
            }
            return this.bizTimingCount.addAndGet(incrementCount);
        } else if (uploadType != UploadType.HASH.value()) {
            return incrementCount;
        } else {
            if (this.bizHashCount.get() == -1) {
                int countEvents4 = this.trackDatabase.countEvents(DataType.BIZ.value(), TrackEventHashAllNet.class) + this.trackDatabase.countEvents(DataType.BIZ.value(), TrackEventHashWifi.class);
                this.bizHashCount.set(countEvents4);
                return countEvents4;
            }
            return this.bizHashCount.addAndGet(incrementCount);
        }
    }

    @Override
    public void reset(long timestamp, int dataType, int uploadType) {
        // The timestamp is unused here, as it is in accumulate. Upload types other than timing and
        // hash leave every counter untouched.
        if (dataType == DataType.TECH.value()) {
            if (uploadType == UploadType.TIMING.value()) {
                // Setting 0 instead of -1 means the next accumulate adds to zero and does not
                // reload from the database.
                this.techTimingCount.set(0);
            } else if (uploadType == UploadType.HASH.value()) {
                this.techHashCount.set(0);
            }
        } else if (uploadType == UploadType.TIMING.value()) {
            this.bizTimingCount.set(0);
        } else if (uploadType == UploadType.HASH.value()) {
            this.bizHashCount.set(0);
        }
    }
}
