/*
 * Lists the possible outcomes of showing an ad; only FailedToShow carries data, which is the
 * adapter's show error.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError

internal sealed class ShowResult {
    object Showed : ShowResult()
    object Clicked : ShowResult()
    object NetworkImpression : ShowResult()
    object Dismissed : ShowResult()
    data class FailedToShow(val adapterShowError: AdapterShowError) : ShowResult()
}
