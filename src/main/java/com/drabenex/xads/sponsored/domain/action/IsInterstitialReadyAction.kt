/*
 * Reports whether the interstitial stored for a space is ready, looking it up in the fullscreen
 * repository under a key built from the space name and the space's current configuration.
 */
package com.drabenex.xads.sponsored.domain.action

import com.drabenex.xads.sponsored.domain.model.FullscreenConfiguration
import com.drabenex.xads.sponsored.domain.repository.FullscreenRepository
import com.drabenex.xads.sponsored.domain.service.AdConfigurationService

class IsInterstitialReadyAction(
    private val fullscreenRepository: FullscreenRepository,
    private val adConfigurationService: AdConfigurationService
) {

    /**
     * Yields false when the space has no configuration or when nothing is stored under that key.
     */
    fun execute(spaceName: String): Boolean =
        adConfigurationService[spaceName]?.let { configuration ->
            getViewModel(
                fullscreenRepository,
                spaceName,
                configuration
            )?.isReady()
        } ?: false

    private fun getViewModel(
        fullscreenRepository: FullscreenRepository,
        spaceName: String,
        fullscreenConfiguration: FullscreenConfiguration
    ) = fullscreenRepository.getByKey(
        FullscreenRepository.FullscreenKey(
            spaceName,
            fullscreenConfiguration
        )
    )
}
