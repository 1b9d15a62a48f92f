/*
 * Adapts Google's User Messaging Platform consent SDK to the CMPProvider contract. The suspending
 * form methods turn UMP's callback APIs into Either results through wrapCallback on the main
 * dispatcher. requestConsentInfoUpdate instead returns a CompletableDeferred that UMP's success or
 * failure listener completes later. Every activity-bound method first resolves the weak reference
 * and yields ShowPrivacyFormFailed with ACTIVITY_NOT_FOUND_CODE if the activity is gone. The
 * status queries and reset use the ConsentInformation that UMP returns for the given application
 * or context.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.cmp.CMPProvider
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

import java.lang.ref.WeakReference

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers

class XMediatorGoogleUMPCMPProvider : CMPProvider {

    override val CMPName: String
        get() = CMP_NAME
    /**
     * The version string is fixed here rather than read from the SDK at runtime.
     */
    override val CMPVersion: String
        get() = "22.6.0.1"

    /**
     * Adding Dispatchers.Main to the caller's context makes the UMP call run on the main thread
     * while the caller suspends until the callback fires. UMP shows the form only when its stored
     * consent state says one is needed, so a form error or null comes back either way.
     */
    override suspend fun gatherConsentIfRequired(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Either<CMPError, Unit> = activityWeakReference.get()?.let { activity ->
        wrapCallback(coroutineContext + Dispatchers.Main) { callback ->
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                callback(handleFormResult(formError))
            }
        }
    } ?: error(CMPError.ShowPrivacyFormFailed(ACTIVITY_NOT_FOUND_CODE, ACTIVITY_NOT_FOUND))

    override fun requestConsentInfoUpdate(
        activityWeakReference: WeakReference<Activity>,
        application: Application,
        params: CMPParams
    ): CompletableDeferred<Either<CMPError, Unit>> {
        val result = CompletableDeferred<Either<CMPError, Unit>>()
        activityWeakReference.get()?.let { activity ->
            val consentInformation =
                UserMessagingPlatform.getConsentInformation(application)
            val builder = ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(params.isChildDirected)
            // Debug settings exist only when a debug geography is supplied. Otherwise null is
            // passed to the builder below and UMP uses the real location. Any geography other than
            // EEA or NotEEA maps to DEBUG_GEOGRAPHY_DISABLED, and forced testing is always on when
            // settings are built.
            val debugSettings = params.cmpDebugSettings?.cmpDebugGeography?.let { debugGeography ->
                ConsentDebugSettings.Builder(application)
                    .setDebugGeography(
                        when (debugGeography) {
                            CMPDebugGeography.EEA -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                            CMPDebugGeography.NotEEA -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA
                            else -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                        }
                    )
                    .setForceTesting(true)
                    .build()
            }
            val requestParameters = builder
                .setConsentDebugSettings(debugSettings)
                .build()

            // The two listeners are the only places that complete the deferred on this path, one
            // with success and one with RequirementsUpdateFailed.
            consentInformation.requestConsentInfoUpdate(
                activity,
                requestParameters,
                { completeWithSuccess(result) },
                { formError -> handleRequirementsUpdateError(result, formError) }
            )
        } ?: result.complete(
            error(CMPError.ShowPrivacyFormFailed(ACTIVITY_NOT_FOUND_CODE, ACTIVITY_NOT_FOUND))
        )
        // The deferred may still be incomplete here. Callers await it to learn the outcome of the
        // update.
        return result
    }

    /**
     * This reads UMP's stored consent state, so it reflects the most recent consent info update.
     */
    override fun canRequestAds(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Boolean = UserMessagingPlatform.getConsentInformation(application).canRequestAds()

    override suspend fun showPrivacyOptionsForm(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Either<CMPError, Unit> = activityWeakReference.get()?.let { activity ->
        wrapCallback(coroutineContext + Dispatchers.Main) { callback ->
            UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
                callback(handleFormResult(formError))
            }
        }
    } ?: run {
        error(CMPError.ShowPrivacyFormFailed(ACTIVITY_NOT_FOUND_CODE, ACTIVITY_NOT_FOUND))
    }

    /**
     * This is true only for REQUIRED. NOT_REQUIRED and UNKNOWN both give false.
     */
    override fun isPrivacyFormAvailable(context: Context): Boolean = UserMessagingPlatform.getConsentInformation(context)
        .privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    override fun reset(context: Context) {
        // This clears UMP's stored consent state, so the next info update and form start from no
        // prior consent.
        UserMessagingPlatform.getConsentInformation(context).reset()
    }

    // A null form error means the form finished without problems.
    private fun handleFormResult(formError: FormError?): Either<CMPError, Unit> =
        formError?.let {
            error(CMPError.ShowPrivacyFormFailed(it.errorCode, it.message))
        } ?: success(Unit)

    /**
     * Update failures are reported as RequirementsUpdateFailed so callers can tell them apart from
     * form display failures.
     */
    private fun handleRequirementsUpdateError(
        result: CompletableDeferred<Either<CMPError, Unit>>,
        formError: FormError
    ) {
        result.complete(
            error(
                CMPError.RequirementsUpdateFailed(formError.errorCode, formError.message)
            )
        )
    }

    companion object {
        const val CMP_NAME = "UMP"
        /**
         * gatherConsentIfRequired, requestConsentInfoUpdate and showPrivacyOptionsForm all share
         * this code and message when the weak reference has been cleared.
         */
        const val ACTIVITY_NOT_FOUND_CODE = 999
        const val ACTIVITY_NOT_FOUND = "Activity not found."

        private fun completeWithSuccess(deferred: CompletableDeferred<Either<CMPError, Unit>>) {
            deferred.complete(success(Unit))
        }
    }
}
