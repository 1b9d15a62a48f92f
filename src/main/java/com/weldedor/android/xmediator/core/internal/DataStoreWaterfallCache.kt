/*
 * Caches each placement's waterfall config as Gson JSON in a Preferences DataStore, keyed by the
 * placement id. upsertSettings drops prebid partner instances, copies the remaining fields into a
 * CachedWaterfallDTO and writes it. getSettings reads the string back, parses it and rebuilds a
 * ConfigResponse. The in-memory savedPlacementIds list limits writes to one per placement for the
 * life of this object. insertRecord clears the DataStore but leaves that list unchanged.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import java.util.UUID
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class DataStoreWaterfallCache(
    private val dataStore: DataStore<Preferences>,
    private val prebidPartnersRepository: IdListStore,
) : WaterfallCache {

    private val gson: Gson = Gson()
    private val savedPlacementIds: MutableList<String> = mutableListOf()

    override suspend fun upsertSettings(placementId: String, config: ConfigResponse) {
        // Only the first config seen for a placement is written. Later calls return here even if
        // the config has changed.
        if (savedPlacementIds.contains(placementId)) {
            XMediatorLogger.info(Category.waterfallCacheCategory) { "PlacementId: $placementId already saved" }
            return
        }
        val originalInstances = config.instances

        // Drops any instance whose name appears in the prebid id list. For example, instances A
        // and B with ids [B] leave only A. getIds is called once per instance.
        val instances = originalInstances
            .filterNot { adapter ->
                adapter.name in prebidPartnersRepository.getIds()
            }

        val cachedWaterfallDTO = CachedWaterfallDTO(
            waterfallId = config.waterfallId,
            autoRefresh = config.autoRefresh,
            autoLoadDelay = config.autoLoadDelay,
            confidenceThreshold = config.confidence?.threshold,
            confidenceTimeout = config.confidence?.timeout,
            instances = instances,
            notifyParams = WaterfallCacheUtils.withCachedWaterfall(config.notifyParams)
        )
        val serializedWaterfall = gson.toJson(cachedWaterfallDTO)
        XMediatorLogger.info(Category.waterfallCacheCategory) { "Serialized waterfall: $serializedWaterfall" }

        writeCachedWaterfall(placementId, serializedWaterfall)
        // The id is recorded after the write call returns. This happens even when
        // writeCachedWaterfall caught and logged an exception.
        savedPlacementIds.add(placementId)
        XMediatorLogger.info(Category.waterfallCacheCategory) { "Save placementId: $placementId" }
    }

    private suspend fun writeCachedWaterfall(placementId: String, serializedWaterfall: String) {
        // Exceptions from edit are logged and swallowed, so upsertSettings does not throw on a
        // storage error.
        try {
            dataStore.edit {
                val key = stringPreferencesKey(placementId)
                it[key] = serializedWaterfall
            }
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.waterfallCacheCategory) { "An error occurred while saving waterfall in cache" }
            XMediatorLogger.debug(Category.waterfallCacheCategory) { "exception: ${exception.message}" }
        }
    }

    override suspend fun getSettings(placementId: String): ConfigResponse? {
        // Takes the current snapshot with firstOrNull. A missing key, or a flow that emits
        // nothing, returns null.
        val serializedWaterfall = dataStore.data
            .map { preferences ->
                preferences[stringPreferencesKey(placementId)]
            }
            .firstOrNull() ?: return null

        // Malformed or incompatible JSON is logged and returned as null instead of throwing.
        return try {
            gson.fromJson(serializedWaterfall, CachedWaterfallDTO::class.java).toWaterfall()
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.waterfallCacheCategory) { "An error occurred deserializing cached waterfall for placementId: $placementId" }
            null
        }
    }

    private fun CachedWaterfallDTO.toWaterfall(): ConfigResponse {
        // Confidence is rebuilt only when both timeout and threshold were stored. If either is
        // missing, confidence is null.
        val confidence = if (confidenceTimeout != null && confidenceThreshold != null) {
            ConfidenceDto(
                confidenceTimeout,
                confidenceThreshold
            )
        } else {
            null
        }

        // Every read creates a new random lifecycleId. Two reads of the same placement give
        // configs with different ids.
        val instanceId = UUID.randomUUID().toString()
        return ConfigResponse(
            waterfallId = waterfallId,
            lifecycleId = instanceId,
            autoRefresh = autoRefresh,
            autoLoadDelay = autoLoadDelay,
            confidence = confidence,
            instances = instances,
            notifyParams = notifyParams,
        )
    }

    override suspend fun insertRecord() {
        XMediatorLogger.info(Category.waterfallCacheCategory) { "Clearing local waterfall cache" }
        // Removes the entries for all placements. savedPlacementIds is not cleared, so
        // upsertSettings still skips placements saved earlier.
        dataStore.edit { it.clear() }
    }
}
