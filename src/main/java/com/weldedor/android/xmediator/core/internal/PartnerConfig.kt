/*
 * Holds one partner's setup as a value type: id, name, class name, params, optional bid slots per
 * key, init timeout, early-init flag and bidding mode. Equality, hash and string form all cover
 * these eight fields, so two separately built configs with the same contents compare equal.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot

internal class PartnerConfig(
    val id: String,
    val name: String,
    val className: String,
    val params: Map<String, Any>,
    val bidConfig: Map<String, List<BidSlot>>?,
    val initTimeout: Long,
    val earlyInit: Boolean,
    val mode: BiddingType,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PartnerConfig) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (className != other.className) return false
        // Maps compare entry by entry, so params built separately but holding the same pairs count
        // as equal.
        if (params != other.params) return false
        if (bidConfig != other.bidConfig) return false
        if (initTimeout != other.initTimeout) return false
        if (earlyInit != other.earlyInit) return false
        if (mode != other.mode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + className.hashCode()
        result = 31 * result + params.hashCode()
        // A null bidConfig hashes to 0, so two configs that both lack bid slots still hash alike,
        // as equals requires.
        result = 31 * result + (bidConfig?.hashCode() ?: 0)
        result = 31 * result + initTimeout.hashCode()
        // The flag adds 1 when true and 0 when false.
        result = 31 * result + (if (earlyInit) 1 else 0)
        result = 31 * result + mode.hashCode()
        return result
    }

    /**
     * The className property is printed under the label classname.
     */
    override fun toString(): String {
        return "PartnerConfig(id=$id, name=$name, classname=$className, params=$params, bidConfig=$bidConfig, initTimeout=$initTimeout, earlyInit=$earlyInit, mode=$mode)"
    }
}
