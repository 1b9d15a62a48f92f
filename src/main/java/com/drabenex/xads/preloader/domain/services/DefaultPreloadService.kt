/*
 * Preloads rewarded, interstitial and survey ads through one channel per ad type, each drained by
 * its own coroutine that loads each ad and stores it in the repository. preloadAds starts those
 * consumers and then sends a mediated ad for every configuration. A failed load goes back into the
 * same channel after a delay that grows with the configuration's try count. getPreloadAd hands out
 * a stored ad and marks its type as presenting until the ad reports it was consumed, which
 * triggers a replacement request. The states map keeps the last load outcome per type, which
 * explains why no ad is returned.
 */
package com.drabenex.xads.preloader.domain.services

import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.model.PreloadConfiguration
import com.drabenex.xads.preloader.domain.model.PreloadConfigurations
import com.drabenex.xads.preloader.infrastructure.services.AdRepository
import com.drabenex.xads.preloader.infrastructure.services.XTagsToggleService
import java.util.EnumMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class DefaultPreloadService(
    private val mediatorService: MediatorService,
    private val adRepository: AdRepository,
    private val retryService: RetryService,
    private val scope: CoroutineScope = MainScope(),
    private val toggleService: ToggleService = XTagsToggleService()
) : PreloadService, AdConsumedListener {
    /**
     * Buffered channels let producers send without waiting for the consumer; rendezvous channels
     * suspend the sender until the consumer takes the ad, and surveys always use rendezvous.
     */
    private val channels = EnumMap<AdType, Channel<Ad>>(AdType::class.java)
    private val states = EnumMap<AdType, PreloaderState>(AdType::class.java)
    /**
     * Only Rewarded and Interstitial start as Idle; for Survey the lookup yields null until a
     * survey ad is first handed out.
     */
    private val showState = EnumMap<AdType, PresentState>(AdType::class.java)

    init {
        initChannels()
        initStates()
        initShowState()
    }

    private fun initShowState() {
        showState[AdType.Rewarded] = PresentState.Idle
        showState[AdType.Interstitial] = PresentState.Idle
    }

    private fun initStates() {
        states[AdType.Rewarded] = PreloaderState.NotLoaded
        states[AdType.Interstitial] = PreloaderState.NotLoaded
        states[AdType.Survey] = PreloaderState.NotLoaded
    }

    private fun initChannels() {
        if (toggleService.isPreloadBufferedEnabled()) {
            channels[AdType.Rewarded] = Channel(Channel.BUFFERED)
            channels[AdType.Interstitial] = Channel(Channel.BUFFERED)
        } else {
            channels[AdType.Rewarded] = Channel(Channel.RENDEZVOUS)
            channels[AdType.Interstitial] = Channel(Channel.RENDEZVOUS)
        }

        channels[AdType.Survey] = Channel(Channel.RENDEZVOUS)
    }

    override fun preloadAds(configurations: PreloadConfigurations) {
        // Consumers are launched on scope before any ad is sent, so sends have a receiver waiting.
        startLoadProcessor()
        if (toggleService.isAlphabeticOrderEnabled()) {
            // Sorting by adUnit fixes the order in which each channel receives its ads.
            load(configurations.configurations.sortedBy { it.adUnit })
        } else {
            load(configurations.configurations.toList())
        }
    }

    private fun startLoadProcessor() {
        scope.launch {
            channels[AdType.Rewarded]?.let {
                load(it)
            }
        }
        scope.launch {
            channels[AdType.Interstitial]?.let {
                load(it)
            }
        }
        scope.launch {
            channels[AdType.Survey]?.let {
                load(it)
            }
        }
    }

    // Takes ads from the channel one by one; a failed load schedules a retry on the same channel.
    private suspend fun load(channel: Channel<Ad>) {
        // Suspends until the next ad arrives, handling one ad at a time per type.
        for (ad in channel) {
            // When the repository already holds three ads of this type, the ad is dropped without
            // a retry.
            if (shouldLoad(ad)) {
                try {
                    loadAndSave(ad)
                } catch (throwable: Throwable) {
                    states[ad.configuration.adType] = PreloaderState.FailedToLoad
                    scheduleRetry(ad, channel)
                }
            }
        }
    }

    private fun shouldLoad(ad: Ad): Boolean {
        val shouldLoad = adRepository.availableAdsCount(ad.configuration.adType) < MAX_ADS_TO_LOAD
        AdsLogger.debug(TAG, "Should load=$shouldLoad - ${ad.configuration}")
        return shouldLoad
    }

    private fun scheduleRetry(ad: Ad, channel: Channel<Ad>) {
        scheduleRetryWithTimer(ad, channel)
    }

    private fun scheduleRetryWithTimer(ad: Ad, channel: Channel<Ad>) {
        // The delay is 5,000 times the try count: the first failure waits 5,000, the second
        // 10,000, and so on.
        retryService.doOnRetry((DELAY_TIME_RETRY * multiplyingFactor(ad))) {
            // The resend runs in its own coroutine because send can suspend until the consumer
            // loop is free to receive.
            scope.launch(Dispatchers.IO) { channel.send(ad) }
        }
    }

    private fun multiplyingFactor(ad: Ad): Int =
        ad.configuration.loadTries

    private fun load(configurations: List<PreloadConfiguration>) {
        scope.launch {
            configurations.forEach { configuration ->
                mediatorService.getMediatedAd(configuration)?.let { ad ->
                    AdsLogger.debug(TAG, "To LOAD : ${ad.configuration}")
                    channels[configuration.adType]?.send(ad)
                }
            }
        }
    }

    override fun getPreloadAd(type: AdType): PreloadResult {
        // Only one ad per type can be out at a time, until onAdConsumed sets the type back to
        // Idle.
        if (showState[type] == PresentState.Presenting) {
            return PreloadResult.Presenting
        }

        return adRepository.getMediatedAd(type)?.let { ad ->
            showState[type] = PresentState.Presenting
            // Registering this service as listener makes the ad's consumption reset the type to
            // Idle and start a reload.
            prepareToReload(ad)
            PreloadResult.Ready(ad)
        } ?: run {
            evaluateUnavailableReason(type)
        }
    }

    private fun prepareToReload(ad: Ad) {
        ad.setConsumedListener(this)
    }

    override fun onAdConsumed(ad: Ad) {
        showState[ad.configuration.adType] = PresentState.Idle
        reloadAd(ad)
    }

    private fun reloadAd(ad: Ad) {
        scope.launch {
            // The replacement still passes through shouldLoad, so the three-ad cap applies.
            mediatorService.getMediatedAd(ad.configuration)?.let { mediatedAd ->
                channels[ad.configuration.adType]?.send(mediatedAd)
            }
        }
    }

    private fun evaluateUnavailableReason(adType: AdType): PreloadResult =
        when (states[adType]) {
            PreloaderState.Loading -> PreloadResult.NotReady
            PreloaderState.FailedToLoad -> PreloadResult.NotAvailable
            else -> PreloadResult.NotRequested
        }

    private suspend fun loadAndSave(ad: Ad) {
        states[ad.configuration.adType] = PreloaderState.Loading
        // The count rises before loading so a throwing load keeps it for the retry delay; it is
        // reset only after success.
        ad.configuration.loadTries = ad.configuration.loadTries.inc()
        AdsLogger.debug(TAG, "Loading: ${ad.configuration}")
        // Any exception skips saving and the Loaded state, and is handled by the consumer loop's
        // catch.
        ad.load()
        ad.configuration.loadTries = 0
        adRepository.saveMediatedAd(ad)

        AdsLogger.debug(TAG, "Done Loading: ${ad.configuration}")
        states[ad.configuration.adType] = PreloaderState.Loaded
    }

    companion object {
        private const val TAG = "DefaultPreloadService"
        private const val MAX_ADS_TO_LOAD = 3
        private const val DELAY_TIME_RETRY = 5_000L
    }
}
