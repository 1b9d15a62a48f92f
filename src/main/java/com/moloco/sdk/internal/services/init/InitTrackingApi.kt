package com.moloco.sdk.internal.services.init

import com.moloco.sdk.internal.Result
import proto.Init.SDKInitResponse.Region

/**
 * Interface for the initialization tracking API.
 */
internal interface InitTrackingApi {
    /**
     * Tracks the initialization status of the SDK.
     *
     * @param initStatus The initialization status.
     * @param region The region whose tracking endpoint receives the status.
     */
    fun trackInitStatus(
        initStatus: Result<Unit, Int>,
        region: Region = DEFAULT_REGION
    )

    companion object {
        // Used when no region is given, so callers that omit it report to the US endpoint.
        val DEFAULT_REGION = Region.US
    }
}
