/*
 * Room shared statement that deletes every waterfall_results row except the newest rows at or
 * after a cutoff: argument 1 is the minimum timestamp and argument 2 the row limit; rows older
 * than the cutoff are deleted too.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.SharedSQLiteStatement;

import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase;

public final class WaterfallResultsCleanup extends SharedSQLiteStatement {
    public WaterfallResultsCleanup(XMediatorDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "delete from  " + "waterfall_results \n                        where id NOT IN (\n                            select id from waterfall_results \n                            where timestamp >= ?\n                            order by timestamp desc limit ?)";
    }
}
