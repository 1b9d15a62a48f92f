/*
 * Supplies app-level properties from the app configuration: app id, app version, and the pro flag
 * turned into a string by BooleanMapper.
 */
package com.drabenex.ads.metrics

import com.drabenex.ads.metrics.domain.UserPropertiesSupplier
import com.drabenex.ads.metrics.domain.mapper.BooleanMapper

class AppPropertiesSupplier(private val appConfig: AppConfiguration) : UserPropertiesSupplier {

    override suspend fun invoke(): Map<String, String> {
        return mapOf(
            "app_id" to appConfig.appId,
            "version" to appConfig.appVersion,
            "is_pro" to BooleanMapper.map(appConfig.isPro)
        )
    }
}
