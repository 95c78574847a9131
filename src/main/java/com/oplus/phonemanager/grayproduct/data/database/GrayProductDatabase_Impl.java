/*
 * Room database implementation that declares the block_rule and allowed_app tables and the
 * exposed_risk_info view, then hands out one DAO for each table. createOpenHelper wraps a
 * RoomOpenHelper delegate that the platform helper calls back to create, validate, open or drop
 * the schema. onOpen records the opened database and starts invalidation tracking, and
 * createInvalidationTracker tells that tracker which tables feed the view. The two DAO getters
 * create their objects lazily, once per database instance. clearAllTables must run off the main
 * thread.
 */
package com.oplus.phonemanager.grayproduct.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.ViewInfo;
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowRuleDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowedAppDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.BlockRuleDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.BlockRuleDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GrayProductDatabase_Impl extends GrayProductDatabase {
    /**
     * Null until getInfoSource first runs; volatile so that other threads see the finished object.
     */
    private volatile BlockRuleDao blockRuleDao;
    /**
     * Null until getReportSource first runs; volatile for the same reason as blockRuleDao.
     */
    private volatile AllowRuleDao allowedAppDao;

    /**
     * An empty list means Room has no automatic migration to add, so any upgrade path has to come
     * from the migrations given in the database configuration.
     */
    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    /**
     * Empty because no automatic migration needs a spec instance.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Room checks this map so that every type converter a DAO needs was supplied when the database
     * was built.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> converters = new HashMap();
        converters.put(BlockRuleDao.class, BlockRuleDaoImpl.getRequiredConverters());
        // The AllowRuleDao key is paired with AllowedAppDao's list because getReportSource builds
        // an AllowedAppDao for that interface.
        converters.put(AllowRuleDao.class, AllowedAppDao.getRequiredConverters());
        return converters;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 2. The first hash passed after the delegate is the same string that
        // createAllTables writes into room_master_table, which lets a later open recognize the
        // stored schema.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The primary key is the pair (pkg_name, risk_type), so one package can hold a row
                // for risk_type 1 and another for risk_type 2, but a second row with the same pair
                // conflicts. Omitted values default to risk_type 1, forbid_type 1 and risk_level
                // 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `block_rule` (`pkg_name` TEXT NOT NULL, `risk_type` INTEGER NOT NULL DEFAULT 1, `component_list` TEXT, `forbid_type` INTEGER NOT NULL DEFAULT 1, `risk_action_str` TEXT DEFAULT '', `risk_level` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`pkg_name`, `risk_type`))");
                // One row per package, keyed on pkg_name alone.
                db.execSQL("CREATE TABLE IF NOT EXISTS `allowed_app` (`pkg_name` TEXT NOT NULL, `allowed_time` INTEGER NOT NULL, PRIMARY KEY(`pkg_name`))");
                // Unlike the tables, the view has no IF NOT EXISTS, so re-creating it depends on
                // dropAllTables having dropped it first.
                db.execSQL("CREATE VIEW `exposed_risk_info` AS SELECT pkg_name, risk_type, risk_level from block_rule");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one hash row, however often this
                // runs.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af93d637f9695653c031b3541fd18b5f')");
            }

            // Used on a destructive migration: it drops both tables and the view, then tells each
            // registered callback.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `block_rule`");
                db.execSQL("DROP TABLE IF EXISTS `allowed_app`");
                db.execSQL("DROP VIEW IF EXISTS `exposed_risk_info`");
                // The callback list may be absent; its size is read once before the loop.
                if (GrayProductDatabase_Impl.this.mCallbacks != null) {
                    int size = GrayProductDatabase_Impl.this.mCallbacks.size();

                    for(int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback)GrayProductDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }

            }

            // Runs after the tables exist and forwards the creation event to each registered
            // callback.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (GrayProductDatabase_Impl.this.mCallbacks != null) {
                    int size = GrayProductDatabase_Impl.this.mCallbacks.size();

                    for(int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback)GrayProductDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored before the tracker is initialized and before callbacks
                // run, so both work against an opened database.
                GrayProductDatabase_Impl.this.mDatabase = db;
                GrayProductDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (GrayProductDatabase_Impl.this.mCallbacks != null) {
                    int size = GrayProductDatabase_Impl.this.mCallbacks.size();

                    for(int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback)GrayProductDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            // Removes any leftover full-text-search sync triggers after a migration; this schema
            // defines no full-text table.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the expected schema of each table and view with the one found in the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap columns = new HashMap(6);
                // Column arguments are name, type, not-null, primary key position, default value
                // and origin. Here pkg_name is key position 1 and risk_type is key position 2,
                // which together form the composite key declared in createAllTables.
                columns.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 1, null, 1));
                columns.put("risk_type", new TableInfo.Column("risk_type", "INTEGER", true, 2, "1", 1));
                columns.put("component_list", new TableInfo.Column("component_list", "TEXT", false, 0, null, 1));
                columns.put("forbid_type", new TableInfo.Column("forbid_type", "INTEGER", true, 0, "1", 1));
                columns.put("risk_action_str", new TableInfo.Column("risk_action_str", "TEXT", false, 0, "''", 1));
                columns.put("risk_level", new TableInfo.Column("risk_level", "INTEGER", true, 0, "0", 1));
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(0);
                TableInfo expected = new TableInfo("block_rule", columns, foreignKeys, indices);
                // Reads what the database file actually holds. A mismatch returns false along with
                // both descriptions, and RoomOpenHelper then refuses to open.
                TableInfo found = TableInfo.read(db, "block_rule");
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "block_rule(com.oplus.phonemanager.grayproduct.data.database.entity.BlockRule).\n Expected:\n" + expected + "\n Found:\n" + found);
                } else {
                    // Variables are reused for the second table, which has two columns.
                    columns = new HashMap(2);
                    columns.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 1, null, 1));
                    columns.put("allowed_time", new TableInfo.Column("allowed_time", "INTEGER", true, 0, null, 1));
                    foreignKeys = new HashSet(0);
                    indices = new HashSet(0);
                    expected = new TableInfo("allowed_app", columns, foreignKeys, indices);
                    found = TableInfo.read(db, "allowed_app");
                    if (!expected.equals(found)) {
                        return new RoomOpenHelper.ValidationResult(false, "allowed_app(com.oplus.phonemanager.grayproduct.data.database.entity.AllowedApp).\n Expected:\n" + expected + "\n Found:\n" + found);
                    } else {
                        // The view is compared by name and SQL text, so this statement must match
                        // the CREATE VIEW in createAllTables character for character.
                        ViewInfo expectedView = new ViewInfo("exposed_risk_info", "CREATE VIEW `exposed_risk_info` AS SELECT pkg_name, risk_type, risk_level from block_rule");
                        ViewInfo foundView = ViewInfo.read(db, "exposed_risk_info");
                        // Validation succeeds only after both tables and the view have matched.
                        return !expectedView.equals(foundView) ? new RoomOpenHelper.ValidationResult(false, "exposed_risk_info(com.oplus.phonemanager.grayproduct.data.database.entity.ExposedRiskInfo).\n Expected:\n" + expectedView + "\n Found:\n" + foundView) : new RoomOpenHelper.ValidationResult(true, null);
                    }
                }
            }
        }, "af93d637f9695653c031b3541fd18b5f", "61546f360c320539a38ab843d2cf4b7a");
        // The real helper comes from the configured factory, with openHelper as its callback, so
        // the delegate methods above run whenever that helper creates, opens or migrates the file.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    /**
     * Deletes every row but keeps the schema; the view needs no delete of its own because it reads
     * from block_rule.
     */
    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since the deletes and VACUUM do blocking disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables end up empty or, on
            // failure, neither is changed.
            super.beginTransaction();
            db.execSQL("DELETE FROM `block_rule`");
            db.execSQL("DELETE FROM `allowed_app`");
            super.setTransactionSuccessful();
        } finally {
            // The cleanup runs even when a delete fails.
            super.endTransaction();
            // The checkpoint is run only for its effect, and its result cursor is closed at once.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so when the caller holds an outer
            // transaction this step is skipped.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps exposed_risk_info to block_rule, so an observer of the view is notified when block_rule
     * changes, while a write to allowed_app notifies only allowed_app observers.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap implicitViews = new HashMap(0);
        HashMap explicitViews = new HashMap(1);
        HashSet tables = new HashSet(1);
        tables.add("block_rule");
        explicitViews.put("exposed_risk_info", tables);
        return new InvalidationTracker(this, implicitViews, explicitViews, "block_rule", "allowed_app");
    }

    /**
     * Double-checked locking: the unlocked read returns quickly once the DAO exists, and the
     * second check inside the lock stops two racing threads from both building a BlockRuleDaoImpl.
     */
    @Override
    public BlockRuleDao getInfoSource() {
        BlockRuleDao dao;
        if (this.blockRuleDao != null) {
            return this.blockRuleDao;
        } else {
            synchronized(this) {
                if (this.blockRuleDao == null) {
                    this.blockRuleDao = new BlockRuleDaoImpl(this);
                }

                dao = this.blockRuleDao;
            }

            return dao;
        }
    }

    /**
     * Same double-checked locking as getInfoSource, building a single AllowedAppDao for the
     * AllowRuleDao interface.
     */
    @Override
    public AllowRuleDao getReportSource() {
        AllowRuleDao allowedAppDao;
        if (this.allowedAppDao != null) {
            return this.allowedAppDao;
        } else {
            synchronized(this) {
                if (this.allowedAppDao == null) {
                    this.allowedAppDao = new AllowedAppDao(this);
                }

                allowedAppDao = this.allowedAppDao;
            }

            return allowedAppDao;
        }
    }
}
