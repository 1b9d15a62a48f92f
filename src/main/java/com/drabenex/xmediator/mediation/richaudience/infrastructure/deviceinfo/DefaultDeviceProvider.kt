/*
 * Assembles a new Device description on every read of device. It combines the window provider's
 * orientation and screen size with the carrier and user agent from their providers, and takes the
 * make, model and OS release from Build.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo

import android.os.Build

import com.drabenex.xmediator.mediation.richaudience.domain.contract.CarrierProvider
import com.drabenex.xmediator.mediation.richaudience.domain.contract.DeviceProvider
import com.drabenex.xmediator.mediation.richaudience.domain.contract.UserAgentProvider
import com.drabenex.xmediator.mediation.richaudience.domain.contract.WindowProvider
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Device

class DefaultDeviceProvider(
    private val userAgentProvider: UserAgentProvider,
    private val carrierProvider: CarrierProvider,
    private val windowProvider: WindowProvider,
) : DeviceProvider {

    /**
     * The window provider is invoked once per read. Inside run, orientation and the screen sizes
     * come from the returned WindowInfo, while the helper calls go to this class.
     */
    override val device get() = windowProvider.invoke().run {
        Device(
            carrier = carrier(),
            deviceMake = maker(),
            deviceModel = model(),
            deviceOSV = operatingSystemVersion(),
            orientation = orientation,
            screenHeight = screenHeight,
            screenWidth = screenWidth,
            userAgent = userAgent(),
        )
    }

    private fun carrier() = carrierProvider.invoke()
    private fun userAgent() = userAgentProvider.invoke()
    private fun model() = Build.MODEL
    private fun maker() = Build.MANUFACTURER
    private fun operatingSystemVersion() = Build.VERSION.RELEASE
}
