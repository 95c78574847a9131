/*
 * Room data access object for the WorkTag table, keyed by work spec id. It inserts tag rows, lists
 * the distinct tags of one id and deletes all tags of one id. Because of INSERT OR IGNORE, an
 * insert that hits a conflict is skipped and raises no error. Each write calls C and D first,
 * calls e0 only after the statement completes, and calls H in a finally block.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkTagDao implements WorkTagStore {
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteStatement;
    private final EntityInsertionAdapter<WorkTag> insertionAdapter;

    public WorkTagDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<WorkTag>(database) {
            @Override
            protected String e() {
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            protected void i(SqliteStatement statement, WorkTag workTag) {
                // Positions 1 and 2 match the two placeholders of the insert, tag first and then
                // work_spec_id.
                statement.H0(1, workTag.getTag());
                statement.H0(2, workTag.getWorkSpecId());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String e() {
                return "DELETE FROM worktag WHERE work_spec_id=?";
            }
        };
    }

    /**
     * No type converters are needed, so the list is always empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getTagsForId(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.f("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        query.H0(1, id);
        this.database.C();
        Cursor cursor = DbUtil.b(this.database, query, false, null);
        try {
            // The list is sized from the cursor count. DISTINCT makes a tag stored twice for one
            // id appear once, and an id with no rows gives an empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            // The cursor is closed and query.r() runs in finally, even when reading throws.
            cursor.close();
            query.r();
        }
    }

    @Override
    public void addWorkTag(WorkTag workTag) {
        this.database.C();
        this.database.D();
        try {
            this.insertionAdapter.k(workTag);
            this.database.e0();
        } finally {
            this.database.H();
        }
    }

    @Override
    public void removeWorkTags(String workSpecId) {
        this.database.C();
        // The statement taken from deleteStatement is passed back through h in the outer finally,
        // after H has run in the inner one, so both happen even if the delete throws.
        SqliteStatement statement = this.deleteStatement.b();
        statement.H0(1, workSpecId);
        try {
            this.database.D();
            try {
                statement.z();
                this.database.e0();
            } finally {
                this.database.H();
            }
        } finally {
            this.deleteStatement.h(statement);
        }
    }
}
