/*
 * Room implementation of WaterfallResultDao over the waterfall_results table. Every method builds
 * its work as a Callable and hands it to CoroutinesRoom.execute. Writes pass true so Room runs
 * them in its transaction context; reads pass false plus a cancellation signal so a cancelled
 * coroutine can abort the query. Read queries are taken from Room's RoomSQLiteQuery pool and bound
 * on the caller's thread, then executed, mapped and released inside the Callable. Writes go
 * through the insert adapter or one of two shared update statements, each inside an explicit
 * transaction.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class WaterfallResultDaoImpl implements WaterfallResultDao {
    /**
     * Database that every statement and query runs against; the same instance is given to all
     * three adapters, so their statements join the transactions begun here.
     */
    public final RoomDatabase database;
    public final WaterfallResultInsertAdapter insertionAdapter;
    /**
     * Shared statement used only by setResultFlags; its SQL is in WaterfallResultsCleanup, and
     * callers bind threshold to placeholder 1 and limit to placeholder 2.
     */
    public final WaterfallResultsCleanup updateAdapter;
    /**
     * Shared statement used only by setResultStatus, with the same threshold-then-limit binding
     * order as the other update statement.
     */
    public final ImpressionDetailsCleanup statusUpdateAdapter;

    /**
     * Static accessors used by the anonymous Callables below; they return fields unchanged.
     */
    public static final ImpressionDetailsCleanup getStatusUpdateAdapter(WaterfallResultDaoImpl dao) {
        return dao.statusUpdateAdapter;
    }

    public static final RoomDatabase getDatabase(WaterfallResultDaoImpl dao) {
        return dao.database;
    }

    public static final WaterfallResultInsertAdapter getInsertionAdapter(WaterfallResultDaoImpl dao) {
        return dao.insertionAdapter;
    }

    public static final WaterfallResultsCleanup getUpdateAdapter(WaterfallResultDaoImpl dao) {
        return dao.updateAdapter;
    }

    public WaterfallResultDaoImpl(XMediatorDatabase database) {
        this.database = database;
        this.insertionAdapter = new WaterfallResultInsertAdapter(database);
        this.updateAdapter = new WaterfallResultsCleanup(database);
        this.statusUpdateAdapter = new ImpressionDetailsCleanup(database);
    }

    @Override
    public Object setResultFlags(final int limit, final long threshold, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public final Unit call() {
                // The statement is acquired inside the Callable, so acquiring, binding and
                // executing all happen on Room's thread rather than the caller's.
                SupportSQLiteStatement statement = WaterfallResultDaoImpl.getUpdateAdapter(WaterfallResultDaoImpl.this).acquire();
                // Binding order must match the statement's SQL: threshold goes first and limit
                // second, the reverse of this method's parameter order.
                statement.bindLong(1, threshold);
                statement.bindLong(2, limit);
                WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this).beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Ending the transaction before releasing the statement, both in finally,
                    // rolls back a failed update and still returns the statement to its adapter.
                    WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this).endTransaction();
                    WaterfallResultDaoImpl.getUpdateAdapter(WaterfallResultDaoImpl.this).release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object countBySessionAndAdUnit(long sessionCounter, String adUnit, Continuation<? super Long> continuation) {
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select count(*) from waterfall_results where session_counter = ? and ad_unit = ?", 2);
        sql.bindLong(1, sessionCounter);
        // A null adUnit binds SQL NULL, and since ad_unit = NULL is never true in SQL, the count
        // is then 0.
        if (adUnit == null) {
            sql.bindNull(2);
        } else {
            sql.bindString(2, adUnit);
        }
        CancellationSignal cancellationSignalCreateCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignalCreateCancellationSignal, new Callable() {
            @Override
            public final Long call() {
                Long lValueOf = null;
                Cursor cursorQuery = DBUtil.query(WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this), sql, false, null);
                try {
                    // COUNT(*) always yields one row, so no matching rows gives 0L; null is
                    // returned only if the cursor has no row or a NULL value.
                    if (cursorQuery.moveToFirst() && !cursorQuery.isNull(0)) {
                        lValueOf = Long.valueOf(cursorQuery.getLong(0));
                    }
                    return lValueOf;
                } finally {
                    // Closing the cursor and then releasing the pooled query in finally frees both
                    // even when reading throws.
                    cursorQuery.close();
                    sql.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertResult(final WaterfallResultEntity waterfallResultEntity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public final Unit call() {
                WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this).beginTransaction();
                try {
                    WaterfallResultDaoImpl.getInsertionAdapter(WaterfallResultDaoImpl.this).insert(waterfallResultEntity);
                    WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getRecentResults(String adUnit, int limit, Continuation<? super List<WaterfallNetwork>> continuation) {
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = ? order by timestamp desc limit ?", 2);
        if (adUnit == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, adUnit);
        }
        sql.bindLong(2, limit);
        CancellationSignal cancellationSignalCreateCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignalCreateCancellationSignal, new Callable() {
            @Override
            public final List<WaterfallNetwork> call() {
                Cursor cursorQuery = DBUtil.query(WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this), sql, false, null);
                try {
                    // The list is presized to the row count. Each row maps the selected columns by
                    // position: ecpm, network, session_counter, timestamp.
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    while (cursorQuery.moveToNext()) {
                        float f = cursorQuery.getFloat(0);
                        String string = null;
                        // Network is the only column checked for NULL, so a missing network
                        // becomes a null string in the WaterfallNetwork.
                        if (!cursorQuery.isNull(1)) {
                            string = cursorQuery.getString(1);
                        }
                        arrayList.add(new WaterfallNetwork(f, string, cursorQuery.getLong(2), cursorQuery.getLong(3)));
                    }
                    return arrayList;
                } finally {
                    cursorQuery.close();
                    sql.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getResultsInSessionWindow(String adUnit, long sessionCounter, int sessionCount, Continuation<? super List<WaterfallNetwork>> continuation) {
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = ? and session_counter >= (? - ?) and session_counter < ? order by timestamp asc", 4);
        if (adUnit == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, adUnit);
        }
        // sessionCounter is bound twice: as the value the window size is subtracted from
        // (placeholder 2) and as the exclusive upper bound (placeholder 4).
        sql.bindLong(2, sessionCounter);
        sql.bindLong(3, sessionCount);
        sql.bindLong(4, sessionCounter);
        CancellationSignal cancellationSignalCreateCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignalCreateCancellationSignal, new Callable() {
            @Override
            public final List<WaterfallNetwork> call() {
                Cursor cursorQuery = DBUtil.query(WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this), sql, false, null);
                try {
                    // Maps rows the same way as getRecentResults, keeping the ascending timestamp
                    // order from the query.
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    while (cursorQuery.moveToNext()) {
                        float f = cursorQuery.getFloat(0);
                        String string = null;
                        if (!cursorQuery.isNull(1)) {
                            string = cursorQuery.getString(1);
                        }
                        arrayList.add(new WaterfallNetwork(f, string, cursorQuery.getLong(2), cursorQuery.getLong(3)));
                    }
                    return arrayList;
                } finally {
                    cursorQuery.close();
                    sql.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getLatestTimestamp(String adUnit, Continuation<? super Long> continuation) {
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select timestamp from waterfall_results where ad_unit = ? order by timestamp desc limit 1", 1);
        if (adUnit == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, adUnit);
        }
        CancellationSignal cancellationSignalCreateCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignalCreateCancellationSignal, new Callable() {
            @Override
            public final Long call() {
                Long lValueOf = null;
                Cursor cursorQuery = DBUtil.query(WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this), sql, false, null);
                try {
                    if (cursorQuery.moveToFirst() && !cursorQuery.isNull(0)) {
                        lValueOf = Long.valueOf(cursorQuery.getLong(0));
                    }
                    return lValueOf;
                } finally {
                    cursorQuery.close();
                    sql.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getLatestSessionCounter(Continuation<? super Long> continuation) {
        // Takes no parameters and covers all ad units: the session counter of the row with the
        // newest timestamp, or null when the table is empty.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select session_counter from waterfall_results order by timestamp desc limit 1", 0);
        CancellationSignal cancellationSignalCreateCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignalCreateCancellationSignal, new Callable() {
            @Override
            public final Long call() {
                Long lValueOf = null;
                Cursor cursorQuery = DBUtil.query(WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this), sql, false, null);
                try {
                    if (cursorQuery.moveToFirst() && !cursorQuery.isNull(0)) {
                        lValueOf = Long.valueOf(cursorQuery.getLong(0));
                    }
                    return lValueOf;
                } finally {
                    cursorQuery.close();
                    sql.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object setResultStatus(final int limit, final long threshold, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public final Unit call() {
                // Acquired inside the Callable and released in finally after endTransaction, so a
                // failing update is rolled back and the statement is still returned.
                SupportSQLiteStatement statement = WaterfallResultDaoImpl.getStatusUpdateAdapter(WaterfallResultDaoImpl.this).acquire();
                statement.bindLong(1, threshold);
                statement.bindLong(2, limit);
                WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this).beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this).endTransaction();
                    WaterfallResultDaoImpl.getStatusUpdateAdapter(WaterfallResultDaoImpl.this).release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getEcpmsSince(long timestamp, String adUnit, Continuation continuation) {
        RoomSQLiteQuery roomSQLiteAcquire = RoomSQLiteQuery.acquire("select ecpm from waterfall_results where ad_unit = ? and timestamp >= ? order by timestamp asc", 2);
        if (adUnit == null) {
            roomSQLiteAcquire.bindNull(1);
        } else {
            roomSQLiteAcquire.bindString(1, adUnit);
        }
        roomSQLiteAcquire.bindLong(2, timestamp);
        CancellationSignal cancellationSignalCreateCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignalCreateCancellationSignal, new FloatListQuery(this, roomSQLiteAcquire), continuation);
    }

    @Override
    public Object getResultsForSession(String adUnit, long sessionCounter, int limit, Continuation<? super List<WaterfallNetwork>> continuation) {
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = ? and session_counter = ? order by timestamp asc limit ?", 3);
        if (adUnit == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, adUnit);
        }
        sql.bindLong(2, sessionCounter);
        sql.bindLong(3, limit);
        CancellationSignal cancellationSignalCreateCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignalCreateCancellationSignal, new Callable() {
            @Override
            public final List<WaterfallNetwork> call() {
                Cursor cursorQuery = DBUtil.query(WaterfallResultDaoImpl.getDatabase(WaterfallResultDaoImpl.this), sql, false, null);
                try {
                    // Maps rows the same way as the other list queries: ecpm, nullable network,
                    // session_counter, timestamp.
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    while (cursorQuery.moveToNext()) {
                        float f = cursorQuery.getFloat(0);
                        String string = null;
                        if (!cursorQuery.isNull(1)) {
                            string = cursorQuery.getString(1);
                        }
                        arrayList.add(new WaterfallNetwork(f, string, cursorQuery.getLong(2), cursorQuery.getLong(3)));
                    }
                    return arrayList;
                } finally {
                    cursorQuery.close();
                    sql.release();
                }
            }
        }, continuation);
    }
}
