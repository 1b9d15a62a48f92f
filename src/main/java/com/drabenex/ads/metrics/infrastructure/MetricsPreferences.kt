package com.drabenex.ads.metrics.infrastructure

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Kept apart from the ad manager's store file, because two DataStores on one file name in a
 * process fail.
 */
private const val METRICS_PREFERENCES_NAME = "ads_metrics_store"

/**
 * One DataStore per process for this file name, as the delegate requires.
 */
private val Context.metricsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = METRICS_PREFERENCES_NAME
)

internal fun getDataStore(context: Context): DataStore<Preferences> = context.metricsDataStore
