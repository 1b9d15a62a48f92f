/*
 * Runs the start-up flow for a configuration. It fetches the overlay parameters, clears the local
 * cache as those parameters request, then saves the content page and downloads the assets together
 * through the handler. Each step runs only if the one before it succeeded, and the first error is
 * returned as it came. On success the fetched parameters are the result, so callers get them only
 * after the content and assets have been handled.
 */
package com.pollfish.internal.domain

import com.pollfish.internal.core.Result
import com.pollfish.internal.core.failed
import com.pollfish.internal.domain.usecase.AsyncUseCase
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.domain.usecase.UseCaseHandler
import com.pollfish.internal.model.Asset
import com.pollfish.internal.model.PollfishOverlayParams
import com.pollfish.internal.model.SdkConfiguration
import java.util.concurrent.Callable

internal class StartFlowUseCase(
    private val fetchPollfishOverlayParamsUseCase: SyncUseCase<SdkConfiguration, PollfishOverlayParams>,
    internal val downloadAssetsUseCase: SyncUseCase<List<Asset>, Unit>,
    internal val saveContentPageUseCase: SyncUseCase<String, Unit>,
    private val clearLocalCacheUseCase: SyncUseCase<Boolean, Unit>,
    private val useCaseHandler: UseCaseHandler,
) : AsyncUseCase<SdkConfiguration, PollfishOverlayParams>(useCaseHandler) {

    override fun execute(params: SdkConfiguration?): Result<PollfishOverlayParams> {
        return if (params != null) {
            when (val result = fetchPollfishOverlayParamsUseCase(params)) {
                is Result.Success -> {
                    val data = result.data
                    // Clear local cache
                    clearLocalCacheUseCase(data.pollfishConfiguration.clearCache).let { clearResult ->
                        if (clearResult.failed) {
                            // Returning early here skips saving the content page and downloading
                            // the assets.
                            return clearResult as Result.Error
                        }
                    }
                    // Save the content page and download the assets through the handler
                    useCaseHandler.executeMultiple(
                        listOf(
                            Callable { saveContentPageUseCase(data.pollfishConfiguration.content) },
                            Callable { downloadAssetsUseCase(data.pollfishConfiguration.assets) }
                        )
                    ).let { executionResult ->
                        if (executionResult is Result.Success<*>) {
                            Result.Success(data)
                        } else {
                            // Any result other than Success from the combined call is passed back
                            // as the flow's error, so the fetched parameters are dropped.
                            executionResult as Result.Error
                        }
                    }
                }
                else -> {
                    result as Result.Error
                }
            }
        } else {
            // A null configuration fails before anything is fetched.
            Result.Error.WrongOrNullParameters
        }
    }
}
