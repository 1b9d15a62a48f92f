/*
 * Holds one placement's settings as Gson reads them from JSON and turns them into the domain
 * PlacementConfiguration. Equality, hashing and the log string all cover the same five fields.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.gson.annotations.SerializedName

internal class PlacementConfigDto {
    /**
     * Gson fills lateinit fields by reflection, so reading one whose key was missing from the JSON
     * throws UninitializedPropertyAccessException.
     */
    @SerializedName("id")
    private lateinit var placementId: String

    @SerializedName("ad_type")
    private lateinit var adType: String

    /**
     * The class has a no-argument constructor, so Gson runs these initializers and an absent key
     * keeps false or 0.
     */
    @SerializedName("lazy_load")
    private var lazyLoad: Boolean = false

    @SerializedName("buffer_size")
    private var bufferSize: Int = 0

    @SerializedName("priority")
    private var priority: Int = 0

    /**
     * Wraps the ad type and id in a PlacementInfo, then passes the three flags through unchanged.
     */
    fun toPlacementConfig(): PlacementConfiguration {
        val type = AdType.fromValue(adType)
        val placement = PlacementInfo(type, placementId)
        return PlacementConfiguration(placement, lazyLoad, bufferSize, priority)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlacementConfigDto) return false

        if (placementId != other.placementId) return false
        if (adType != other.adType) return false
        if (lazyLoad != other.lazyLoad) return false
        if (bufferSize != other.bufferSize) return false
        if (priority != other.priority) return false

        return true
    }

    /**
     * Mixes the same fields that equals compares, using the usual multiply-by-31 steps, so equal
     * DTOs always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = placementId.hashCode()
        result = 31 * result + adType.hashCode()
        result = 31 * result + (if (lazyLoad) 1 else 0)
        result = 31 * result + bufferSize
        result = 31 * result + priority
        return result
    }

    override fun toString(): String =
        LogBuilder.create("PlacementConfigurationDTO(id=")
            .append(placementId)
            .append(", adType=")
            .append(adType)
            .append(", isLazyLoad=")
            .append(lazyLoad)
            .append(", bufferSize=")
            .append(bufferSize)
            .append(", priority=")
            .append(priority)
            .append(')')
            .toString()
}
