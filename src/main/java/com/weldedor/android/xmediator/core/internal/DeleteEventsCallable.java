/*
 * Runs a shared delete statement inside a database transaction, binding a timestamp and a type, as
 * a Callable that returns Unit.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteEventsCallable implements Callable<Unit> {
    public final HealthCheckEventDaoImpl database;
    public final long timestamp;
    public final int type;

    public DeleteEventsCallable(HealthCheckEventDaoImpl database, long timestamp, int type) {
        this.database = database;
        this.timestamp = timestamp;
        this.type = type;
    }

    public Unit call() {
        SupportSQLiteStatement _stmt = HealthCheckEventDaoImpl.getDeleteAdapter(this.database).acquire();
        // Bind order matches the delete query's placeholders: the timestamp cutoff first, then the
        // type.
        _stmt.bindLong(1, this.timestamp);
        _stmt.bindLong(2, (long) this.type);
        HealthCheckEventDaoImpl.getDatabase(this.database).beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            HealthCheckEventDaoImpl.getDatabase(this.database).setTransactionSuccessful();
            HealthCheckEventDaoImpl.getDatabase(this.database).endTransaction();
            // The statement goes back to the adapter only after the transaction ends, on both the
            // success and the failure path, so it can be acquired again.
            HealthCheckEventDaoImpl.getDeleteAdapter(this.database).release(_stmt);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            HealthCheckEventDaoImpl.getDatabase(this.database).endTransaction();
            HealthCheckEventDaoImpl.getDeleteAdapter(this.database).release(_stmt);
            throw th;
        }
    }
}
