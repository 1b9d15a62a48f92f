/*
 * Turns the ad manager's ad-space configurations into the set of ads the preloader should load.
 * getAdConfigurationsToPreload routes each space by its type string: "rewarded" spaces go through
 * mapRewardedAndPollfish, "interstitial" spaces through mapConfiguration, and any other type is
 * dropped. The small factory methods build each PreloadConfiguration with its AdType, server name
 * and space id. The result is wrapped in PreloadConfigurations.
 */
package com.drabenex.xads.infrastructure.service

import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.model.PreloadConfiguration
import com.drabenex.xads.preloader.domain.model.PreloadConfigurations
import com.drabenex.xads.preloader.domain.services.AdManagerService

class PreloaderAdManagerService(private val configuration: AdManagerConfiguration) :
    AdManagerService {
    override fun getAdConfigurationsToPreload(): PreloadConfigurations {
        val adConfigurations = configuration.adSpaceConfigurations
            .mapNotNull {
                when (it.type) {
                    "rewarded" -> mapRewardedAndPollfish(it)
                    "interstitial" -> mapConfiguration(it, AdType.Interstitial)
                    else -> null
                }
            }.toSet()

        return PreloadConfigurations(adConfigurations)
    }

    private fun mapOnlyRewarded(rewardedAdSpace: AdSpaceConfiguration): PreloadConfiguration? {
        return if (rewardedAdSpace.serverInternal.contains("pollfish")) {
            null
        } else {
            rewardedConfiguration(rewardedAdSpace.serverInternal, rewardedAdSpace.id)
        }
    }

    /**
     * Here pollfish servers become survey or offerwall configurations instead of being skipped.
     */
    private fun mapRewardedAndPollfish(rewardedAdSpace: AdSpaceConfiguration) =
        when (rewardedAdSpace.serverInternal) {
            "pollfish" -> {
                surveyConfiguration(rewardedAdSpace.id)
            }
            "pollfish_offerwall" -> {
                offerwallConfiguration(rewardedAdSpace.id)
            }
            else -> {
                // Only the exact strings "pollfish" and "pollfish_offerwall" are diverted, so a
                // server such as "pollfish_x" still becomes a Rewarded entry under its own name.
                rewardedConfiguration(rewardedAdSpace.serverInternal, rewardedAdSpace.id)
            }
        }

    private fun rewardedConfiguration(
        mediationAdSpaceId: String,
        rewardedAdSpaceId: String
    ): PreloadConfiguration {
        // The space's server name goes in as the mediation ad space id, and the space id goes
        // second.
        return PreloadConfiguration(AdType.Rewarded, mediationAdSpaceId, rewardedAdSpaceId)
    }

    private fun offerwallConfiguration(rewardedAdSpaceId: String): PreloadConfiguration {
        return PreloadConfiguration(AdType.Offerwall, "pollfish", rewardedAdSpaceId)
    }

    private fun surveyConfiguration(rewardedAdSpaceId: String): PreloadConfiguration {
        return PreloadConfiguration(AdType.Survey, "pollfish", rewardedAdSpaceId)
    }

    private fun mapConfiguration(
        adSpaceConfiguration: AdSpaceConfiguration,
        type: AdType
    ): PreloadConfiguration? {
        // The match is a substring, so an id like "interstitial_brandedquestion_1" yields null and
        // mapNotNull drops that space.
        return if (adSpaceConfiguration.id.contains("brandedquestion")) {
            null
        } else {
            PreloadConfiguration(type, adSpaceConfiguration.serverInternal, adSpaceConfiguration.id)
        }
    }
}
