/*
 * Supplies Room with the SQLite setup for its one table, tracked_events. createOpenHelper creates
 * the table, checks its shape on each open and hands the opened connection to Room, and
 * createInvalidationTracker watches the same table. trackedEventDao gives all callers one shared
 * TrackedEventDao_Impl, and clearAllTables empties the table. The columns are written three times
 * and must agree: in the CREATE statement, in the expected TableInfo of onValidateSchema, and in
 * the DAO's insert and read code.
 */
package com.drabenex.ads.metrics.infrastructure.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The implementation Room's annotation processor would generate for MetricsDatabase, written by
 * hand (the processor does not run in this build). Room.databaseBuilder finds it by this name.
 */
public final class MetricsDatabase_Impl extends MetricsDatabase {
    /**
     * Shared by the invalidation tracker and the schema check, so both name the same table as the
     * SQL.
     */
    static final String TABLE = "tracked_events";

    // Room checks the stored identity on open; it changes whenever the schema below changes.
    private static final String IDENTITY_HASH = "metrics_database-1-tracked_events";

    /**
     * Volatile so that a DAO stored under the lock by one thread is seen fully built by threads
     * taking the unlocked fast path.
     */
    private volatile TrackedEventDao trackedEventDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `tracked_events` (`name` TEXT NOT NULL, "
                        + "`properties` TEXT NOT NULL, `userProperties` TEXT NOT NULL, `id` TEXT NOT NULL, "
                        + "`timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `tracked_events`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened connection for Room's base class, then lets the invalidation
                // tracker set up its bookkeeping on that same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Every column is NOT NULL, id is at primary key position 1 and the rest at 0, and
                // there are no foreign keys or indices. Any difference from what TableInfo.read
                // finds, such as a missing column in an older file, gives an invalid result
                // carrying both descriptions.
                Map<String, TableInfo.Column> columns = new HashMap<>();
                columns.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                columns.put("properties", new TableInfo.Column("properties", "TEXT", true, 0));
                columns.put("userProperties", new TableInfo.Column("userProperties", "TEXT", true, 0));
                columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                TableInfo expected = new TableInfo(TABLE, columns, new HashSet<>(), new HashSet<>());
                TableInfo found = TableInfo.read(db, TABLE);
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            TABLE + "(TrackedEventRoom).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH);
        return config.sqliteOpenHelperFactory.create(
                SupportSQLiteOpenHelper.Configuration.builder(config.context)
                        .name(config.name)
                        .callback(callback)
                        .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Writes made through Room to tracked_events mark the table as changed, so its observers
        // can be told.
        return new InvalidationTracker(this, TABLE);
    }

    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `tracked_events`");
            setTransactionSuccessful();
        } finally {
            // These steps run even when the delete throws. The transaction is closed first, then
            // the WAL is checkpointed. VACUUM, which SQLite refuses inside a transaction, runs
            // only if no outer transaction is still open.
            endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TrackedEventDao trackedEventDao() {
        // The unlocked read skips the lock once the DAO exists. The second check inside the lock
        // stops two racing threads from building two instances.
        if (trackedEventDao != null) {
            return trackedEventDao;
        }
        synchronized (this) {
            if (trackedEventDao == null) {
                trackedEventDao = new TrackedEventDao_Impl(this);
            }
            return trackedEventDao;
        }
    }
}
