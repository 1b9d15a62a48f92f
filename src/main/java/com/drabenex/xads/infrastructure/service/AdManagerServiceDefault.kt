/*
 * Wraps AdManagerAPI so the ad manager can be initialised and queried through AdManagerService.
 * start passes the constructor values to AdManagerAPI.initV2, translating the domain Environment
 * into the SDK's own type, and only then calls AdManagerAPI.start. getConfiguration simply
 * delegates to the SDK.
 */
package com.drabenex.xads.infrastructure.service

import android.app.Application
import com.drabenex.ads.AdManagerAPI
import com.drabenex.ads.AppConfiguration
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.service.AdManagerService
import okhttp3.OkHttpClient
import com.drabenex.ads.Environment as AdManagerAPIEnvironment

class AdManagerServiceDefault(
    private val application: Application,
    private val httpClient: OkHttpClient,
    private val userId: String,
    private val appId: String,
    private val isTablet: Boolean,
    private val tags: Set<String>,
    private val eterAgent: String,
    private val environment: Environment
) : AdManagerService {

    override suspend fun start() {
        AdManagerAPI.initV2(
            application = application,
            userId = userId,
            appConfiguration = AppConfiguration(
                appId = appId,
                isTablet = isTablet
            ),
            deviceTags = tags,
            eterAgent = eterAgent,
            httpClient = httpClient,
            environment = toAdManagerEnvironment(environment)
        )
        // Called only after initV2 has returned, so the SDK starts with the configuration just
        // supplied.
        AdManagerAPI.start()
    }

    override suspend fun getConfiguration(): AdManagerConfiguration {
        // Reads the configuration straight from the SDK; this class keeps no copy of its own.
        return AdManagerAPI.getConfiguration()
    }

    // Custom environments reach the ad manager through their own host, as a proxy.
    private fun toAdManagerEnvironment(environment: Environment): AdManagerAPIEnvironment {
        // The when expression covers all four Environment cases, so a new Environment case must be
        // mapped here before this compiles.
        return when (environment) {
            is Environment.Production -> AdManagerAPIEnvironment.Production
            is Environment.Proxy -> AdManagerAPIEnvironment.Proxy(environment.host)
            is Environment.Custom -> AdManagerAPIEnvironment.Proxy(environment.adManager)
            is Environment.Staging -> AdManagerAPIEnvironment.Staging
        }
    }
}
