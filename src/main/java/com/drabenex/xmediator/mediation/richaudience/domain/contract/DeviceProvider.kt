/*
 * Lets implementations supply the request Device through a read-only property.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.contract

import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Device

interface DeviceProvider {
    val device: Device
}
