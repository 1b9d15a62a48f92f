package com.weldedor.android.xmediator.core.internal

/**
 * A child-directed user's device is sent without its advertising id.
 */
internal class ChildDirectedClearProcessor(private val consentRepository: ConsentRepository2) {
    /**
     * Only an explicit true clears the field. False or null sends the ifa unchanged.
     */
    fun process(device: Device): Device =
        if (consentRepository.getConsentInformation().isChildDirected == true) device.copy(ifa = "") else device
}
