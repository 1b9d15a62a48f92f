/*
 * Loads a banner adapter of one fixed size through a network wrapper, wrapping a successful
 * adapter in TrackedBannerAdapter and passing any load error back unchanged.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import java.lang.ref.WeakReference

internal class BannerLoader(private val bannerSize: Banner.Size) : AdapterLoader2 {
    override suspend fun loadAdapter(
        networkWrapper: NetworkAdapterLoader,
        placementConfig: RecordEntity,
        application: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, Loadable> {
        // Only the placement's params go to the wrapper; on Error the same error value is put back
        // into an Either with error(), and on Success the adapter is wrapped before success().
        return when (val result = networkWrapper.createBannerAdapter(bannerSize, placementConfig.params, application, activityRef)) {
            is Either.Error -> result.error.error()
            is Either.Success -> TrackedBannerAdapter(result.value).success()
        }
    }
}
