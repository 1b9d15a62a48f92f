/*
 * Holds the consent values read from a CMP and gives value-based equality, hashing and a readable
 * toString over all four fields. Two instances with the same values therefore compare equal and
 * hash alike.
 */
package com.weldedor.android.xmediator.core.internal

internal class CmpConsent(
    val gdprApplies: Int?,
    val tcString: String?,
    val usPrivacyString: String?,
    val acString: String?,
) {
    override fun toString(): String =
        "CMPConsent(gdprApplies=$gdprApplies, tcString=$tcString, usPrivacyString=$usPrivacyString, acString=$acString)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CmpConsent) return false

        if (gdprApplies != other.gdprApplies) return false
        if (tcString != other.tcString) return false
        if (usPrivacyString != other.usPrivacyString) return false
        if (acString != other.acString) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash combination, where a null field counts as 0; four null
        // fields give a hash of 0.
        var result = gdprApplies?.hashCode() ?: 0
        result = 31 * result + (tcString?.hashCode() ?: 0)
        result = 31 * result + (usPrivacyString?.hashCode() ?: 0)
        result = 31 * result + (acString?.hashCode() ?: 0)
        return result
    }
}
