/*
 * Inserts one event inside a database transaction, as a Callable returning Unit.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class EventInsertCallable implements Callable<Unit> {
    public final HealthCheckEventDaoImpl database;
    public final EventEntity event;

    public EventInsertCallable(HealthCheckEventDaoImpl database, EventEntity event) {
        this.database = database;
        this.event = event;
    }

    public Unit call() {
        HealthCheckEventDaoImpl.getDatabase(this.database).beginTransaction();
        try {
            HealthCheckEventDaoImpl.getInsertionAdapter(this.database).insert(this.event);
            // Marking success before endTransaction is what commits; on any throw the transaction
            // ends unmarked, so the insert rolls back and the error is rethrown.
            HealthCheckEventDaoImpl.getDatabase(this.database).setTransactionSuccessful();
            HealthCheckEventDaoImpl.getDatabase(this.database).endTransaction();
            return Unit.INSTANCE;
        } catch (Throwable th) {
            HealthCheckEventDaoImpl.getDatabase(this.database).endTransaction();
            throw th;
        }
    }
}
