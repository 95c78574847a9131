/*
 * Room DAO for block_rule, written by hand against RoomDatabase. Each of the three writes (delete
 * by package, insert, delete by type) runs its statement in its own transaction. The transaction
 * is marked successful only after the statement returns, so an exception leaves endTransaction in
 * finally to roll it back. queryRules builds its SQL with one placeholder per list entry and maps
 * each row back to a BlockRule, decoding the component JSON through BlockListConverter.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.phonemanager.grayproduct.data.database.entity.BlockListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room store of block_rule. A rule is keyed by (pkg_name, risk_type); inserting it again replaces
 * it. The component list is kept as JSON through BlockListConverter.
 */
public final class BlockRuleDaoImpl implements BlockRuleDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<BlockRule> insertionAdapter;

    public BlockRuleDaoImpl(RoomDatabase database) {
        this.database = database;
        // The insert SQL is supplied once by createQuery, and bind fills it for each rule in turn.
        this.insertionAdapter = new EntityInsertionAdapter<BlockRule>(database) {
            @Override
            protected String createQuery() {
                // The six placeholders line up with bind's indexes 1 to 6 in column order.
                return "INSERT OR REPLACE INTO `block_rule` (`pkg_name`,`risk_type`,`component_list`,`forbid_type`,`risk_action_str`,`risk_level`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BlockRule rule) {
                statement.bindString(1, rule.getPkgName());
                statement.bindLong(2, rule.getRiskType());
                // A null from the converter is stored as SQL NULL, which queryRules passes back to
                // fromJson as null.
                String components = BlockListConverter.toJson(rule.getComponentList());
                if (components == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, components);
                }
                statement.bindLong(4, rule.getForbidType());
                // Binds SQL NULL for a missing action string, so queryRules reads the column back
                // as null.
                if (rule.getRiskActionStr() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, rule.getRiskActionStr());
                }
                statement.bindLong(6, rule.getRiskLevel());
            }
        };
    }

    /**
     * Room needs no type converters here because the component list is converted inline.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Deletes the rules of the given packages; returns how many rows went.
     */
    @Override
    public int countByPackageNames(List<String> pkgNameList) {
        // This is Room's check that this blocking call is not made inside a suspending
        // transaction.
        database.assertNotSuspendingTransaction();
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("delete from block_rule where pkg_name in (");
        // Adds one "?" per package, so three names give "in (?,?,?)".
        StringUtil.appendPlaceholders(sql, pkgNameList.size());
        sql.append(")");
        SupportSQLiteStatement statement = database.compileStatement(sql.toString());
        // SQLite bind indexes start at 1.
        int index = 1;
        for (String pkgName : pkgNameList) {
            statement.bindString(index++, pkgName);
        }
        database.beginTransaction();
        try {
            // The result is the number of rows the delete removed.
            int result = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertRules(List<BlockRule> ruleList) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns one row id per rule, in list order.
            List<Long> ids = insertionAdapter.insertAndReturnIdsList(ruleList);
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the rules of one risk type, or all rules for type -1.
     */
    @Override
    public int deleteAllBlockRules(int type) {
        database.assertNotSuspendingTransaction();
        // The first placeholder makes -1 match every row. Type 2 deletes only rows whose risk_type
        // is 2, and -1 deletes every row.
        SupportSQLiteStatement statement = database.compileStatement("delete from block_rule where ? = -1 or risk_type = ?");
        statement.bindLong(1, type);
        statement.bindLong(2, type);
        database.beginTransaction();
        try {
            int result = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<BlockRule> queryRules(boolean useInclude, List<String> includeList, boolean useExclude,
            List<String> excludeList, boolean useType, int riskType) {
        StringBuilder sql = StringUtil.newStringBuilder();
        // Each "not ? or" clause is a switch: a flag bound as 0 makes the clause true and skips
        // its filter, while 1 applies it.
        sql.append("select * from block_rule where (not ? or pkg_name in (");
        StringUtil.appendPlaceholders(sql, includeList.size());
        sql.append(")) and (not ? or pkg_name not in (");
        StringUtil.appendPlaceholders(sql, excludeList.size());
        sql.append(")) and (not ? or risk_type = ?)");
        // The 4 is the three flags plus riskType. Two include names and one exclude name need 7
        // arguments, and the lists are bound even when their flag is off.
        int argCount = includeList.size() + excludeList.size() + 4;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.toString(), argCount);
        int index = 1;
        // The binding order follows the SQL text: include flag, include names, exclude flag,
        // exclude names, type flag, riskType.
        query.bindLong(index++, useInclude ? 1 : 0);
        for (String pkgName : includeList) {
            query.bindString(index++, pkgName);
        }
        query.bindLong(index++, useExclude ? 1 : 0);
        for (String pkgName : excludeList) {
            query.bindString(index++, pkgName);
        }
        query.bindLong(index++, useType ? 1 : 0);
        query.bindLong(index, riskType);
        database.assertNotSuspendingTransaction();
        // The cursor is read in place and closed in finally.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Column indexes are looked up by name once; a missing column throws
            // IllegalArgumentException.
            int pkgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pkg_name");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "risk_type");
            int componentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "component_list");
            int forbidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "forbid_type");
            int actionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "risk_action_str");
            int levelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "risk_level");
            // The list's capacity is set to the row count.
            List<BlockRule> rules = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Nullable columns are checked with isNull before they are read, so NULL comes
                // back as null rather than as a string.
                rules.add(new BlockRule(
                        cursor.getString(pkgIndex),
                        cursor.getInt(typeIndex),
                        BlockListConverter.fromJson(cursor.isNull(componentIndex) ? null : cursor.getString(componentIndex)),
                        cursor.getInt(forbidIndex),
                        cursor.isNull(actionIndex) ? null : cursor.getString(actionIndex),
                        cursor.getInt(levelIndex)));
            }
            return rules;
        } finally {
            cursor.close();
            // This returns the query to Room's shared pool, so it must not be used afterwards.
            query.release();
        }
    }
}
