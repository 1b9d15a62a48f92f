/*
 * Assembles the InitializationRequest from the session id, user properties, device state, app
 * status, consent configuration and a global stats snapshot. The test and consent flags fixed at
 * construction are added to these. buildRequest queries each provider once, one after another. It
 * then logs which consent parts are present and packages everything into the request.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class InitializationRequestFactory(
    private val testMode: Boolean,
    private val hasConsent: Boolean,
    private val appDetails: AppDetails,
    private val deviceProvider: DeviceInfoProvider2,
    private val appStatusProvider: DefaultAppStatusProvider,
    private val consentRepository: ConsentRepository,
    private val userPropertiesService: UserPropertiesStore,
    private val sessionManager: SessionManager,
    private val globalStatsReporter: AppSessionTracker,
) {

    /**
     * placementIds is passed through as given, so an empty set still yields a request.
     */
    suspend fun buildRequest(placementIds: Set<String>): InitializationRequest {

        val sessionId = sessionManager.getSessionId()
        val userProperties = userPropertiesService.fetchUserProperties()
        val deviceInfo = deviceProvider.getState()
        val appStatus = appStatusProvider.get()
        val consentConfig = consentRepository.fetchConfig()
        // A consent part that is null is skipped. A present part logs an info marker and a debug
        // line with its value; for the TC string, the debug line holds only its tcString field.
        consentConfig.run {
            this.consentInformation?.let { consentInformation ->
                XMediatorLogger.info(Category.consent, GdprPresentMessage)
                XMediatorLogger.debug(Category.consent) { "GDPR applies: $consentInformation" }
            }
            this.cmpConsent?.let { cmpStringValue ->
                XMediatorLogger.info(Category.consent, TcStringPresentLog)
                XMediatorLogger.debug(Category.consent) { "TC string: ${cmpStringValue.tcString}" }
            }
            this.economicArea?.let { usPrivacyStringValue ->
                XMediatorLogger.info(Category.consent, IabPresenceMessageLambda)
                XMediatorLogger.debug(Category.consent) { "US privacy: $usPrivacyStringValue" }
            }
            this.cmpAutomationResult?.let { addtlConsentValue ->
                XMediatorLogger.info(Category.consent, AddtlConsentPresentLog)
                XMediatorLogger.debug(Category.consent) { "CMP automation: $addtlConsentValue" }
            }
        }
        val globalStats = globalStatsReporter.getSnapshot()

        // Every gathered value goes into the request unaltered, and consentConfig is the same
        // object that was just logged.
        return InitializationRequest(
            sessionId = sessionId,
            test = testMode,
            verbose = hasConsent,
            userProperties = userProperties,
            placementIds = placementIds,
            appDetails = appDetails,
            device = deviceInfo,
            appStatus = appStatus,
            consent = consentConfig,
            globalStatsReport = globalStats
        )
    }
}
