/*
 * Initializes one mediation network and builds banner, interstitial and rewarded adapters for it.
 * initialize applies consent-based privacy to the partner parameters and asks the network whether
 * it is already ready; only if it is not does it start or join a single background initialization
 * job and then return initResult. The three create methods share one pipeline: cast to
 * MediationNetwork, add privacy params, convert them to network params and delegate. initJob and
 * initResult are shared by concurrent initialize calls.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.lang.ref.WeakReference

internal class NetworkAdapterLoader(
    val initializableNetwork: InitializableNetwork,
    val coroutineDispatchers: CoroutineDispatchers,
    val statsRepository: NetworkStore,
    val consentRepository: ConsentRepository,
    val timeProvider: TimeProvider,
    val xIfaProvider: XIfaProvider,
) {
    /**
     * Lateinit, so it is read only after a ::initJob.isInitialized check, as initialize does.
     */
    lateinit var initJob: Job
    val mutex: Mutex = Mutex()
    /**
     * Read after initJob completes; once it holds an Error, later initialize calls return it at
     * once without launching another job.
     */
    lateinit var initResult: Either<AdapterLoadError, Unit>

    /**
     * Empty when the xifa toggle is off, otherwise a single "xifa" entry with the provider's
     * identifier.
     */
    suspend fun fetchXifaParams(): Map<String, Any> {
        if (!XMediatorToggles.xifaInAdapterEnabled) {
            return mapOf()
        }
        val id = xIfaProvider.getXifa()
        return mapOf<String, Any>(
            "xifa" to id
        )
    }

    suspend fun initialize(initPartner: InitPartner, application: Application, activity: WeakReference<Activity>): Either<AdapterLoadError, Unit> {
        val privacyObjects = consentRepository.fetchConfig()
        val initPartnerParams = ParamsMapper.applyPrivacy(initPartner, privacyObjects)

        val nativeInitParams = ParamsMapper.toNetworkParams(initPartnerParams.params)

        // An error from this readiness check is returned as is and no initialization is attempted.
        val isInitializedResult = initializableNetwork.isInitialized(nativeInitParams, application)
        val isInitialized = when (isInitializedResult) {
            is Either.Error -> return error(isInitializedResult.error)
            is Either.Success -> isInitializedResult.value
        }
        if (isInitialized) {
            return success(Unit)
        }

        if (::initResult.isInitialized && initResult is Either.Error) {
            return initResult
        }

        // Only one initialization job runs at a time; other callers wait for the running one
        mutex.withLock {
            // Checked under the lock so that callers arriving together share one job; a new job
            // starts only if none exists or the last one has completed or been cancelled.
            if (!::initJob.isInitialized || !initJob.isActive) {
                // Runs in its own scope on the background dispatcher, so it is not a child of the
                // caller and is not cancelled with it.
                initJob = CoroutineScope(coroutineDispatchers.background()).launch {
                    NetworkInitializer(
                        this@NetworkAdapterLoader,
                        initPartnerParams,
                        application,
                        activity,
                    )()
                }
            }
        }

        // Every caller waits here, whether or not it launched the job; initResult must be assigned
        // by then or the lateinit read throws.
        initJob.join()
        return initResult
    }

    suspend fun createBannerAdapter(
        size: Banner.Size,
        params: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // A network that is not a MediationNetwork yields UnsupportedType; the interstitial and
        // rewarded methods start with the same check.
        val adapterNetwork = initializableNetwork as? MediationNetwork ?: return error(AdapterLoadError.UnsupportedType)
        val bannerSize = BannerSize.from(size)
        val privacyObjects = consentRepository.fetchConfig()
        val updatedParams = ParamsMapper.addPrivacyParams(params, privacyObjects)
        val nativeParams = ParamsMapper.toNetworkParams(updatedParams)
        return adapterNetwork.createBannerAdapter(bannerSize, nativeParams, application, activity)
    }

    suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, InterstitialAdapter> {
        val adapterNetwork = initializableNetwork as? MediationNetwork ?: return error(AdapterLoadError.UnsupportedType)
        val privacyObjects = consentRepository.fetchConfig()
        val updatedParams = ParamsMapper.addPrivacyParams(params, privacyObjects)
        val nativeParams = ParamsMapper.toNetworkParams(updatedParams)
        return adapterNetwork.createInterstitialAdapter(nativeParams, application, activity)
    }

    suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, RewardedAdapter> {
        val adapterNetwork = initializableNetwork as? MediationNetwork ?: return error(AdapterLoadError.UnsupportedType)
        val privacyObjects = consentRepository.fetchConfig()
        val updatedParams = ParamsMapper.addPrivacyParams(params, privacyObjects)
        val nativeParams = ParamsMapper.toNetworkParams(updatedParams)
        return adapterNetwork.createRewardedAdapter(nativeParams, application, activity)
    }
}
