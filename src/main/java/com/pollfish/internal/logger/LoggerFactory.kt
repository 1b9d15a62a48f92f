/*
 * Builds PollfishLogger instances that send every level to the console reporter, and error,
 * warning and fatal reports to the remote reporter as well. inject stores its dependencies in
 * lateinit fields. provideLogger reads those fields when it builds the remote reporter, so inject
 * must run first. Otherwise that read throws UninitializedPropertyAccessException.
 */
package com.pollfish.internal.logger

import com.pollfish.internal.core.logger.ConsoleReporter
import com.pollfish.internal.core.logger.Environment
import com.pollfish.internal.core.logger.PollfishLogger
import com.pollfish.internal.core.logger.Reporter
import com.pollfish.internal.data.api.ApiService
import com.pollfish.internal.data.logger.SentryReporter
import com.pollfish.internal.domain.advertising.AdvertisingRepository
import com.pollfish.internal.domain.device.DeviceSpecsRepository
import com.pollfish.internal.domain.framework.FrameworkInfoRepository
import com.pollfish.internal.model.SdkConfiguration

/**
 * The logger factory component
 */
internal object LoggerFactory {

    /**
     * These fields are set only by inject. A later inject call replaces them for loggers built
     * afterwards, while loggers built earlier keep the reporters they were given.
     */
    private lateinit var sdkConfiguration: SdkConfiguration
    private lateinit var frameworkInfoRepository: FrameworkInfoRepository
    private lateinit var deviceSpecsRepository: DeviceSpecsRepository
    private lateinit var advertisingRepository: AdvertisingRepository
    private lateinit var apiService: ApiService

    /** Dependency Injection. **/

    fun inject(
        sdkConfiguration: SdkConfiguration,
        frameworkInfoRepository: FrameworkInfoRepository,
        deviceSpecsRepository: DeviceSpecsRepository,
        advertisingRepository: AdvertisingRepository,
        apiService: ApiService
    ) {
        this.sdkConfiguration = sdkConfiguration
        this.frameworkInfoRepository = frameworkInfoRepository
        this.deviceSpecsRepository = deviceSpecsRepository
        this.advertisingRepository = advertisingRepository
        this.apiService = apiService
    }

    private fun provideLocalReporter(): Reporter = ConsoleReporter()

    /**
     * The remote reporter is built with Environment.current(): DEVELOPMENT in a debug build of the
     * SDK, PRODUCTION otherwise.
     */
    private fun provideRemoteReporter(): Reporter = SentryReporter(
        sdkConfiguration = sdkConfiguration,
        environment = Environment.current(),
        deviceSpecsRepository = deviceSpecsRepository,
        frameworkInfoRepository = frameworkInfoRepository,
        advertisingRepository = advertisingRepository,
        apiService = apiService
    )

    /**
     * Nothing is cached. Two calls give two loggers, each with its own new console and remote
     * reporter instances.
     */
    fun provideLogger(): PollfishLogger {
        return PollfishLoggerImpl(
            localReporter = provideLocalReporter(),
            remoteReporter = provideRemoteReporter()
        )
    }
}
