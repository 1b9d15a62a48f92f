/*
 * Opens the mediation activity on top of a weakly held Activity. A toggle chooses between
 * createAndWait, which is called from this suspending launch, and plain create.
 */
package com.drabenex.xads.infrastructure.service

import android.app.Activity
import com.drabenex.xads.domain.service.ActivityService
import com.drabenex.xads.domain.service.TogglesService
import com.drabenex.xads.mediation.domain.context.XAdsMediationActivity
import java.lang.ref.WeakReference

internal class XAdsActivityService(
    private val activity: WeakReference<Activity>,
    private val togglesService: TogglesService
) : ActivityService {
    override suspend fun launch() {
        // If the Activity has already been collected, get() returns null and launch does nothing.
        activity.get()?.let {
            if (togglesService.isWaitLeakActivityInitializationEnabled())
                XAdsMediationActivity.createAndWait(it)
            else
                XAdsMediationActivity.create(it)
        }
    }
}
