package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class EventInsertCallable implements Callable<Unit> {
    public final EventDatabase database;
    public final EventEntity event;

    public EventInsertCallable(EventDatabase database, EventEntity event) {
        this.database = database;
        this.event = event;
    }

    public Unit call() {
        // The insert runs in a transaction. endTransaction runs on both paths. Without
        // setTransactionSuccessful the insert rolls back, and the original error is rethrown.
        EventDatabase.getDatabase(this.database).beginTransaction();
        try {
            EventDatabase.getInsertionAdapter(this.database).insert(this.event);
            EventDatabase.getDatabase(this.database).setTransactionSuccessful();
            EventDatabase.getDatabase(this.database).endTransaction();
            return Unit.INSTANCE;
        } catch (Throwable th) {
            EventDatabase.getDatabase(this.database).endTransaction();
            throw th;
        }
    }
}
