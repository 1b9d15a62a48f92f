package com.drabenex.xmediator.core.domain.cmp

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred

/**
 * A consent management platform the mediation drives: it updates the consent info, shows the
 * consent and privacy forms and tells whether ads may be requested.
 */
interface CMPProvider {
    val CMPName: String
    val CMPVersion: String

    /**
     * The activity is held weakly and may be gone by the time a form is shown.
     */
    suspend fun gatherConsentIfRequired(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Either<CMPError, Unit>

    /**
     * Does not suspend: it starts the update and returns a deferred the caller awaits, completing
     * with the error or Unit.
     */
    fun requestConsentInfoUpdate(
        activityWeakReference: WeakReference<Activity>,
        application: Application,
        params: CMPParams
    ): CompletableDeferred<Either<CMPError, Unit>>

    fun canRequestAds(activityWeakReference: WeakReference<Activity>, application: Application): Boolean

    suspend fun showPrivacyOptionsForm(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Either<CMPError, Unit>

    fun isPrivacyFormAvailable(context: Context): Boolean

    fun reset(context: Context)
}
