/*
 * Holds one instance's identity and price as a data class whose hashCode and toString are written
 * out by hand.
 */
package com.drabenex.xmediator.core.api.entities

/**
 * Describes a mediation instance: its id, name, adapter classname and eCPM.
 */
public data class InstanceInformation(
    public val id: String,
    public val name: String,
    public val classname: String,
    public val ecpm: Float,
) {
    /**
     * Folds the four fields in declaration order with a multiplier of 31, so equal field values
     * always give equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + classname.hashCode()
        result = 31 * result + ecpm.hashCode()
        return result
    }

    override fun toString(): String =
        StringBuilder().append("InstanceInformation(id=").append(id).append(", name=")
            .append(name).append(", classname=").append(classname).append(", ecpm=")
            .append(ecpm).append(')').toString()
}
