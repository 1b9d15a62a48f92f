/*
 * Holds the outcome of a waterfall load: the instance states tried, the extra instances,
 * identifiers, configuration and the strategies used. Results compare by value through
 * hand-written equals and hashCode over all twelve fields. withExtraInstances copies a result with
 * a new extra list. The success lookups scan instances only, never extraInstances.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties

internal class LoadResult2(
    val waterfallId: String,
    val instances: List<InstanceState>,
    val extraInstances: List<InstanceState>,
    val lifecycleId: String,
    val extras: Map<String, Any>,
    val stats: Map<String, Any>,
    val customProperties: CustomProperties,
    val notifyParams: Map<String, Any>?,
    val adConfiguration: AdConfiguration,
    val viewabilityConfiguration: ViewabilityConfiguration?,
    val waterfallType: LoadStrategy,
    val extraInstanceType: LoadStrategy,
) {

    /**
     * Computed once at construction by findSuccessInstance; the constructor properties are set
     * before this initialiser runs, so instances is available here.
     */
    val hasSuccessInstance = findSuccessInstance() != null

    // 1-based position of the first successful instance in the waterfall
    val successInstanceIndex: Int? = instances.withIndex()
        .firstOrNull { it.value is InstanceState.SuccessState }
        ?.let { it.index + 1 }

    companion object {
        /**
         * Keeps every field of result except extraInstances, and always sets waterfallType to FAST
         * and extraInstanceType to BASIC, whatever the source result held.
         */
        fun withExtraInstances(
            result: LoadResult2,
            extraInstances: List<InstanceState>,
        ): LoadResult2 {
            return LoadResult2(
                result.waterfallId,
                result.instances,
                extraInstances,
                result.lifecycleId,
                result.extras,
                result.stats,
                result.customProperties,
                result.notifyParams,
                result.adConfiguration,
                result.viewabilityConfiguration,
                LoadStrategy.FAST,
                LoadStrategy.BASIC,
            )
        }
    }

    /**
     * Folds the fields in the same order that equals checks them, mostly by multiplying by 31 and
     * adding each field's hash; null optional fields add 0.
     */
    override fun hashCode(): Int {
        var hash = this.waterfallId.hashCode()
        hash = hash * 31 + this.instances.hashCode()
        hash = hash * 31 + this.extraInstances.hashCode()
        // lifecycleId goes through HashUtils.hashWithSeed with the running hash times 31 as the
        // seed, and extras on the next line is added without a further multiply.
        hash = HashUtils.hashWithSeed(this.lifecycleId, hash * 31, 31)
        hash += this.extras.hashCode()
        hash = hash * 31 + this.stats.hashCode()
        hash = hash * 31 + this.customProperties.hashCode()
        hash = hash * 31 + (this.notifyParams?.hashCode() ?: 0)
        hash = hash * 31 + this.adConfiguration.hashCode()
        hash = hash * 31 + (this.viewabilityConfiguration?.hashCode() ?: 0)
        hash = hash * 31 + this.waterfallType.hashCode()
        hash = hash * 31 + this.extraInstanceType.hashCode()
        return hash
    }

    /**
     * Returns the first SuccessState in waterfall order: for instances [non-success, A, B], where
     * A and B are successes, the result is A. Returns null when none succeeded.
     */
    fun findSuccessInstance(): InstanceState.SuccessState? =
        instances.filterIsInstance<InstanceState.SuccessState>().firstOrNull()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadResult2) return false

        // Fields compare with ==, so lists and maps match by content, and the first difference
        // ends the check.
        if (this.waterfallId != other.waterfallId) return false
        if (this.instances != other.instances) return false
        if (this.extraInstances != other.extraInstances) return false
        if (this.lifecycleId != other.lifecycleId) return false
        if (this.extras != other.extras) return false
        if (this.stats != other.stats) return false
        if (this.customProperties != other.customProperties) return false
        if (this.notifyParams != other.notifyParams) return false
        if (this.adConfiguration != other.adConfiguration) return false
        if (this.viewabilityConfiguration != other.viewabilityConfiguration) return false
        if (this.waterfallType != other.waterfallType) return false
        if (this.extraInstanceType != other.extraInstanceType) return false

        return true
    }

    override fun toString(): String = "InternalLoadResult(" +
        "waterfallId=$waterfallId, instances=$instances, " +
        "extraInstances=$extraInstances, " +
        "lifecycleId=$lifecycleId, extras=$extras, " +
        "stats=$stats, customProperties=$customProperties, " +
        "notifyParams=$notifyParams, adConfiguration=$adConfiguration, " +
        "viewabilityConfiguration=$viewabilityConfiguration, " +
        "waterfallType=$waterfallType, " +
        "extraInstanceType=$extraInstanceType)"
}
