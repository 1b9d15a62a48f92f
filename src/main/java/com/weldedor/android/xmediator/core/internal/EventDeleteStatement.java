/*
 * Room shared statement that deletes events older than a timestamp for one type; the first
 * placeholder takes the timestamp and the second the type.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.SharedSQLiteStatement;

import com.drabenex.xmediator.healthcheck.infrastructure.database.HealthCheckDatabase;

public final class EventDeleteStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "delete from  events \n                        where id IN (\n                            select id from events \n                            where timestamp < ? and type = ?\n                            order by timestamp desc)";
    }

    public EventDeleteStatement(HealthCheckDatabase database) {
        super(database);
    }
}
