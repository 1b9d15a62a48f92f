/*
 * Fetches the tags configuration from the Retrofit client on the given coroutine context,
 * Dispatchers.IO by default, and maps the response into the domain model. Request parameters come
 * from the request configuration, with the user id provider called on every request and the
 * platform fixed to android. Network and parsing errors are not caught here and reach the caller.
 */
package com.drabenex.tags.infrastructure.repository

import com.drabenex.tags.domain.model.TagsConfiguration
import com.drabenex.tags.domain.repository.TagsConfigurationRepository
import com.drabenex.tags.infrastructure.remote.TagsConfigurationDTO
import com.drabenex.tags.infrastructure.remote.TagsRetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class RemoteTagsConfigurationRepository(
    private val tagsRetrofitClient: TagsRetrofitClient,
    private val requestConfig: TagsRequestConfiguration,

    private val context: CoroutineContext = Dispatchers.IO,

    ) : TagsConfigurationRepository {
    override suspend fun get(): TagsConfiguration {
        return withContext(context) {
            toTagConfiguration(
                tagsRetrofitClient.getTags(
                    appId = requestConfig.appId,
                    userId = requestConfig.userIdProvider(),
                    version = requestConfig.appVersion,
                    xadsVersion = requestConfig.xadsVersion,
                    platform = "android",
                )
            )
        }
    }

    /**
     * Copies ttl and categories across as they are, with no validation or defaulting.
     */
    private fun toTagConfiguration(dto: TagsConfigurationDTO) = TagsConfiguration(
        ttl = dto.ttl,
        categories = dto.categories
    )
}
