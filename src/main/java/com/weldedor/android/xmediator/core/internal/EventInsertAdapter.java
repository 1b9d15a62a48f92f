/*
 * Room insertion adapter that writes an EventEntity into the events table, aborting on a conflict.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drabenex.xmediator.healthcheck.infrastructure.database.HealthCheckDatabase;

public final class EventInsertAdapter extends EntityInsertionAdapter<EventEntity> {
    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so new rows get a database-assigned id while
        // nonzero ids are stored as given.
        return "INSERT OR ABORT INTO `events` (`id`,`type`,`extra_data`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
    }

    public EventInsertAdapter(HealthCheckDatabase database) {
        super(database);
    }

    public void bind(SupportSQLiteStatement statement, EventEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, (long) entity.getType());
        // Extra data may be null, so SQL NULL is bound explicitly when it is absent.
        if (entity.getExtraData() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getExtraData());
        }
        statement.bindLong(4, entity.getTimestamp());
    }
}
