/*
 * Runs a Room query as a Callable and collects the first column of every row as a list of floats.
 * SQL NULL becomes a null entry rather than being skipped. The cursor is closed and the query
 * released in finally, so both happen even when reading fails.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FloatListQuery implements Callable {
    public final RoomSQLiteQuery query;
    public final WaterfallResultDaoImpl dao;

    public FloatListQuery(WaterfallResultDaoImpl waterfallResultDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = waterfallResultDaoImpl;
        this.query = roomSQLiteQuery;
    }

    @Override
    public Object call() {
        Cursor _cursor = DBUtil.query(WaterfallResultDaoImpl.getDatabase(this.dao), this.query, false, null);
        try {
            // Sizing the list by the row count up front means appending never has to grow it.
            List<Float> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.isNull(0) ? null : Float.valueOf(_cursor.getFloat(0)));
            }
            return _result;
        } finally {
            _cursor.close();
            this.query.release();
        }
    }
}
