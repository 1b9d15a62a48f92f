/*
 * Gson-mapped retry settings read from JSON keys, each copied unchanged into a RetryPolicy2
 * configuration.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class RetryLoadConfigurationDTO(
    @SerializedName(value = "initial_delay")
    private var initialDelay: Int = 0,
    @SerializedName(value = "multiplier")
    private var multiplier: Float = 0f,
    @SerializedName(value = "max_delay")
    private var maxDelay: Int = 0,
) {

    /**
     * Builds a new configuration on each call; the mutable private fields are read only here.
     */
    fun toRetryConfiguration(): RetryPolicy2.RetryConfiguration {
        return RetryPolicy2.RetryConfiguration(
            initialDelay = this.initialDelay,
            multiplier = this.multiplier,
            maxDelay = this.maxDelay
        )
    }
}
