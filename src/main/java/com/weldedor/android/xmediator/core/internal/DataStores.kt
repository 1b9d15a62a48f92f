/*
 * Declares two preferences DataStores on Context, one per file name, through the
 * preferencesDataStore delegate. It also gives Application an accessor for the general store.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.xMediatorDataStore: DataStore<Preferences> by preferencesDataStore(name = "xmediator_datastore")
val Context.waterfallDataStore: DataStore<Preferences> by preferencesDataStore(name = "xmediator_waterfall_datastore")

fun Application.getXMediatorDataStore(): DataStore<Preferences> = xMediatorDataStore
