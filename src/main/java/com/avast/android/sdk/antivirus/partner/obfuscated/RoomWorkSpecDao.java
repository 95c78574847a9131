/*
 * Runs a caller-supplied query over work spec rows and turns each row into a WorkSpec.WorkInfoPojo
 * together with its tags and progress data. search makes two passes over the cursor. The first
 * puts each distinct id into two maps of empty lists. loadTagsInto and loadProgressInto then fill
 * those lists from the WorkTag and WorkProgress tables with IN queries. The second pass builds one
 * result per row. A column the query does not select shows up as index -1 and is replaced by null,
 * 0 or false. Key sets larger than 999 are split into chunks that re-enter the same loaders.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class RoomWorkSpecDao implements QueryResolver {
    private final RoomDatabase database;

    public RoomWorkSpecDao(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Fills only the lists already present in map and adds no keys; rows whose work_spec_id is not
     * a key are dropped, and an empty map returns without querying.
     */
    private void loadProgressInto(HashMap<String, ArrayList<Data>> map) {
        Set<String> nameSet = map.keySet();
        if (!nameSet.isEmpty()) {
            // Too many keys for a single query: fetch them in chunks
            if (map.size() > 999) {
                // 999 matches SQLite's default limit on bound parameters per statement; each chunk
                // handed to the callback runs back through this method, and the return skips the
                // single-query path.
                MapChunks.forEachChunk(map, true, chunk -> loadProgressChunk((HashMap) chunk));
                return;
            }
            StringBuilder sb = StringBuilderUtil.create();
            sb.append("SELECT `progress`,`work_spec_id` FROM `WorkProgress` WHERE `work_spec_id` IN (");
            int size = nameSet.size();
            // One placeholder per key, so placeholders and bound arguments both number size; for
            // example 3 keys give IN (?,?,?), bound at positions 1 to 3.
            StringBuilderUtil.appendPlaceholders(sb, size);
            sb.append(")");
            RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sb.toString(), size);
            Iterator<String> it = nameSet.iterator();
            // SQLite parameters are 1-based, so binding starts at 1.
            int i = 1;
            while (it.hasNext()) {
                acquire.bindString(i, it.next());
                i++;
            }
            Cursor query = DbUtil.query(this.database, acquire, false, null);
            try {
                // If work_spec_id is absent from the result, the loop is skipped and every list
                // stays empty.
                int columnIndex = CursorUtil.getColumnIndex(query, "work_spec_id");
                if (columnIndex != -1) {
                    while (query.moveToNext()) {
                        ArrayList<Data> arrayList = map.get(query.getString(columnIndex));
                        if (arrayList != null) {
                            // Column 0 is progress, the first column selected; each matching row
                            // appends one entry, in cursor order.
                            arrayList.add(Data.b(query.getBlob(0)));
                        }
                    }
                }
            } finally {
                query.close();
            }
        }
    }

    /**
     * Same procedure as loadProgressInto but against WorkTag, where column 0 holds the tag string.
     */
    private void loadTagsInto(HashMap<String, ArrayList<String>> map) {
        Set<String> nameSet = map.keySet();
        if (!nameSet.isEmpty()) {
            // Too many keys for a single query: fetch them in chunks
            if (map.size() > 999) {
                MapChunks.forEachChunk(map, true, chunk -> loadTagsChunk((HashMap) chunk));
                return;
            }
            StringBuilder sb = StringBuilderUtil.create();
            sb.append("SELECT `tag`,`work_spec_id` FROM `WorkTag` WHERE `work_spec_id` IN (");
            int size = nameSet.size();
            StringBuilderUtil.appendPlaceholders(sb, size);
            sb.append(")");
            RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sb.toString(), size);
            Iterator<String> it = nameSet.iterator();
            int i = 1;
            while (it.hasNext()) {
                acquire.bindString(i, it.next());
                i++;
            }
            Cursor query = DbUtil.query(this.database, acquire, false, null);
            try {
                int columnIndex = CursorUtil.getColumnIndex(query, "work_spec_id");
                if (columnIndex != -1) {
                    while (query.moveToNext()) {
                        ArrayList<String> arrayList = map.get(query.getString(columnIndex));
                        if (arrayList != null) {
                            // A work spec with several tag rows gets one list entry per row.
                            arrayList.add(query.getString(0));
                        }
                    }
                }
            } finally {
                query.close();
            }
        }
    }

    /**
     * Returns an empty list: no dependency classes are declared.
     */
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.QueryResolver
    public List<WorkSpec.WorkInfoPojo> search(Query query) {
        this.database.C();
        Cursor cursor = DbUtil.query(this.database, query, true, null);
        try {
            // getColumnIndex returns -1 for an absent column instead of throwing, and the -1
            // checks in the second loop rely on that.
            int idIndex = CursorUtil.getColumnIndex(cursor, "id");
            int stateIndex = CursorUtil.getColumnIndex(cursor, "state");
            int outputIndex = CursorUtil.getColumnIndex(cursor, "output");
            int initialDelayIndex = CursorUtil.getColumnIndex(cursor, "initial_delay");
            int intervalDurationIndex = CursorUtil.getColumnIndex(cursor, "interval_duration");
            int flexDurationIndex = CursorUtil.getColumnIndex(cursor, "flex_duration");
            int runAttemptCountIndex = CursorUtil.getColumnIndex(cursor, "run_attempt_count");
            int backoffPolicyIndex = CursorUtil.getColumnIndex(cursor, "backoff_policy");
            int backoffDelayDurationIndex = CursorUtil.getColumnIndex(cursor, "backoff_delay_duration");
            int lastEnqueueTimeIndex = CursorUtil.getColumnIndex(cursor, "last_enqueue_time");
            int periodCountIndex = CursorUtil.getColumnIndex(cursor, "period_count");
            int generationIndex = CursorUtil.getColumnIndex(cursor, "generation");
            int nextScheduleTimeOverrideIndex = CursorUtil.getColumnIndex(cursor, "next_schedule_time_override");
            int stopReasonIndex = CursorUtil.getColumnIndex(cursor, "stop_reason");
            int requiredNetworkTypeIndex = CursorUtil.getColumnIndex(cursor, "required_network_type");
            int requiredNetworkRequestIndex = CursorUtil.getColumnIndex(cursor, "required_network_request");
            int requiresChargingIndex = CursorUtil.getColumnIndex(cursor, "requires_charging");
            int requiresDeviceIdleIndex = CursorUtil.getColumnIndex(cursor, "requires_device_idle");
            int requiresBatteryNotLowIndex = CursorUtil.getColumnIndex(cursor, "requires_battery_not_low");
            int requiresStorageNotLowIndex = CursorUtil.getColumnIndex(cursor, "requires_storage_not_low");
            int triggerContentUpdateDelayIndex = CursorUtil.getColumnIndex(cursor, "trigger_content_update_delay");
            int triggerMaxContentDelayIndex = CursorUtil.getColumnIndex(cursor, "trigger_max_content_delay");
            int contentUriTriggersIndex = CursorUtil.getColumnIndex(cursor, "content_uri_triggers");
            HashMap<String, ArrayList<String>> tagsMap = new HashMap<>();
            HashMap<String, ArrayList<Data>> progressMap = new HashMap<>();
            // A repeated id keeps the list created for its first row, so rows that share an id end
            // up sharing the same list objects.
            while (cursor.moveToNext()) {
                String tagsKey = cursor.getString(idIndex);
                if (!tagsMap.containsKey(tagsKey)) {
                    tagsMap.put(tagsKey, new ArrayList<>());
                }
                String progressKey = cursor.getString(idIndex);
                if (!progressMap.containsKey(progressKey)) {
                    progressMap.put(progressKey, new ArrayList<>());
                }
            }
            // Rewinds to before the first row; the first pass ended past the last row, so without
            // this the second loop would see no rows.
            cursor.moveToPosition(-1);
            // Tags and progress are loaded before results are built, so each pojo receives lists
            // that are already filled.
            loadTagsInto(tagsMap);
            loadProgressInto(progressMap);
            List<WorkSpec.WorkInfoPojo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = idIndex == -1 ? null : cursor.getString(idIndex);
                // State, backoff policy and network type are stored as ints and mapped through
                // WorkTypeConverter, while network request and content URI triggers are stored as
                // blobs.
                WorkInfo.State state = stateIndex == -1 ? null : WorkTypeConverter.toState(cursor.getInt(stateIndex));
                Data output = outputIndex == -1 ? null : Data.b(cursor.getBlob(outputIndex));
                long initialDelay = initialDelayIndex == -1 ? 0L : cursor.getLong(initialDelayIndex);
                long intervalDuration = intervalDurationIndex == -1 ? 0L : cursor.getLong(intervalDurationIndex);
                long flexDuration = flexDurationIndex == -1 ? 0L : cursor.getLong(flexDurationIndex);
                int runAttemptCount = runAttemptCountIndex == -1 ? 0 : cursor.getInt(runAttemptCountIndex);
                BackoffPolicy backoffPolicy = backoffPolicyIndex == -1 ? null : WorkTypeConverter.toBackoffPolicy(cursor.getInt(backoffPolicyIndex));
                long backoffDelayDuration = backoffDelayDurationIndex == -1 ? 0L : cursor.getLong(backoffDelayDurationIndex);
                long lastEnqueueTime = lastEnqueueTimeIndex == -1 ? 0L : cursor.getLong(lastEnqueueTimeIndex);
                int periodCount = periodCountIndex == -1 ? 0 : cursor.getInt(periodCountIndex);
                int generation = generationIndex == -1 ? 0 : cursor.getInt(generationIndex);
                long nextScheduleTimeOverride = nextScheduleTimeOverrideIndex == -1 ? 0L : cursor.getLong(nextScheduleTimeOverrideIndex);
                int stopReason = stopReasonIndex == -1 ? 0 : cursor.getInt(stopReasonIndex);
                NetworkType networkType = requiredNetworkTypeIndex == -1 ? null : WorkTypeConverter.toNetworkType(cursor.getInt(requiredNetworkTypeIndex));
                NetworkRequestWrapper networkRequest = requiredNetworkRequestIndex == -1 ? null : WorkTypeConverter.toNetworkRequest(cursor.getBlob(requiredNetworkRequestIndex));
                // Booleans are stored as integers: any nonzero value is true, and an absent column
                // gives false.
                boolean requiresCharging = requiresChargingIndex == -1 ? false : cursor.getInt(requiresChargingIndex) != 0;
                boolean requiresDeviceIdle = requiresDeviceIdleIndex == -1 ? false : cursor.getInt(requiresDeviceIdleIndex) != 0;
                boolean requiresBatteryNotLow = requiresBatteryNotLowIndex == -1 ? false : cursor.getInt(requiresBatteryNotLowIndex) != 0;
                boolean requiresStorageNotLow = requiresStorageNotLowIndex == -1 ? false : cursor.getInt(requiresStorageNotLowIndex) != 0;
                long triggerContentUpdateDelay = triggerContentUpdateDelayIndex == -1 ? 0L : cursor.getLong(triggerContentUpdateDelayIndex);
                long triggerMaxContentDelay = triggerMaxContentDelayIndex == -1 ? 0L : cursor.getLong(triggerMaxContentDelayIndex);
                Set contentUriTriggers = contentUriTriggersIndex == -1 ? null : WorkTypeConverter.toContentUriTriggers(cursor.getBlob(contentUriTriggersIndex));
                // The constraint columns are grouped into one WorkConstraints object for the pojo.
                WorkConstraints workConstraints = new WorkConstraints(networkRequest, networkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, contentUriTriggers);
                // Looked up by the row's id, so these are the same list objects that the loaders
                // filled.
                ArrayList<String> tags = tagsMap.get(cursor.getString(idIndex));
                ArrayList<Data> progress = progressMap.get(cursor.getString(idIndex));
                result.add(new WorkSpec.WorkInfoPojo(id, state, output, initialDelay, intervalDuration, flexDuration, workConstraints, runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, periodCount, generation, nextScheduleTimeOverride, stopReason, tags, progress));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Adapter for the chunk callback: runs the loader on one chunk and returns Unit.INSTANCE as
     * the callback result.
     */
    private Unit loadProgressChunk(HashMap hashMap) {
        loadProgressInto(hashMap);
        return Unit.INSTANCE;
    }

    /**
     * Same adapter for the tag loader.
     */
    private Unit loadTagsChunk(HashMap hashMap) {
        loadTagsInto(hashMap);
        return Unit.INSTANCE;
    }
}
