/*
 * Supplies fixed SDK identity values. retrieveFrameworkInfo packs them into a FrameworkInfo,
 * reusing the sdkVersion and flavour properties so the object always matches what those properties
 * report.
 */
package com.pollfish.internal.data.framework

import com.pollfish.internal.domain.framework.FrameworkInfoRepository
import com.pollfish.internal.model.FrameworkInfo

internal class FrameworkInfoRepositoryImpl : FrameworkInfoRepository {

    override val sdkVersion: Int
        get() = 109
    override val flavour: String = "googleplay"

    override fun retrieveFrameworkInfo() = FrameworkInfo(
        sdkName = "pollfish-android",
        sdkVersion = sdkVersion,
        sdkVersionName = "6.1.4",
        flavour = flavour
    )
}
