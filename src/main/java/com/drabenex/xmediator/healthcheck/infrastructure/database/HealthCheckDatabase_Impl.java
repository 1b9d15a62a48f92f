/*
 * Supplies Room with the events table's schema: creating and dropping it, checking that the table
 * on disk matches, and tracking changes to it. createOpenHelper wires these steps into the open
 * helper from the builder's configuration; eventDao lazily creates the single DAO bound to this
 * database, and clearAllTables empties the table.
 */
package com.drabenex.xmediator.healthcheck.infrastructure.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.weldedor.android.xmediator.core.internal.EventDao;
import com.weldedor.android.xmediator.core.internal.HealthCheckEventDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The implementation Room's annotation processor would generate for HealthCheckDatabase, written by hand (the
 * processor does not run in this build). Room.databaseBuilder finds it by this name. The tables
 * are those the hand-written DAO's SQL names.
 */
public final class HealthCheckDatabase_Impl extends HealthCheckDatabase {
    // Room checks the stored identity on open; it changes whenever the schema below changes.
    private static final String IDENTITY_HASH = "xmediator_health_check_database-1-events";

    /**
     * Volatile so the unlocked read in eventDao sees a DAO fully published by another thread.
     */
    private volatile EventDao eventDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1; a different stored version with no migration leads, through the
        // builder's destructive fallback, to dropAllTables and createAllTables, losing stored
        // events.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Runs when the database file is first created and again after a destructive drop;
                // AUTOINCREMENT keeps ids from being reused after rows are trimmed.
                db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `extra_data` TEXT, `timestamp` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `events`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database must be stored and the invalidation tracker set up on every open,
                // before queries run.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the schema expected on disk and compares it with what SQLite reports for
                // the events table.
                Map<String, TableInfo.Column> columns;
                TableInfo expected;
                TableInfo found;
                columns = new HashMap<>();
                // The last argument is the primary key position: 1 marks id as the key, 0 marks a
                // column outside it.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                columns.put("extra_data", new TableInfo.Column("extra_data", "TEXT", false, 0));
                columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                expected = new TableInfo("events", columns, new HashSet<>(), new HashSet<>());
                found = TableInfo.read(db, "events");
                // On a mismatch Room rejects the open with this message, which lists both schemas.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "events.\n Expected:\n" + expected + "\n Found:\n" + found);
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
        // Observers are notified when the events table changes.
        return new InvalidationTracker(this, "events");
    }

    @Override
    public void clearAllTables() {
        // Deleting rows is disk work, so calling this on the main thread fails the assertion.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `events`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // The checkpoint flushes the write-ahead log; VACUUM, which SQLite refuses inside a
            // transaction, then shrinks the file.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public EventDao eventDao() {
        // Fast path without locking once the DAO exists.
        if (eventDao != null) {
            return eventDao;
        }
        synchronized (this) {
            if (eventDao == null) {
                eventDao = new HealthCheckEventDaoImpl(this);
            }
            return eventDao;
        }
    }
}
