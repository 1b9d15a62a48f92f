/*
 * Room insertion adapter for waterfall_results. It supplies the INSERT statement and binds one
 * WaterfallResultEntity's fields to its eight placeholders, in the same order as the column list.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase;

public final class WaterfallResultInsertAdapter extends EntityInsertionAdapter {
    public WaterfallResultInsertAdapter(XMediatorDatabase xMediatorDatabase) {
        super(xMediatorDatabase);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so an entity with a zero id does not insert 0 as
        // its key, while any other id goes in as given. OR ABORT makes a conflicting row fail the
        // statement with an exception.
        return "INSERT OR ABORT INTO `waterfall_results` (`id`,`ad_unit`,`ad_type`,`network`,`session_counter`,`ecpm`,`latency`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object o) {
        // The cast means only WaterfallResultEntity values can be bound; any other object throws
        // ClassCastException.
        WaterfallResultEntity entity = (WaterfallResultEntity) o;
        statement.bindLong(1, entity.getId());
        // The entity's placementId fills the ad_unit column. Each nullable string binds NULL
        // explicitly, because bindString does not accept null.
        if (entity.getPlacementId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getPlacementId());
        }
        if (entity.getAdType() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getAdType());
        }
        if (entity.getNetwork() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getNetwork());
        }
        // Numeric fields bind directly at positions 5 to 8 to match the column list:
        // session_counter, ecpm as a double, latency and timestamp as longs.
        statement.bindLong(5, entity.getSessionCounter());
        statement.bindDouble(6, entity.getEcpm());
        statement.bindLong(7, entity.getLatency());
        statement.bindLong(8, entity.getTimestamp());
    }
}
