package com.drabenex.ads.manager.infrastructure

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Must differ from every other DataStore file name in the process, because two stores on one file
 * fail at runtime.
 */
private const val ADMANAGER_PREFERENCES_NAME = "admanager_store"

/**
 * One DataStore per process for this file name, as the delegate requires.
 */
private val Context.adManagerDataStore: DataStore<Preferences> by preferencesDataStore(
    name = ADMANAGER_PREFERENCES_NAME
)

fun getDataStore(context: Context): DataStore<Preferences> = context.adManagerDataStore
