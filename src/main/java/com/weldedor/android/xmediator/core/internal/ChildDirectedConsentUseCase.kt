/*
 * Clears a device's ifa when the fetched consent marks it child-directed; otherwise the device is
 * returned as given.
 */
package com.weldedor.android.xmediator.core.internal

internal class ChildDirectedConsentUseCase constructor(
    consentRepository: ConsentRepository
) {

    private val consentSource: ConsentRepository = consentRepository

    suspend fun transition(deviceData: Device): Device {
        val consent = consentSource.fetchConfig()

        // A null flag counts as not child-directed, so the ifa is kept.
        return if (consent.consentInformation.isChildDirected == true) {
            deviceData.copy(ifa = "")
        } else {
            deviceData
        }
    }
}
