/*
 * Stores and reads rows of the WorkName table, which pairs a name with a work spec id. enqueueWork
 * inserts one pair through the insertion adapter, and getWorkSpecTags lists every name stored for
 * one work spec id.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkNameDao implements WorkScheduler2 {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<WorkSpecRef> insertAdapter;

    public WorkNameDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The adapter's SQL is INSERT OR IGNORE, so a row that breaks a table constraint is
        // skipped without an error; i binds the name to the first placeholder and the work spec id
        // to the second.
        this.insertAdapter = new EntityInsertionAdapter<WorkSpecRef>(roomDatabase) {
            @Override
            protected String e() {
                return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            protected void i(SupportSqliteStatement supportSqliteStatement, WorkSpecRef workSpecRef) {
                supportSqliteStatement.bindString(1, workSpecRef.getName());
                supportSqliteStatement.bindString(2, workSpecRef.getWorkSpecId());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void enqueueWork(WorkSpecRef workSpecRef) {
        this.database.C();
        this.database.D();
        try {
            this.insertAdapter.k(workSpecRef);
            this.database.e0();
        } finally {
            // Placed in finally, so this runs even when the insert throws.
            this.database.H();
        }
    }

    @Override
    public List<String> getWorkSpecTags(String str) {
        RoomSqlQuery sqlQuery = RoomSqlQuery.acquire("SELECT name FROM workname WHERE work_spec_id=?", 1);
        sqlQuery.bindString(1, str);
        this.database.C();
        Cursor query = DbCursorUtil.query(this.database, sqlQuery, false, null);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            // The cursor and query are released here even when reading a row throws; no matching
            // rows give an empty list.
            query.close();
            sqlQuery.release();
        }
    }
}
