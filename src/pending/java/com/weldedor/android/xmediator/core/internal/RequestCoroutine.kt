/*
 * Builds a crash report request from session, app, device, consent, user and stats data held by
 * the sender. It then posts the request to the error reports API inside handleRequest.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.handleRequest

internal suspend fun CrashReportSender.requestCoroutine(request: CrashReport) = handleRequest {
    // The arguments are positional, so their order must match ReportRequest's constructor. Each
    // provider is read at call time, so the report reflects the current state.
    val reportRequest =
        ReportRequest(
            this.sessionParamsRepository.getSessionId(),
            AppDtoFactory.create(this.appDetails),
            AppExtrasDtoFactory.create(this.appDetails),
            AppStatusDto.from(this.appStatusProvider.get()),
            UserPropertiesMapper.toMap(this.userPropertiesService.getUserProperties()),
            this.isApiReportingEnabled,
            this.isNativeCrashTrackingEnabled,
            DeviceDto.from(this.deviceProvider.getDevice()),
            CrashReportDto.from(request),
            ConsentDto.from(this.consentRepository.getConsent()),
            StatsDto.from(this.globalStatsReporter.stats().summary()),
        )
    // Sends through the retrying path only when the toggle is on
    if (XMediatorToggles.isSendReportsRetryEnabled) {
        this.sendWithRetry { this.errorReportsApi.reportError(reportRequest) }
    } else {
        this.errorReportsApi.reportError(reportRequest)
    }
}
