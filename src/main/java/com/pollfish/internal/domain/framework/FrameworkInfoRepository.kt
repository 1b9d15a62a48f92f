/*
 * Exposes the SDK's version and flavour, and builds a FrameworkInfo.
 */
package com.pollfish.internal.domain.framework

import com.pollfish.internal.model.FrameworkInfo

internal interface FrameworkInfoRepository {
    val sdkVersion: Int
    val flavour: String
    fun retrieveFrameworkInfo(): FrameworkInfo
}
