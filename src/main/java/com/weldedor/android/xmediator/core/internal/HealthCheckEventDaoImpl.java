/*
 * Room data access for the events table of the health-check database: it inserts an event, deletes
 * events by type and an amount, and counts events of a type. Each public method wraps its work in
 * a Callable and hands it to CoroutinesRoom.execute, which runs it as a suspend call. The two
 * writes pass true so Room uses its transaction context, while the count passes false plus a
 * cancellation signal. Static helpers do the actual work inside explicit begin, mark-successful
 * and end transaction steps. The insert and delete adapters are built once in the constructor and
 * reused by every call.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drabenex.xmediator.healthcheck.infrastructure.database.HealthCheckDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class HealthCheckEventDaoImpl implements EventDao {
    /**
     * Database that every query and transaction runs against; the same instance is given to both
     * adapters, so their statements join the transactions begun here.
     */
    public final RoomDatabase database;
    /**
     * Shared delete statement, acquired before each delete and released afterwards; its SQL is
     * defined in EventDeleteStatement.
     */
    public final EventDeleteStatement deleteAdapter;
    public final EventInsertAdapter insertionAdapter;

    /**
     * Static accessors that return fields unchanged, with no logic of their own.
     */
    public static final EventDeleteStatement getDeleteAdapter(HealthCheckEventDaoImpl dao) {
        return dao.deleteAdapter;
    }

    public static final RoomDatabase getDatabase(HealthCheckEventDaoImpl dao) {
        return dao.database;
    }

    public static final EventInsertAdapter getInsertionAdapter(HealthCheckEventDaoImpl dao) {
        return dao.insertionAdapter;
    }

    public HealthCheckEventDaoImpl(HealthCheckDatabase database) {
        this.database = database;
        this.insertionAdapter = new EventInsertAdapter(database);
        this.deleteAdapter = new EventDeleteStatement(database);
    }

    @Override
    public Object insertEvent(final EventEntity event, Continuation<? super Unit> eventInsertion) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public final Object call() {
                Unit result;
                result = HealthCheckEventDaoImpl.insertEventInTransaction(HealthCheckEventDaoImpl.this, event);
                return result;
            }
        }, eventInsertion);
    }

    /**
     * An exception from the insert skips setTransactionSuccessful, so endTransaction in the
     * finally block rolls the insert back and the exception reaches the caller.
     */
    public static final Unit insertEventInTransaction(HealthCheckEventDaoImpl dao, EventEntity event) {
        dao.database.beginTransaction();
        try {
            dao.insertionAdapter.insert(event);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }

    @Override
    public Object deleteEvents(final int type, final long amount, Continuation<? super Unit> deletePolicy) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public final Object call() {
                Unit result;
                result = HealthCheckEventDaoImpl.deleteEventsInTransaction(HealthCheckEventDaoImpl.this, amount, type);
                return result;
            }
        }, deletePolicy);
    }

    public static final Unit deleteEventsInTransaction(HealthCheckEventDaoImpl dao, long amount, int type) {
        // Binds amount to the first placeholder and type to the second; this order must match the
        // SQL held in EventDeleteStatement.
        SupportSQLiteStatement statement = dao.deleteAdapter.acquire();
        statement.bindLong(1, amount);
        statement.bindLong(2, type);
        dao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // Ending the transaction before releasing the statement, both in finally, means a
            // failing update is rolled back and the statement still goes back to the adapter.
            dao.database.endTransaction();
            dao.deleteAdapter.release(statement);
        }
    }

    @Override
    public Object countEvents(final int type, Continuation<? super Integer> loadOptions) {
        // The query is taken from Room's pool and bound on the caller's thread; only its execution
        // and mapping happen inside the Callable.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM events WHERE type=?", 1);
        query.bindLong(1, type);
        CancellationSignal cancellationSignalCreateCancellationSignal = DBUtil.createCancellationSignal();
        // A non-transactional read with a cancellation signal, so cancelling the coroutine can
        // abort the query.
        return CoroutinesRoom.execute(this.database, false, cancellationSignalCreateCancellationSignal, new Callable() {
            @Override
            public final Object call() {
                Integer count;
                count = HealthCheckEventDaoImpl.countEventsQuery(HealthCheckEventDaoImpl.this, query);
                return count;
            }
        }, loadOptions);
    }

    /**
     * COUNT(*) yields exactly one row, so a type with no events gives 0; null comes back only if
     * the cursor has no row or a NULL in column 0.
     */
    public static final Integer countEventsQuery(HealthCheckEventDaoImpl dao, RoomSQLiteQuery query) {
        Integer lValueOf = null;
        Cursor cursorQuery = DBUtil.query(dao.database, query, false, null);
        try {
            if (cursorQuery.moveToFirst() && !cursorQuery.isNull(0)) {
                lValueOf = Integer.valueOf(cursorQuery.getInt(0));
            }
            return lValueOf;
        } finally {
            // Closing the cursor and releasing the pooled query in finally frees both even when
            // reading throws; the query must not be used after release.
            cursorQuery.close();
            query.release();
        }
    }
}
