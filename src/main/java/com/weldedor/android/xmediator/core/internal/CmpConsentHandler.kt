/*
 * Runs the consent flow against a loaded CMP provider and stores the outcome in the consent
 * repository. requestConsentUpdate loads the provider; with none it stores a default
 * CmpAutomationResult. Otherwise it bundles the activity, application, provider and consent info
 * into a context and starts an info update. If ads can already be requested, the status is
 * AlreadyGathered. Otherwise it awaits the update result and then gathers consent, reporting
 * UpdateFailed, GatherFailed or Success. Each path that returns normally makes exactly one
 * updateConsentSettings call.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.cmp.CMPProvider
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.internal.CmpAutomationResult.CmpStatus
import kotlinx.coroutines.CompletableDeferred
import java.lang.ref.WeakReference

internal class CmpConsentHandler(
    private val cmpProviderFactory: CmpProviderLoader,
    private val consentRepository: ConsentRepository2,
) {
    /**
     * Carries the inputs of one consent run, so the private steps can be extension functions
     * reading them directly. Equality compares the WeakReference object itself, not the activity
     * it points to.
     */
    private class CMPProviderContext(
        val activityWeakReference: WeakReference<Activity>,
        val application: Application,
        val cmpProvider: CMPProvider,
        val consentInformation: ConsentInformation,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CMPProviderContext) return false

            if (activityWeakReference != other.activityWeakReference) return false
            if (application != other.application) return false
            if (cmpProvider != other.cmpProvider) return false
            if (consentInformation != other.consentInformation) return false

            return true
        }

        /**
         * Combines the same four fields that equals compares, so equal contexts get equal hashes.
         */
        override fun hashCode(): Int {
            var result = activityWeakReference.hashCode()
            result = 31 * result + application.hashCode()
            result = 31 * result + cmpProvider.hashCode()
            result = 31 * result + consentInformation.hashCode()
            return result
        }

        override fun toString(): String {
            return "CMPProviderContext(activityWeakReference=$activityWeakReference, application=$application, cmpProvider=$cmpProvider, consentInformation=$consentInformation)"
        }
    }

    /**
     * Suspends until the whole flow, including any consent form the provider shows, has stored its
     * result.
     */
    suspend fun requestConsentUpdate(activityReference: WeakReference<Activity>, application: Application, consentInformation: ConsentInformation) {
        val cmpProvider = cmpProviderFactory.loadCmpProvider()
        if (cmpProvider == null) {
            // The logged status is InvalidClassName, but the stored result is built from
            // CmpAutomationResult's defaults, so no provider name or version is recorded.
            XMediatorLogger.info(Category.cmp) { "Consent status: ${CmpStatus.InvalidClassName.message}" }
            consentRepository.updateConsentSettings(CmpAutomationResult())
            return
        }
        CMPProviderContext(
            activityWeakReference = activityReference,
            application = application,
            cmpProvider = cmpProvider,
            consentInformation = consentInformation
        ).also {
            XMediatorLogger.info(Category.cmp) { "Requesting consent info update" }
            it.requestConsentInfoUpdate()
        }
    }

    private suspend fun CMPProviderContext.requestConsentInfoUpdate() {
        // The update is started and its deferred kept before canRequestAds is checked. If that
        // check is already true, the deferred is never awaited.
        val asyncCheck = cmpProvider.requestConsentInfoUpdate(
            activityWeakReference = activityWeakReference,
            application = application,
            params = CMPParams(
                isChildDirected = consentInformation.isChildDirected ?: false,
                cmpDebugSettings = consentInformation.cmpDebugSettings
            )
        )
        if (cmpProvider.canRequestAds(activityWeakReference, application))
            reportConsentStatus(CmpStatus.AlreadyGathered)
        else awaitConsent(asyncCheck)
    }

    private suspend fun CMPProviderContext.awaitConsent(
        asyncCheck: CompletableDeferred<Either<CMPError, Unit>>
    ) {
        // Suspends until the provider completes the deferred. An error stops the flow here, and
        // consent is never gathered.
        when (val resolution = asyncCheck.await()) {
            is Either.Error -> {
                XMediatorLogger.error(Category.cmp) { "Consent error: ${resolution.error.message}" }
                reportConsentStatus(CmpStatus.UpdateFailed)
            }
            is Either.Success -> {
                gatherConsent()
            }
        }
    }

    private suspend fun CMPProviderContext.gatherConsent() {
        XMediatorLogger.info(Category.cmp) { "Gathering consent if required" }
        // Runs only after a successful info update. Its own error is reported as GatherFailed,
        // which keeps it apart from an update failure.
        when (val resolution = cmpProvider.gatherConsentIfRequired(activityWeakReference, application)) {
            is Either.Error -> {
                XMediatorLogger.error(Category.cmp) { "Consent error: ${resolution.error.message}" }
                reportConsentStatus(CmpStatus.GatherFailed)
            }
            is Either.Success -> {
                reportConsentStatus(CmpStatus.Success)
            }
        }
    }

    /**
     * Every non-null-provider path ends here, storing the status with the provider's name and
     * version.
     */
    private suspend fun CMPProviderContext.reportConsentStatus(status: CmpStatus) {
        XMediatorLogger.info(Category.cmp) { "Consent status: ${status.message}" }
        consentRepository.updateConsentSettings(
            CmpAutomationResult(
                status = status,
                cmpProviderName = cmpProvider.CMPName,
                cmpProviderVersion = cmpProvider.CMPVersion,
                canRequestAds = cmpProvider.canRequestAds(activityWeakReference, application)
            )
        )
    }
}
