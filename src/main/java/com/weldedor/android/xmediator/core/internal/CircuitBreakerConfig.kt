package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * Holds circuit-breaker settings that Gson fills from snake_case JSON keys, since the setters are
 * private. Equality and hashing combine all three fields. errorCodes is lateinit, so if Gson never
 * sets error_codes, reading it throws. That makes toString, equals and hashCode fail on such an
 * instance.
 */
class CircuitBreakerConfig {
    @SerializedName("open_circuit_time")
    var openCircuitTime: Long = 0
        private set

    @SerializedName("error_codes")
    lateinit var errorCodes: List<Int>
        private set

    @SerializedName("error_count_threshold")
    var errorCountThreshold: Int = 0
        private set

    override fun toString(): String = "CircuitBreakerConfigurationDTO(" +
        "openCircuitTime=$openCircuitTime, errorCodes=$errorCodes, errorCountThreshold=$errorCountThreshold)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CircuitBreakerConfig) return false
        return openCircuitTime == other.openCircuitTime &&
            errorCodes == other.errorCodes &&
            errorCountThreshold == other.errorCountThreshold
    }

    override fun hashCode(): Int {
        var result = openCircuitTime.hashCode() * 31
        result = (result + errorCodes.hashCode()) * 31
        return result + errorCountThreshold.hashCode()
    }
}
