package com.weldedor.android.xmediator.core.internal

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.drabenex.xmediator.healthcheck.infrastructure.database.HealthCheckDatabase
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Keeps error reports in the health database's `events` table until they are sent: one row of
 * type [REPORT_TYPE] a report, its JSON (ErrorEventJson) in `extra_data`. Calls are blocking, so a
 * crash is written before the process goes down.
 */
internal class CrashLogStore(
    context: Context,
    private val timeProvider: TimeProvider,
) : ErrorReportRepository {

    /**
     * Opened on first use, so constructing the store touches no disk.
     */
    private val database by lazy { HealthCheckDatabase.getInstance(context).openHelper.writableDatabase }

    /** Row ids of the reports last read, by report id, for [removeItem]. */
    private val rowIds = ConcurrentHashMap<String, Long>()

    override fun getItems(): List<ErrorReport> =
        database.query("SELECT id, extra_data FROM events WHERE type = ?", arrayOf<Any>(REPORT_TYPE)).use { cursor ->
            val reports = mutableListOf<ErrorReport>()
            while (cursor.moveToNext()) {
                val report = ErrorEventJson.fromJson(JSONObject(cursor.getString(1)), timestamp(timeProvider))
                // Recorded on each read, so removeItem works only for reports returned by an
                // earlier getItems. An id read twice keeps the latest row id.
                rowIds[report.id] = cursor.getLong(0)
                reports.add(report)
            }
            reports
        }

    override fun addItem(item: ErrorReport) {
        val row = ContentValues().apply {
            put("type", REPORT_TYPE)
            put("extra_data", ErrorEventJson.toJson(item).toString())
            // The row timestamp is the insert time in millis, not the report's own timestamp.
            put("timestamp", timeProvider.timeMillis)
        }
        database.insert("events", SQLiteDatabase.CONFLICT_NONE, row)
    }

    override fun removeItem(item: ErrorReport) {
        // A report never read through getItems has no row id and stays in the table.
        val rowId = rowIds.remove(item.id) ?: return
        database.delete("events", "id = ? AND type = ?", arrayOf<Any>(rowId, REPORT_TYPE))
    }

    private companion object {
        /** ANR events are type 0 and crash counts type 1 (CrashReporter's attempt id). */
        const val REPORT_TYPE = 2
    }
}
