/*
 * Persists the ad manager configuration as one JSON string under a single SimpleStore key and
 * reads it back. get takes the stored value and, only if it is a String, parses it into domain
 * objects on Dispatchers.Default. put maps the domain objects to protocol representations and
 * writes Gson's output. The private helpers convert both ways, switching capping-rule triggers and
 * targets between sets and lists and filling absent lists or extras with empty collections.
 */
package com.drabenex.ads.manager.infrastructure

import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.ads.manager.domain.CappingRule
import com.drabenex.ads.manager.domain.LocalAdManagerConfiguration
import com.drabenex.ads.manager.domain.SimpleStore
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerConfigurationRepresentation
import com.drabenex.ads.manager.infrastructure.protocol.AdSpaceConfigurationRepresentation
import com.drabenex.ads.manager.infrastructure.protocol.CappingRuleRepresentation
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SimpleStoreAdManagerConfigurationRefactored(
    private val gson: Gson,
    private val simpleStore: SimpleStore
) : LocalAdManagerConfiguration {

    /**
     * Returns null when nothing is stored, when the stored value is not a String, or when the JSON
     * is malformed.
     */
    override suspend fun get(): AdManagerConfiguration? {
        return (simpleStore.get(KEY) as? String)?.let { json ->
            withContext(Dispatchers.Default) {
                toAdManagerConfiguration(json)
            }
        }
    }

    override suspend fun put(adManagerConfiguration: AdManagerConfiguration) {
        // Mapping and Gson serialization both run on Dispatchers.Default before the store write,
        // and each call overwrites the previous entry.
        withContext(Dispatchers.Default) {
            simpleStore.set(KEY, gson.toJson(toRepresentation(adManagerConfiguration)))
        }
    }

    /**
     * Only JsonSyntaxException is caught, so malformed JSON yields null; absent
     * adSpaceConfigurations or cappingRules become empty lists, so a payload with only ttl still
     * yields a configuration.
     */
    internal fun toAdManagerConfiguration(json: String): AdManagerConfiguration? {
        return try {
            gson.fromJson(json, AdManagerConfigurationRepresentation::class.java).run {
                AdManagerConfiguration(
                    ttl,
                    adSpaceConfigurations?.map { toAdSpaceConfiguration(it) } ?: listOf(),
                    cappingRules?.map { toCappingRule(it) } ?: listOf()
                )
            }
        } catch (exception: JsonSyntaxException) {
            null
        }
    }

    private fun toRepresentation(configuration: AdManagerConfiguration): AdManagerConfigurationRepresentation {
        return AdManagerConfigurationRepresentation(
            configuration.ttl,
            configuration.adSpaceConfigurations.map { adSpaceConfiguration ->
                toAdSpaceConfigurationRepresentation(adSpaceConfiguration)
            },
            configuration.cappingRules.map { cappingRule ->
                toCappingRuleRepresentation(cappingRule)
            }
        )
    }


    /**
     * Sets become lists here and toCappingRule turns them back into sets, so duplicates in stored
     * JSON collapse, e.g. triggers ["a","a"] read back as {"a"}.
     */
    private fun toCappingRuleRepresentation(cappingRule: CappingRule) = CappingRuleRepresentation(
        cappingRule.triggers.toList(),
        cappingRule.targets.toList(),
        cappingRule.amount,
        cappingRule.resetPeriod
    )

    /**
     * Arguments follow the representation constructor's order, which differs from the order
     * toAdSpaceConfiguration passes to AdSpaceConfiguration.
     */
    private fun toAdSpaceConfigurationRepresentation(
        adSpaceConfiguration: AdSpaceConfiguration
    ): AdSpaceConfigurationRepresentation =
        AdSpaceConfigurationRepresentation(
            adSpaceConfiguration.id,
            adSpaceConfiguration.serverInternal,
            adSpaceConfiguration.type,
            adSpaceConfiguration.name,
            adSpaceConfiguration.extras
        )

    private fun toCappingRule(cachingRuleRepresentation: CappingRuleRepresentation): CappingRule =
        CappingRule(
            cachingRuleRepresentation.triggers.toSet(),
            cachingRuleRepresentation.targets.toSet(),
            cachingRuleRepresentation.amount,
            cachingRuleRepresentation.resetPeriod
        )

    /**
     * Missing extras become an empty map, and each extras value is replaced by its toString form,
     * so the domain map holds only strings.
     */
    private fun toAdSpaceConfiguration(adSpaceConfigurationRepresentation: AdSpaceConfigurationRepresentation) =
        AdSpaceConfiguration(
            adSpaceConfigurationRepresentation.name,
            adSpaceConfigurationRepresentation.server,
            adSpaceConfigurationRepresentation.id,
            adSpaceConfigurationRepresentation.type,
            adSpaceConfigurationRepresentation.extras?.mapValues {
                it.value.toString()
            } ?: mapOf()
        )

    companion object {
        // get and put share this one key, so only one configuration is kept at a time.
        private const val KEY = "admanager_config"
    }
}
