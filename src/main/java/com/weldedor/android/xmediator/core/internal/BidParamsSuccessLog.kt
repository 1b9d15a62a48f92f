/*
 * Supplies a log message for a successful bid params fetch, prefixed with the request uuid and the
 * placement id and name.
 */
package com.weldedor.android.xmediator.core.internal

internal class BidParamsSuccessLog(
    private val request: AdInstance,
    private val placementInfo: PartnerConfig
) : () -> String {
    override fun invoke(): String =
        buildString {
            append("(${request.uuid}) (pid:${placementInfo.id}) ")
            append(placementInfo.name)
            append(": Success getting bid params")
        }
}
