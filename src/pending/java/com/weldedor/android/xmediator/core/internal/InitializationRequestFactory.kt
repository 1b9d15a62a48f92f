package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class InitializationRequestFactory(
    private val testMode: Boolean,
    private val hasConsent: Boolean,
    private val appDetails: XAppDetails,
    private val deviceProvider: DeviceInfoProvider2,
    private val appStatusProvider: ValueProvider2<AppStatus>,
    private val consentRepository: ConsentRepository,
    private val userPropertiesService: UserPropertiesStore,
    private val sessionManager: SessionManager,
    private val globalStatsReporter: AppSessionTracker,
) {

    /**
     * Gathers session, user properties, device, app status, consent config and global stats into
     * one request. previousSessionWaterfalls is passed through unchanged.
     */
    suspend fun buildRequest(previousSessionWaterfalls: Set<String>): InitializationRequest {

        val sessionId = sessionManager.getSessionId()
        val userProperties = userPropertiesService.fetchUserProperties()
        val deviceInfo = deviceProvider.getState()
        val appStatus = appStatusProvider.get()
        val consentConfig = consentRepository.fetchConfig()
        // Each consent field present in the fetched config is logged twice: its presence at info,
        // its value at debug. Null fields log nothing and do not stop the request from being
        // built.
        consentConfig.consentState.run {
            this.consentInformation?.let { consentInformation ->
                XMediatorLogger.info(Category.consent, message = GdprPresentMessage)
                XMediatorLogger.debug(Category.consent, message = GdprAppliesMessage(consentInformation))
            }
            this.cmpConsent?.let { cmpStringValue ->
                XMediatorLogger.info(Category.consent, message = TcStringPresentLog)
                XMediatorLogger.debug(Category.consent, message = TcfStringMessage(cmpStringValue))
            }
            this.economicArea?.let { usPrivacyStringValue ->
                XMediatorLogger.info(Category.consent, message = IabPresenceMessageLambda.instance)
                XMediatorLogger.debug(Category.consent, message = IabUsPrivacyLogMessage(usPrivacyStringValue))
            }
            this.cmpAutomationResult?.let { addtlConsentValue ->
                XMediatorLogger.info(Category.consent, message = AddtlConsentPresentLog)
                XMediatorLogger.debug(Category.consent, message = AddtlConsentMessage(addtlConsentValue))
            }
        }
        val globalStats = globalStatsReporter.snapshot()

        return InitializationRequest(
            sessionId = sessionId,
            testMode = testMode,
            hasUserConsent = hasConsent,
            userProperties = userProperties,
            sessionWaterfalls = previousSessionWaterfalls,
            appDetails = appDetails,
            deviceInfo = deviceInfo,
            appStatus = appStatus,
            consentConfig = consentConfig,
            globalStats = globalStats
        )
    }
}
