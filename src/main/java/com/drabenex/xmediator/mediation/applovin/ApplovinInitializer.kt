/*
 * Sets up one process-wide AppLovin SDK instance and applies privacy flags to it. A suspend call
 * to initialize first rejects params whose sdk key or mediation name differ from the stored ones,
 * then stores the params. Under a mutex, it builds an init configuration and suspends until the
 * SDK's completion callback marks the object initialized. isInitialized and isTest read this
 * shared state, and isInitialized runs the same mismatch check. updateConsent is independent of
 * initialization and writes consent, do-not-sell and age-restriction flags from a params map.
 */
package com.drabenex.xmediator.mediation.applovin

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.applovin.utils.Consent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * Being an object, its state is shared by every caller in the process.
 */
internal object ApplovinInitializer {
    private var lastInitParams: AppLovinInitParams? = null
    private val mutex = Mutex()

    private var initialized = false

    /**
     * Reads false until initialize has stored params.
     */
    val isTest get() = lastInitParams?.isTest ?: false

    /**
     * A mismatched key or mediation name yields ReInitialization even if the SDK is already up;
     * otherwise success carries the current flag.
     */
    fun isInitialized(params: AppLovinInitParams): Either<AdapterLoadError, Boolean> {
        checkEqualMediation(params)?.let {
            return error(it)
        }
        return success(initialized)
    }

    suspend fun initialize(context: Context, params: AppLovinInitParams): Either<AdapterLoadError, Unit> {
        checkEqualMediation(params)?.let { result ->
            return error(result)
        }

        // Once stored, these params make any later call with a different key or mediation name
        // fail the check, even while this initialization is still pending.
        lastInitParams = params
        // Calls are serialized here, and a call with matching params still runs the SDK
        // initialization again after the previous one finishes.
        mutex.withLock {
            return initApplovinSdk(params, context)
        }
    }

    // A second initialization is only rejected when it uses a different sdk key or mediation name.
    private fun checkEqualMediation(params: AppLovinInitParams): AdapterLoadError? {
        // takeIf gives null when nothing is stored, so the first call always passes; stored key
        // "A" with new key "B" returns ReInitialization.
        if (lastInitParams?.takeIf { it.sdkKey != params.sdkKey } != null)
                return AdapterLoadError.ReInitialization
        if (lastInitParams?.takeIf { it.mediationName != params.mediationName } != null)
            return AdapterLoadError.ReInitialization
        return null
    }

    private suspend fun initApplovinSdk(params: AppLovinInitParams, context: Context): Either<AdapterLoadError, Unit> {

        val initConfig = createInitConfiguration(context, params)

        XMediatorLogger.debug(params.categoryLogging) { "Init Applovin Sdk with $initConfig" }

        // The caller stays suspended until the SDK fires its callback, and only a success value is
        // ever resumed.
        return wrapCallback(coroutineContext) { safeContinuation ->
            AppLovinSdk.getInstance(context).initialize(initConfig) {
                XMediatorLogger.debug(params.categoryLogging) { "Initialized Applovin Sdk with $it" }
                // Set only from the callback, so isInitialized stays false until the SDK reports
                // completion.
                initialized = true
                safeContinuation.resume(success(Unit))
            }
        }
    }

    private suspend fun createInitConfiguration(
        applicationContext: Context,
        initParams: AppLovinInitParams
    ): AppLovinSdkInitializationConfiguration {
        val builder = AppLovinSdkInitializationConfiguration
            .builder(initParams.sdkKey, applicationContext)
        builder.setMediationProvider(initParams.mediationName)
        initParams.versionName?.let {
            builder.setPluginVersion(it)
        }
        // In test mode the device's own advertising ID is registered as a test device; otherwise
        // the list is empty.
        val testDeviceAdvertisingIds = getTestAdvertisingIds(applicationContext, initParams.isTest)
        builder.setTestDeviceAdvertisingIds(testDeviceAdvertisingIds)
        builder.settings.setCreativeDebuggerEnabled(initParams.isTest)
        builder.settings.setVerboseLogging(initParams.isVerbose)

        return builder.build()
    }

    private suspend fun getTestAdvertisingIds(context: Context, isTest: Boolean) =
        if (isTest) listOf(getGAID(context)) else emptyList()

    /**
     * The ID lookup runs on the IO dispatcher rather than the caller's.
     */
    private suspend fun getGAID(context: Context) = withContext(Dispatchers.IO) {
        fetchGaid(context)
    }

    /**
     * A flag is applied only when its key maps to a Boolean, so missing or non-Boolean values
     * leave that setting unchanged.
     */
    internal fun updateConsent(params: Map<String, Any?>, context: Context, category: Category) {
        // When the resolver is enabled it takes over user consent, and the has-user-consent key is
        // not read.
        if (Consent.isConsentResolverEnabled(params)) {
            Consent.updateConsentResolver(params, context, category)
        } else {
            (params[KEY_HAS_USER_CONSENT] as? Boolean)?.let { hasUserConsent ->
                XMediatorLogger.debug(category) { "Setting setHasUserConsent with value: $hasUserConsent" }
                AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context)
            }
        }

        (params[KEY_DO_NOT_SELL] as? Boolean)?.let { doNotSell ->
            XMediatorLogger.debug(category) { "Setting setDoNotSell with value: $doNotSell" }
            AppLovinPrivacySettings.setDoNotSell(doNotSell, context)
        }

        (params[KEY_IS_CHILD_DIRECTED] as? Boolean)?.let { isChildDirected ->
            XMediatorLogger.debug(category) { "Setting setIsChildDirected with value: $isChildDirected" }
            // The child-directed flag is passed through as AppLovin's age-restricted-user setting.
            AppLovinPrivacySettings.setIsAgeRestrictedUser(isChildDirected, context)
        }
    }
}
