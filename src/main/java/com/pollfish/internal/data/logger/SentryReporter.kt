/*
 * Turns a Result.Error into an error report and posts it as JSON through ApiService.reportError.
 * report reads framework info and device specs at the time of each call. buildReport then
 * assembles a Report from small builder methods, each filling one section and using "unknown" for
 * several missing values. The params section is computed once from SdkConfiguration at
 * construction and shared by every report. Grouped errors are flattened recursively into one
 * stack-trace text.
 */
package com.pollfish.internal.data.logger

import com.pollfish.internal.core.Result
import com.pollfish.internal.core.logger.App
import com.pollfish.internal.core.logger.Device
import com.pollfish.internal.core.logger.Environment
import com.pollfish.internal.core.logger.ExceptionValue
import com.pollfish.internal.core.logger.OperatingSystem
import com.pollfish.internal.core.logger.Params
import com.pollfish.internal.core.logger.Report
import com.pollfish.internal.core.logger.Reporter
import com.pollfish.internal.core.logger.Tags
import com.pollfish.internal.core.logger.User
import com.pollfish.internal.data.api.ApiService
import com.pollfish.internal.data.api.schema.ReportSchema
import com.pollfish.internal.domain.advertising.AdvertisingRepository
import com.pollfish.internal.domain.device.DeviceSpecsRepository
import com.pollfish.internal.domain.framework.FrameworkInfoRepository
import com.pollfish.internal.model.DeviceSpecs
import com.pollfish.internal.model.FrameworkInfo
import com.pollfish.internal.model.SdkConfiguration
import java.io.PrintWriter
import java.io.StringWriter

internal class SentryReporter(
    private val sdkConfiguration: SdkConfiguration,
    private val environment: Environment,
    private val deviceSpecsRepository: DeviceSpecsRepository,
    private val frameworkInfoRepository: FrameworkInfoRepository,
    private val advertisingRepository: AdvertisingRepository,
    private val apiService: ApiService,
) : Reporter {

    /**
     * Read once at construction and reused for every report; the sixth argument passes the inverse
     * of isOverlay.
     */
    private val params = Params(
        sdkConfiguration.releaseMode,
        sdkConfiguration.rewardedMode,
        sdkConfiguration.offerwallMode,
        sdkConfiguration.indicatorPosition,
        sdkConfiguration.indicatorPadding,
        !sdkConfiguration.isOverlay,
        sdkConfiguration.platform
    )

    override fun report(type: Report.Type, message: String, error: Result.Error?) {
        // A null error means nothing is sent, so a message on its own never produces a report.
        error?.let {
            val report = buildReport(
                message,
                type,
                frameworkInfoRepository.retrieveFrameworkInfo(),
                deviceSpecsRepository.retrieveDeviceSpecs(),
                it
            )
            val json = ReportSchema(report).toJsonObject().toString()
            apiService.reportError(json)
        }
    }

    /**
     * Combines the passed framework info and device specs with the precomputed params and a
     * timestamp read fresh from the device specs repository.
     */
    private fun buildReport(
        message: String,
        type: Report.Type,
        frameworkInfo: FrameworkInfo,
        deviceSpecs: DeviceSpecs,
        error: Result.Error,
    ) = Report(
        culprit = buildCulprit(error),
        message = message,
        environment = environment,
        type = type,
        platform = frameworkInfo.sdkName,
        release = frameworkInfo.sdkVersionName,
        timestamp = deviceSpecsRepository.getCurrentUtcTimestamp(),
        contexts = buildDeviceReport(deviceSpecs),
        os = buildOsReport(deviceSpecs),
        app = buildAppReport(deviceSpecs),
        params = params,
        exception = ExceptionValue(stacktrace = buildExceptionValue(error)),
        tags = buildTagsReport(frameworkInfo),
        user = buildUserReport()
    )

    private fun buildCulprit(error: Result.Error): String {
        return try {
            val stackTraceElement = error.exception.stackTrace[3]
            "${stackTraceElement.fileName}:${stackTraceElement.lineNumber}:${stackTraceElement.methodName}"
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * username is always the literal "{{auto}}"; only id depends on the advertising lookup.
     */
    private fun buildUserReport(): User = User(
        id = when (val result = advertisingRepository.retrieveAdvertisingId()) {
            is Result.Success -> {
                // A successful result whose data is null falls back to "unknown", as does any
                // result that is not a success.
                result.data as String? ?: "unknown"
            }

            else -> {
                "unknown"
            }
        },
        username = "{{auto}}"
    )

    private fun buildDeviceReport(deviceSpecs: DeviceSpecs) = Device(
        name = deviceSpecs.deviceDescription,
        model = deviceSpecs.board ?: "unknown",
        manufacturer = deviceSpecs.manufacturer,
        arch = deviceSpecs.architecture ?: "unknown",
        orientation = deviceSpecs.orientation,
        simulator = deviceSpecs.emulator
    )

    private fun buildOsReport(deviceSpecs: DeviceSpecs) = OperatingSystem(
        name = "Android",
        version = deviceSpecs.osVersion.toString()
    )

    /**
     * Each missing app field is reported as "unknown" instead of being left null.
     */
    private fun buildAppReport(deviceSpecs: DeviceSpecs) = App(
        name = deviceSpecs.appName ?: "unknown",
        identifier = deviceSpecs.appID ?: "unknown",
        version = deviceSpecs.appVersion ?: "unknown",
        build = deviceSpecs.appBuild ?: "unknown"
    )

    /**
     * Tags carry the API key from the configuration, and the version number is sent as text, so
     * sdkVersion 109 becomes "109".
     */
    private fun buildTagsReport(frameworkInfo: FrameworkInfo) = Tags(
        apiKey = sdkConfiguration.apiKey,
        sdkVersion = frameworkInfo.sdkVersion.toString(),
        flavour = frameworkInfo.flavour
    )

    /**
     * Recurses through GroupError members, so nested groups are flattened depth-first into one
     * text in list order. An empty group yields an empty string.
     */
    private fun buildExceptionValue(error: Result.Error): String {
        val exceptionBuilder = StringBuilder()
        if (error is Result.Error.GroupError) {
            for (result in error.errors) {
                exceptionBuilder.append(buildExceptionValue(result))
            }
        } else {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            error.exception.printStackTrace(pw)
            val sStackTrace = sw.toString()
            exceptionBuilder.append(sStackTrace.replace("\t", " "))
            // Adding a newline after each leaf's trace keeps the traces of neighbouring group
            // members apart.
            exceptionBuilder.append("\n")
        }
        return exceptionBuilder.toString()
    }
}
