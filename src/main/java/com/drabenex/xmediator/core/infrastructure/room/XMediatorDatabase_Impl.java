/*
 * Room's concrete XMediatorDatabase. It builds the SQLite open helper whose delegate creates,
 * drops and validates the waterfall_results and impression_details tables. It also registers both
 * tables with the invalidation tracker, empties them on request and hands out one lazily built
 * DAO. Room calls the delegate itself: createAllTables for a new file, onValidateSchema when it
 * checks an existing schema, refusing to open on a mismatch, and onOpen once the connection is
 * ready. Table names and columns must agree across the delegate, the validation and the tracker.
 */
package com.drabenex.xmediator.core.infrastructure.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.weldedor.android.xmediator.core.internal.WaterfallResultDao;
import com.weldedor.android.xmediator.core.internal.WaterfallResultDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The implementation Room's annotation processor would generate for XMediatorDatabase, written by hand (the
 * processor does not run in this build). Room.databaseBuilder finds it by this name. The tables
 * are those the hand-written DAO's SQL names.
 */
public final class XMediatorDatabase_Impl extends XMediatorDatabase {
    // Room checks the stored identity on open; it changes whenever the schema below changes.
    private static final String IDENTITY_HASH = "xmediator_database-1-waterfall_results-impression_details";

    /**
     * Created on the first statsDao call; it is volatile so that a DAO assigned under the lock is
     * fully visible to threads that read it without locking.
     */
    private volatile WaterfallResultDao statsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 is the schema version Room stores in the file. When the stored version differs
        // and no migration exists, fallbackToDestructiveMigration in XMediatorDatabase makes Room
        // call dropAllTables and then createAllTables, so all rows are lost.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS leaves an existing table untouched. The columns and NOT NULL flags
                // here must match what onValidateSchema expects, or opening fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `waterfall_results` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_unit` TEXT NOT NULL, `ad_type` TEXT NOT NULL, `network` TEXT NOT NULL, `session_counter` INTEGER NOT NULL, `ecpm` REAL NOT NULL, `latency` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `impression_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `waterfall_results`");
                db.execSQL("DROP TABLE IF EXISTS `impression_details`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened connection for Room's use and lets the invalidation tracker set
                // up its tracking on it, so that table changes can reach observers.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's FTS content-sync triggers before migrating; neither table here is
                // an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks each table against its expected columns and stops at the first mismatch,
            // reporting that table's expected and found layouts. The result is valid only when
            // both tables match.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                Map<String, TableInfo.Column> columns;
                TableInfo expected;
                TableInfo found;
                columns = new HashMap<>();
                // The arguments are name, SQL type, not null and primary key position. id is key
                // column 1, and 0 marks every other column as outside the key.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                columns.put("ad_unit", new TableInfo.Column("ad_unit", "TEXT", true, 0));
                columns.put("ad_type", new TableInfo.Column("ad_type", "TEXT", true, 0));
                columns.put("network", new TableInfo.Column("network", "TEXT", true, 0));
                columns.put("session_counter", new TableInfo.Column("session_counter", "INTEGER", true, 0));
                columns.put("ecpm", new TableInfo.Column("ecpm", "REAL", true, 0));
                columns.put("latency", new TableInfo.Column("latency", "INTEGER", true, 0));
                columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                expected = new TableInfo("waterfall_results", columns, new HashSet<>(), new HashSet<>());
                found = TableInfo.read(db, "waterfall_results");
                // Any difference fails here, such as a missing or extra column, or a changed type
                // or nullability.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "waterfall_results.\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                columns = new HashMap<>();
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                expected = new TableInfo("impression_details", columns, new HashSet<>(), new HashSet<>());
                found = TableInfo.read(db, "impression_details");
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "impression_details.\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH);
        // Opens the file named config.name through the configured factory, with the callback above
        // driving creation, migration, validation and open.
        return config.sqliteOpenHelperFactory.create(
                SupportSQLiteOpenHelper.Configuration.builder(config.context)
                        .name(config.name)
                        .callback(callback)
                        .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "waterfall_results", "impression_details");
    }

    /**
     * Deletes every row of both tables in one transaction, then checkpoints the write-ahead log
     * and vacuums to shrink the file.
     */
    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `waterfall_results`");
            db.execSQL("DELETE FROM `impression_details`");
            setTransactionSuccessful();
        } finally {
            // Runs even if a delete throws; without setTransactionSuccessful the transaction rolls
            // back, leaving both tables as they were.
            endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in
            // an outer transaction that endTransaction above did not close.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked: once the DAO is built, it is returned without locking. The second check
     * under the lock makes sure that racing first calls build only one WaterfallResultDaoImpl.
     */
    @Override
    public WaterfallResultDao statsDao() {
        if (statsDao != null) {
            return statsDao;
        }
        synchronized (this) {
            if (statsDao == null) {
                statsDao = new WaterfallResultDaoImpl(this);
            }
            return statsDao;
        }
    }
}
