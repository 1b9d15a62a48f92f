/*
 * Builds the Google ad request for one load and tags it with a request agent that
 * AdStringServiceDefault makes from the load params' mediation and partner names.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import com.drabenex.xmediator.mediation.google_ads.domain.entities.GoogleLoadParams
import com.drabenex.xmediator.mediation.google_ads.infrastructure.AdStringServiceDefault
import com.google.android.gms.ads.AdRequest
import java.lang.ref.WeakReference

/** Builds the Google request of one bid: tagged with the mediation, partner and format. */
class AdRequestResolver(
    private val adStringService: AdStringServiceDefault,
    private val params: GoogleLoadParams,
    val activity: WeakReference<Activity>,
) {
    /**
     * A new request is built on each call. For example, mediation "XM", a null partner and format
     * "BAN" give the agent "XM-BAN", because null names are dropped before joining with "-".
     */
    fun resolve(): AdRequest =
        AdRequest.Builder()
            .setRequestAgent(adStringService.requestAgent(params.mediationName, params.partnerName))
            .build()
}
