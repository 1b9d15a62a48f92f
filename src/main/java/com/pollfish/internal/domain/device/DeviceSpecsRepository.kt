/*
 * Supplies device facts for requests: timestamp strings, the OS version number, an optional locale
 * and DeviceSpecs.
 */
package com.pollfish.internal.domain.device

import com.pollfish.internal.model.DeviceSpecs

internal interface DeviceSpecsRepository {
    fun getCurrentTimestamp(): String
    fun getCurrentUtcTimestamp(): String
    fun getOperatingSystemVersion(): Int
    fun getLocale(): String?
    fun retrieveDeviceSpecs(): DeviceSpecs
}
