/*
 * Turns this app's native crash exits from Android's process exit history into error reports,
 * leaving out those already marked as reported. Reported ids are kept as a string set in DataStore
 * preferences. getReports reads that set to skip crashes, and delete adds a report's id to it, so
 * a crash handed to delete is not returned again.
 */
package com.weldedor.android.xmediator.core.internal

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class NativeCrashReporter(
    private val application: Application,
    private val dataStore: DataStore<Preferences>,
    private val errorReportFactory: CrashReportFactory,
) : NativeCrashRepository {

    private val reportedCrashesKey: Preferences.Key<Set<String>> =
        stringSetPreferencesKey("reported_native_crashes")
    private val tag: Category = Category("NATIVE-REPORTER")

    @SuppressLint("NewApi")
    override suspend fun getReports(): List<ErrorReport> {
        // Process exit reasons exist only from Android 11 (API 30), so older devices get an empty
        // list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            XMediatorLogger.debug(tag) { "Native crashes tracking not available for this Android version." }
            return emptyList()
        }
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A pid of 0 and a max of 0 ask for every recorded exit of this package, not just those of
        // one process.
        val exitInfos: MutableList<ApplicationExitInfo> =
            activityManager.getHistoricalProcessExitReasons(application.packageName, 0, 0)

        val nativeCrashes = exitInfos.filter { it.reason == ApplicationExitInfo.REASON_CRASH_NATIVE }
        val reportedKeys = getReportedKeys()
        // Already reported crashes are tracked by their exit timestamp
        val filteredNativeCrashes = nativeCrashes.filterNot { it.timestamp.toString() in reportedKeys }

        // A crash is skipped only when its timestamp string equals an id stored by delete, so the
        // factory's report id has to take that form.
        val errorReports = filteredNativeCrashes.map { errorReportFactory.buildNativeCrashReport(it) }
        XMediatorLogger.debug(tag) { "Returning ${errorReports.size} native crashes" }

        return errorReports
    }

    override suspend fun delete(record: ErrorReport) {
        XMediatorLogger.debug(tag) { "Set reported log ${record.id} to true" }

        dataStore.edit { preferences ->
            val reportedIds = preferences[reportedCrashesKey] ?: emptySet()
            // Set union makes deleting the same id twice leave the set unchanged, and edit applies
            // the read and the write as one update.
            preferences[reportedCrashesKey] = reportedIds + record.id
        }
    }

    private suspend fun getReportedKeys(): Set<String> {
        // Reads a single snapshot of the preferences; a missing key or an empty flow gives an
        // empty set.
        return dataStore.data.map { preferences ->
            preferences[reportedCrashesKey]
        }.firstOrNull() ?: emptySet()
    }
}
