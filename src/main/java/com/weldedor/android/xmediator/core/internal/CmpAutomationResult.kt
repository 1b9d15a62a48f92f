/*
 * Holds the outcome of an automated consent-gathering run: a status, plus the consent provider
 * name, its version and whether ads may be requested, all three nullable.
 */
package com.weldedor.android.xmediator.core.internal

internal data class CmpAutomationResult(
    val status: CmpStatus,
    val cmpProviderName: String?,
    val cmpProviderVersion: String?,
    val canRequestAds: Boolean?,
) {
    /**
     * Each status carries a fixed message and a numeric code from 1 to 5, and a when over the
     * sealed subtypes can be exhaustive.
     */
    sealed class CmpStatus(val message: String, val code: Int) {
        object Success : CmpStatus("Consent gathered successfully.", 1)
        object AlreadyGathered : CmpStatus("Consent already gathered on a previous session.", 2)
        object InvalidClassName : CmpStatus("Invalid classname.", 3)
        object UpdateFailed : CmpStatus("Failed to update consent requirements.", 4)
        object GatherFailed : CmpStatus("Failed to gather user consent.", 5)
    }

    /**
     * The no-argument form reports InvalidClassName with every other field null.
     */
    constructor(): this(
        status = CmpStatus.InvalidClassName,
        cmpProviderName = null,
        cmpProviderVersion = null,
        canRequestAds = null,
    )

    /**
     * status prints through the default object toString, because the CmpStatus objects don't
     * override it, so its message and code are not shown.
     */
    override fun toString() = "CMPAutomationResult(" +
        "status=$status, " +
        "cmpProviderName=$cmpProviderName, " +
        "cmpProviderVersion=$cmpProviderVersion, " +
        "canRequestAds=$canRequestAds" +
    ")"
}
