/*
 * Hand-wired container for the domain layer: inject stores the repositories, endpoint, logger and
 * handler in lateinit fields, and provideInteractor assembles the full use-case graph from them.
 * Every provider builds new instances on each call, with no caching, so a use case reached through
 * two branches ends up as two separate objects. inject must run before provideInteractor;
 * otherwise the first read of an unset field throws UninitializedPropertyAccessException. Calling
 * inject again changes what later graphs use but leaves interactors already built untouched.
 */
package com.pollfish.internal.domain.usecase

import com.pollfish.internal.core.logger.PollfishLogger
import com.pollfish.internal.domain.Interactor
import com.pollfish.internal.domain.ReportErrorUseCase
import com.pollfish.internal.domain.StartFlowUseCase
import com.pollfish.internal.domain.advertising.AdvertisingRepository
import com.pollfish.internal.domain.advertising.RetrieveAdvertisingInfoUseCase
import com.pollfish.internal.domain.assets.AssetRepository
import com.pollfish.internal.domain.assets.CleanInvalidAssetsUseCase
import com.pollfish.internal.domain.assets.ClearLocalCacheUseCase
import com.pollfish.internal.domain.assets.DownloadAssetsUseCase
import com.pollfish.internal.domain.assets.SaveContentPageUseCase
import com.pollfish.internal.domain.base.RetrieveBaseParamsUseCase
import com.pollfish.internal.domain.configuration.FetchPollfishOverlayParamsUseCase
import com.pollfish.internal.domain.configuration.PollfishConfigurationRepository
import com.pollfish.internal.domain.configuration.RetrievePollfishConfigurationRequestParamsUseCase
import com.pollfish.internal.domain.device.DeviceSpecsRepository
import com.pollfish.internal.domain.device.RetrieveDeviceInfoUseCase
import com.pollfish.internal.domain.device.RetrieveDeviceSpecsUseCase
import com.pollfish.internal.domain.endpoint.Endpoint
import com.pollfish.internal.domain.endpoint.SendToServerUseCase
import com.pollfish.internal.domain.framework.FrameworkInfoRepository
import com.pollfish.internal.domain.framework.RetrieveFrameworkInfoUseCase

internal object UseCaseFactory {

    /**
     * Only assigns the fields that the providers read later; it builds nothing and checks nothing.
     */
    fun inject(
        pollfishConfigurationRepository: PollfishConfigurationRepository,
        assetRepository: AssetRepository,
        advertisingRepository: AdvertisingRepository,
        deviceSpecsRepository: DeviceSpecsRepository,
        frameworkInfoRepository: FrameworkInfoRepository,
        endpoint: Endpoint,
        logger: PollfishLogger,
        useCaseHandler: UseCaseHandler
    ) {
        this.pollfishConfigurationRepository = pollfishConfigurationRepository
        this.assetRepository = assetRepository
        this.advertisingRepository = advertisingRepository
        this.deviceSpecsRepository = deviceSpecsRepository
        this.frameworkInfoRepository = frameworkInfoRepository
        this.endpoint = endpoint
        this.logger = logger
        this.useCaseHandler = useCaseHandler
    }

    /**
     * Builds the whole tree on each call: StartFlowUseCase pulls in overlay-params fetching, asset
     * download, content saving and cache clearing, while SendToServerUseCase and
     * ReportErrorUseCase are built alongside; calling it twice yields two independent graphs.
     */
    fun provideInteractor() = Interactor(
        startFlowUseCase = provideStartFlowUseCase(),
        sendToServerUseCase = provideSendToServerUseCase(),
        reportErrorUseCase = provideReportErrorUseCase()
    )

    /**
     * Each argument is a fresh instance from its own provider, all sharing the repositories set by
     * inject.
     */
    private fun provideFetchPollfishConfigurationUseCase(): FetchPollfishOverlayParamsUseCase = FetchPollfishOverlayParamsUseCase(
        pollfishConfigurationRepository = pollfishConfigurationRepository,
        retrieveDeviceInfoUseCase = provideRetrieveDeviceInfoUseCase(),
        retrieveAdvertisingInfoUseCase = provideRetrieveAdvertisingIdUseCase(),
        retrievePollfishConfigurationRequestParamsUseCase = provideRetrievePollfishConfigurationRequestParamsUseCase()
    )

    /**
     * The base params here come from a different RetrieveBaseParamsUseCase than the one given to
     * SendToServerUseCase, because provideRetrieveBaseParamsUseCase constructs a new one each
     * time.
     */
    private fun provideRetrievePollfishConfigurationRequestParamsUseCase() = RetrievePollfishConfigurationRequestParamsUseCase(
        retrieveDeviceSpecsUseCase = provideRetrieveDeviceSpecsUseCase(),
        retrieveBaseParamsUseCase = provideRetrieveBaseParamsUseCase(),
        frameworkInfoRepository = frameworkInfoRepository
    )

    private fun provideDownloadAssetsUseCase(): DownloadAssetsUseCase = DownloadAssetsUseCase(
        assetRepository = assetRepository,
        cleanInvalidAssetsUseCase = provideCleanInvalidAssetsUseCase(),
        useCaseHandler = useCaseHandler
    )

    private fun provideRetrieveDeviceInfoUseCase(): RetrieveDeviceInfoUseCase = RetrieveDeviceInfoUseCase(
        deviceSpecsRepository = deviceSpecsRepository,
        frameworkInfoRepository = frameworkInfoRepository
    )

    private fun provideClearLocalCacheUseCase() = ClearLocalCacheUseCase(assetRepository)

    private fun provideSendToServerUseCase(): SendToServerUseCase = SendToServerUseCase(
        endpoint = endpoint,
        retrieveBaseParamsUseCase = provideRetrieveBaseParamsUseCase(),
        useCaseHandler = useCaseHandler
    )

    private fun provideReportErrorUseCase(): ReportErrorUseCase = ReportErrorUseCase(
        logger = logger,
        useCaseHandler = useCaseHandler
    )

    /**
     * Called once directly by the overlay-params provider and once inside each of the two
     * base-params builds, so each interactor holds three RetrieveAdvertisingInfoUseCase objects
     * over the same repository.
     */
    private fun provideRetrieveAdvertisingIdUseCase(): RetrieveAdvertisingInfoUseCase {
        return RetrieveAdvertisingInfoUseCase(advertisingRepository)
    }

    private fun provideRetrieveDeviceSpecsUseCase() = RetrieveDeviceSpecsUseCase(deviceSpecsRepository)

    /**
     * Reached twice per interactor, once through the configuration request params and once through
     * SendToServerUseCase.
     */
    private fun provideRetrieveBaseParamsUseCase() = RetrieveBaseParamsUseCase(
        retrieveFrameworkInfoUseCase = provideRetrieveFrameworkInfoUseCase(),
        retrieveAdvertisingInfoUseCase = provideRetrieveAdvertisingIdUseCase(),
        deviceSpecsRepository = deviceSpecsRepository
    )

    private fun provideRetrieveFrameworkInfoUseCase() = RetrieveFrameworkInfoUseCase(frameworkInfoRepository)

    private fun provideSaveContentPageUseCase() = SaveContentPageUseCase(assetRepository)

    private fun provideCleanInvalidAssetsUseCase() = CleanInvalidAssetsUseCase(assetRepository)

    /**
     * Root of the start flow; four of its collaborators are built here, and it also takes the
     * shared handler.
     */
    private fun provideStartFlowUseCase(): StartFlowUseCase = StartFlowUseCase(
        fetchPollfishOverlayParamsUseCase = provideFetchPollfishConfigurationUseCase(),
        downloadAssetsUseCase = provideDownloadAssetsUseCase(),
        saveContentPageUseCase = provideSaveContentPageUseCase(),
        clearLocalCacheUseCase = provideClearLocalCacheUseCase(),
        useCaseHandler = useCaseHandler
    )

    /**
     * lateinit because an object has no constructor parameters; each field stays unset until
     * inject assigns it, and any provider that reads it earlier throws.
     */
    private lateinit var pollfishConfigurationRepository: PollfishConfigurationRepository

    private lateinit var assetRepository: AssetRepository

    private lateinit var advertisingRepository: AdvertisingRepository

    private lateinit var deviceSpecsRepository: DeviceSpecsRepository

    private lateinit var frameworkInfoRepository: FrameworkInfoRepository

    private lateinit var endpoint: Endpoint

    private lateinit var logger: PollfishLogger

    /**
     * The same handler goes to every use case that takes one, so they all schedule through a
     * single UseCaseScheduler.
     */
    private lateinit var useCaseHandler: UseCaseHandler

}
