/*
 * Holds the buffer configuration that Gson fills from JSON, in placements, concurrency and retry
 * sections, and converts it into an AdBufferSnapshot. Equality, hashing and toString all use those
 * three sections.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class BufferConfigurationDto {

    /**
     * Gson sets these by reflection. If the JSON leaves one unset, reading it throws
     * UninitializedPropertyAccessException, so every method here needs all three present.
     */
    @SerializedName("placements")
    private lateinit var placementsConfigurationsDTO: List<PlacementConfigDto>

    @SerializedName("concurrency")
    private lateinit var concurrencyDto: ConcurrencyDto

    @SerializedName("retry")
    private lateinit var retryDTO: RetryDto

    /**
     * Placements are converted in list order, and an empty list gives a snapshot with no
     * placements.
     */
    fun toBufferConfiguration(): AdBufferSnapshot =
        AdBufferSnapshot(
            placementsConfigurationsDTO.map { it.toPlacementConfig() },
            concurrencyDto.toConcurrency(),
            retryDTO.toRetryConfig()
        )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BufferConfigurationDto) return false

        if (placementsConfigurationsDTO != other.placementsConfigurationsDTO)
            return false
        if (concurrencyDto != other.concurrencyDto) return false
        if (retryDTO != other.retryDTO) return false

        return true
    }

    /**
     * The three hashes are combined with multiplier 31 in the same order that equals compares
     * them, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = placementsConfigurationsDTO.hashCode()
        result = 31 * result + concurrencyDto.hashCode()
        result = 31 * result + retryDTO.hashCode()
        return result
    }

    override fun toString(): String =
        "BufferConfigurationDTO(" +
                "placementsConfigurationsDTO=$placementsConfigurationsDTO, " +
                "concurrencyDto=$concurrencyDto, " +
                "retryDTO=$retryDTO" +
                ")"
}
