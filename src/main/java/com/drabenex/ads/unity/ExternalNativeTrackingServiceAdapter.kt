/*
 * Adds user-property support to the native tracking adapter. It serialises the property map to
 * JSON and passes that string to the Unity tracking service.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService
import com.drabenex.ads.core.space.domain.tracking.UserProperties
import com.drabenex.ads.unity.domain.JsonSerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class ExternalNativeTrackingServiceAdapter(
    private val jsonSerializer: JsonSerializer,
    private val unityTrackingService: ExternalUnityTrackingService
) : NativeTrackingServiceAdapter(unityTrackingService, jsonSerializer), ExternalTrackingService {

    override fun setUserProperties(properties: UserProperties) {
        // The work runs on the IO dispatcher in a new scope, so this method returns before the
        // properties are delivered, and nothing awaits the result.
        CoroutineScope(Dispatchers.IO).async {
            unityTrackingService.setUserProperties(
                jsonSerializer.toJson(src = properties.properties)
            )
        }
    }
}
