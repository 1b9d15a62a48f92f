/*
 * Loads an interstitial for a space, and the space's fullscreen configuration selects the
 * repository key. The view model stored under that key is reused; otherwise a new one is requested
 * from the mediation service and saved. load is then called with the caller's listener. When the
 * space has no configuration or the mediation service returns null, nothing is loaded and this
 * code never notifies the listener. Saving under the same key shape that ShowInterstitialAction
 * and IsInterstitialReadyAction build is what lets them find the loaded ad.
 */
package com.drabenex.xads.sponsored.domain.action

import android.app.Activity
import com.drabenex.xads.sponsored.domain.model.FullscreenConfiguration
import com.drabenex.xads.sponsored.domain.model.FullscreenViewModel
import com.drabenex.xads.sponsored.domain.repository.FullscreenRepository
import com.drabenex.xads.sponsored.domain.service.AdConfigurationService
import com.drabenex.xads.sponsored.domain.service.MediationService

class LoadInterstitialAction(
    private val adConfigurationService: AdConfigurationService,
    private val mediationService: MediationService,
    private val fullscreenRepository: FullscreenRepository
) {

    fun execute(
        spaceName: String,
        activity: Activity,
        loadFullscreenListener: LoadFullscreenListener,
        extraProperties: Map<String, Any>? = null
    ) {
        adConfigurationService[spaceName]?.also { fullscreenConfiguration ->
            getInterstitial(
                fullscreenConfiguration,
                activity,
                spaceName,
                extraProperties
            )?.let { interstitial ->
                interstitial.load(loadFullscreenListener)
            }
        }
    }

    /**
     * A repository hit skips creation, so activity and extraProperties only matter for the first
     * load under a given key.
     */
    private fun getInterstitial(
        fullscreenConfiguration: FullscreenConfiguration,
        activity: Activity,
        spaceName: String,
        extraProperties: Map<String, Any>?
    ) = getViewModel(fullscreenRepository, spaceName, fullscreenConfiguration)
        ?: createViewModel(fullscreenConfiguration, activity, spaceName, extraProperties)

    private fun createViewModel(
        fullscreenConfiguration: FullscreenConfiguration,
        activity: Activity,
        spaceName: String,
        extraProperties: Map<String, Any>?
    ) = mediationService.getInterstitial(
        adUnit = fullscreenConfiguration.adUnit,
        mediator = fullscreenConfiguration.mediator,
        activity = activity,
        spaceName = spaceName,
        extraProperties = extraProperties
    )?.also {
        // Only newly created view models are saved here; a reused one is already stored under this
        // key.
        it.saveOnRepo(spaceName, fullscreenConfiguration)
    }

    private fun FullscreenViewModel.saveOnRepo(
        spaceName: String,
        fullscreenConfiguration: FullscreenConfiguration
    ) {
        fullscreenRepository.saveByKey(
            getFullscreenKey(spaceName, fullscreenConfiguration),
            this
        )
    }

    private fun getViewModel(
        fullscreenRepository: FullscreenRepository,
        spaceName: String,
        fullscreenConfiguration: FullscreenConfiguration
    ) = fullscreenRepository.getByKey(
        getFullscreenKey(spaceName, fullscreenConfiguration)
    )

    /**
     * The same helper builds the key for both lookup and save, which keeps the two consistent.
     */
    private fun getFullscreenKey(
        spaceName: String,
        fullscreenConfig: FullscreenConfiguration
    ) = FullscreenRepository.FullscreenKey(
        spaceName = spaceName,
        fullscreenConfiguration = fullscreenConfig
    )
}
