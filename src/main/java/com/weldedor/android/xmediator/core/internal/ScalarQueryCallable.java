/*
 * Runs a Room query and reads the first column of its first row as an Integer, as a Callable.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public final class ScalarQueryCallable implements Callable<Integer> {
    public final HealthCheckEventDaoImpl database;

    public final RoomSQLiteQuery query;

    public ScalarQueryCallable(HealthCheckEventDaoImpl database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    public Integer call() {
        Integer num;
        Cursor cursor = DBUtil.query(HealthCheckEventDaoImpl.getDatabase(this.database), this.query, false, null);
        try {
            // No row, or SQL NULL in the first column, returns null rather than 0.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                num = Integer.valueOf(cursor.getInt(0));
                cursor.close();
                this.query.release();
                return num;
            }
            num = null;
            cursor.close();
            this.query.release();
            return num;
        } catch (Throwable th) {
            // The cursor is closed and the query released on every path, including errors, which
            // are rethrown.
            cursor.close();
            this.query.release();
            throw th;
        }
    }
}
