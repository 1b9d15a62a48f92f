/*
 * Room shared statement that deletes every impression_details row except the newest rows at or
 * after a cutoff: argument 1 is the minimum timestamp, argument 2 the row limit, so a limit of 100
 * keeps at most 100 rows.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.SharedSQLiteStatement;

import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase;

public final class ImpressionDetailsCleanup extends SharedSQLiteStatement {
    public ImpressionDetailsCleanup(XMediatorDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "delete from  " + "impression_details \n                        where id NOT IN (\n                            select id from impression_details \n                            where timestamp >= ?\n                            order by timestamp desc limit ?)";
    }
}
