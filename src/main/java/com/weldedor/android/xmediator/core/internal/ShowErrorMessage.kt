package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * Builds the log text for a show error, choosing wording by ShowError case and naming the ad type
 * by its long name. ShowFailed skips a blank prefix and adds adapter code and error name only when
 * present. For example, prefix "P: ", code 3 and no name give "P: <longName> show failed. Adapter
 * code 3." AlreadyUsed and NoLongerAvailable insert the prefix between spaces even when it is
 * blank. NotRequested and Loading ignore it.
 */
internal class ShowErrorMessage(
    private val showError: ShowError,
    private val network: PlacementAdController,
    private val prefix: String
) : () -> String {
    override fun invoke(): String {
        return when (val error = showError) {
            is ShowError.ShowFailed -> buildString {
                if (prefix.isNotBlank()) {
                    append(prefix)
                }
                append("${network.adType.longName} show failed.")
                error.adapterCode?.let { append(" Adapter code $it.") }
                error.errorName?.let { append(" Adapter error name $it.") }
            }
            is ShowError.NotRequested ->
                "Cannot perform show. ${network.adType.longName} not requested."
            is ShowError.Loading ->
                "Cannot perform show. ${network.adType.longName} is loading."
            ShowError.AlreadyUsed ->
                "Cannot perform show. $prefix ${network.adType.longName} already used."
            ShowError.NoLongerAvailable ->
                "Cannot show failed. $prefix ${network.adType.longName} no longer available."
        }
    }
}
