/*
 * Fetches ad manager configuration from a remote client and maps the response into domain objects.
 * get runs on the injected coroutine context, which is IO by default, and calls requestConfig anew
 * each time. It merges the request's tags with the admanager tag category, a fixed tag and,
 * optionally, the device model into one lowercase comma-separated string, then converts the
 * response.
 */
package com.drabenex.ads.manager.infrastructure

import android.os.Build
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdManagerConfigurations
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.ads.manager.domain.CappingRule
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerConfigurationRepresentation
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerV2RetrofitClient
import com.drabenex.tags.XTags
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RemoteAdManagerConfigurations(
    private val adManagerRetrofitClient: AdManagerV2RetrofitClient,
    private val requestConfig: () -> AdManagerRequestConfiguration,
    private val context: CoroutineContext = Dispatchers.IO
) : AdManagerConfigurations {

    override suspend fun get(): AdManagerConfiguration =
        withContext(context) {
            val adManagerTags =
                XTags.getTagsFor(XTags.CategoryName("admanager"))
            val configuration = requestConfig()
            val gameId = configuration.gameId
            val userId = configuration.userId
            val isTablet = configuration.isTablet
            val normalizedTags = normalizedCSVTags(configuration, adManagerTags)
            val adManagerConfiguration =
                adManagerRetrofitClient.getAds(gameId, userId, isTablet, normalizedTags)
            adManagerConfiguration.toAdManagerConfiguration()
        }

    private fun normalizedCSVTags(
        request: AdManagerRequestConfiguration,
        adManagerTags: Set<String>
    ): String {
        // Set merging drops exact duplicates only, since lowercasing comes after joining. For
        // example, tags {"A"} with admanager tags {"a"} give "a,aps_dfp,a".
        val tags = (request.tags + "aps_dfp" + adManagerTags).toMutableSet()
        if (XTags.contains(
                XTags.CategoryName("toggles"),
                XTags.TagName("xads_model_to_admanager")
            )
        )
            // The model is added only when the xads_model_to_admanager toggle tag is present.
            tags.add(modelDevice())
        return tags.joinToString(separator = ",")
            .lowercase(Locale.US)
    }

    /**
     * Spaces become underscores, so "Model X 1" turns into "Model_X_1".
     */
    private fun modelDevice(): String = Build.MODEL.replace(" ", "_")
}

/**
 * ttl is scaled by 1000, so 60 becomes 60000L. Missing capping rules become an empty list.
 */
private fun AdManagerConfigurationRepresentation.toAdManagerConfiguration() =
    AdManagerConfiguration(
        ttl * 1000L,
        adSpaceConfigurations.map {
            // Each extras value is stringified with toString, and missing extras become an empty
            // map.
            AdSpaceConfiguration(it.name, it.server, it.id, it.type, it.extras?.mapValues { e -> e.value.toString() } ?: mapOf())
        },
        cappingRules?.map { CappingRule(it.triggers.toSet(), it.targets.toSet(), it.amount, it.resetPeriod) }
            ?: emptyList()
    )
