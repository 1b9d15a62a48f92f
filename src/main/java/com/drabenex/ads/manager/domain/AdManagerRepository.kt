/*
 * Answers ad space lookups and capping rule requests synchronously from an in-memory
 * configuration, while refreshing that configuration in the background. Each lookup first calls
 * refresh, which starts at most one coroutine at a time to fetch a new configuration. The lookup
 * itself still reads the current cache, so a fetch only affects later calls. Because refreshing
 * starts true, no background fetch happens until setCache has supplied a first configuration.
 */
package com.drabenex.ads.manager.domain

import com.drabenex.xads.logger.AdsLogger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdManagerRepository(
    private val adManagerConfigurations: AdManagerConfigurations,
    override val coroutineContext: CoroutineContext = GlobalScope.coroutineContext
) : AdSpaceConfigurationsRepository, CappingRulesRepository, CoroutineScope {

    private var cache: AdManagerConfiguration? = null
    private var refreshing = true

    override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType): AdSpaceConfiguration? {
        refresh()
        return getCachedConfiguration()
            .adSpaceConfigurations
            .find {
                // An entry whose type string is not a known AdType gets a null space type, so it
                // never matches.
                it.name == adSpaceName && getAdSpaceType(it) == adSpaceType
            }
    }

    override fun findAll(): List<CappingRule> {
        refresh()
        return getCachedConfiguration().cappingRules
    }

    fun setCache(currentConfigurations: AdManagerConfiguration) {
        cache = currentConfigurations
        refreshing = false
    }

    private fun getCachedConfiguration(): AdManagerConfiguration {
        // Before any configuration arrives, lookups see an empty one, with no ad spaces and no
        // capping rules.
        return cache ?: AdManagerConfiguration(60, listOf(), listOf())
    }

    private fun getAdSpaceType(adSpaceConfiguration: AdSpaceConfiguration): AdSpaceType? {
        return runCatching {
            AdType.create(adSpaceConfiguration.type).spaceType
        }.onFailure {
            AdsLogger.error("AdManager", "Invalid ad type: ${adSpaceConfiguration.type}")
        }.getOrNull()
    }

    private fun refresh() {
        if (refreshing)
            return
        // This is set before the launch, so a call made while the fetch runs returns early.
        refreshing = true
        launch {
            try {
                cache = adManagerConfigurations.get()
            } catch (throwable: Throwable) {
                AdsLogger.error("AdManager", "Error refreshing configurations", throwable)
            } finally {
                // This is cleared on success and on failure; a failed fetch leaves the previous
                // cache in place.
                refreshing = false
            }
        }
    }
}
