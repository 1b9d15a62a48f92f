/*
 * Turns a placement into an adapter request by handing its id and ad type, with the application,
 * activity reference and uuid, to CoreServiceLocator.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference

internal object AdFactory {
    suspend fun create(
        placement: PlacementInfo,
        uuid: String,
        application: Application,
        weakReference: WeakReference<Activity>
    ) = CoreServiceLocator.createAdapterRequest(
        placement.placementId,
        placement.adType,
        application,
        weakReference,
        uuid
    )
}
