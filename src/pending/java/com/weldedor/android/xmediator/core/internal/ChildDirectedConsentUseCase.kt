package com.weldedor.android.xmediator.core.internal

internal class ChildDirectedConsentUseCase constructor(
    consentRepository: ConsentRepository
) : ChildDirectedClearProcessor {

    private val consentSource: ConsentStore = consentRepository

    override suspend fun transition(deviceData: DeviceInfo2): DeviceInfo2 {
        val consent = consentSource.fetchConfig()

        // Only an explicit true clears the device data; false or null passes it through unchanged.
        return if (consent.consentInformation.isChildDirected == true) {
            DeviceInfo2.clearedForChildDirected(deviceData)
        } else {
            deviceData
        }
    }
}
