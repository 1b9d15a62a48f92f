/*
 * Saves, reads and deletes tracked events for coroutine callers. Each method hands its SQL to
 * CoroutinesRoom.execute, which runs it off the caller's thread and resumes the continuation with
 * the result. MapTypeConverter turns both property maps into TEXT on insert and back into maps on
 * read, so its two directions must match. The save and both deletes run as writes in a
 * transaction; query reads without one.
 */
package com.drabenex.ads.metrics.infrastructure.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The DAO Room's annotation processor would generate for TrackedEventDao, written by hand: the
 * queries are the DAO's own, with their named parameters bound by position. Writes run in a
 * transaction, reads as cancellable queries.
 */
public final class TrackedEventDao_Impl implements TrackedEventDao {
    private final RoomDatabase database;
    private final MapTypeConverter mapTypeConverter = new MapTypeConverter();
    private final EntityInsertionAdapter<TrackedEventRoom> insertionAdapter;
    /**
     * Compiled once and reused, since its SQL never changes. The list delete compiles its own
     * statement, because the number of its placeholders changes with the list.
     */
    private final SharedSQLiteStatement deleteFirstStatement;

    public TrackedEventDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<TrackedEventRoom>(database) {
            @Override
            protected String createQuery() {
                // With OR IGNORE, an event whose id is already stored is skipped and the stored
                // row is kept, so the save does not fail.
                return "INSERT OR IGNORE INTO `tracked_events` (`name`,`properties`,`userProperties`,`id`,`timestamp`) "
                        + "VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, TrackedEventRoom entity) {
                // The positions follow the column list of the INSERT: name 1, properties 2,
                // userProperties 3, id 4, timestamp 5.
                statement.bindString(1, entity.getName());
                statement.bindString(2, mapTypeConverter.mapToString(entity.getProperties()));
                statement.bindString(3, mapTypeConverter.mapToString(entity.getUserProperties()));
                statement.bindString(4, entity.getId());
                statement.bindLong(5, entity.getTime());
            }
        };
        this.deleteFirstStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM tracked_events WHERE id IN (SELECT id FROM tracked_events LIMIT ?)";
            }
        };
    }

    @Override
    public Object save(TrackedEventRoom trackedEvent, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, () -> {
            database.beginTransaction();
            try {
                // The transaction commits only if the insert returns normally; if it throws,
                // endTransaction rolls it back.
                long rowId = insertionAdapter.insertAndReturnId(trackedEvent);
                database.setTransactionSuccessful();
                return rowId;
            } finally {
                database.endTransaction();
            }
        }, continuation);
    }

    @Override
    public Object delete(int maxAmount, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, () -> {
            // The shared statement is released in finally, so the next call can reuse it even when
            // the delete throws.
            SupportSQLiteStatement statement = deleteFirstStatement.acquire();
            // Removes at most maxAmount rows chosen by the subquery. With 50 rows stored, 20
            // removes 20 rows and 0 removes none. A negative LIMIT means no limit in SQLite, so
            // every row goes.
            statement.bindLong(1, maxAmount);
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
                deleteFirstStatement.release(statement);
            }
        }, continuation);
    }

    @Override
    public Object query(int amount, Continuation<? super List<TrackedEventRoom>> continuation) {
        // The query is built and bound on the caller's thread and released after its one run
        // inside the callable. As in the delete, a negative amount returns every row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tracked_events LIMIT ?", 1);
        query.bindLong(1, amount);
        // The cancellation signal lets a cancelled coroutine stop the query while it runs.
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), () -> {
            try (Cursor cursor = DBUtil.query(database, query, false, null)) {
                // Columns are looked up by name, so the column order of SELECT * does not matter;
                // a missing column throws.
                int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int properties = CursorUtil.getColumnIndexOrThrow(cursor, "properties");
                int userProperties = CursorUtil.getColumnIndexOrThrow(cursor, "userProperties");
                int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int timestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                List<TrackedEventRoom> rows = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    rows.add(new TrackedEventRoom(
                            cursor.getString(name),
                            mapTypeConverter.stringToMap(cursor.getString(properties)),
                            mapTypeConverter.stringToMap(cursor.getString(userProperties)),
                            cursor.getString(id),
                            cursor.getLong(timestamp)));
                }
                return rows;
            } finally {
                query.release();
            }
        }, continuation);
    }

    @Override
    public Object delete(List<String> events, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, () -> {
            // Adds one placeholder per id and binds the ids from 1 in list order. For example, ids
            // a, b, c give IN (?,?,?) with a at 1 and c at 3. Ids that are not stored change
            // nothing.
            StringBuilder sql = StringUtil.newStringBuilder();
            sql.append("DELETE FROM tracked_events WHERE id IN (");
            StringUtil.appendPlaceholders(sql, events.size());
            sql.append(")");
            SupportSQLiteStatement statement = database.compileStatement(sql.toString());
            int index = 1;
            for (String event : events) {
                statement.bindString(index++, event);
            }
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        }, continuation);
    }
}
