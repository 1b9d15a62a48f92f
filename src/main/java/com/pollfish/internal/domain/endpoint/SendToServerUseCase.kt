package com.pollfish.internal.domain.endpoint

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.usecase.AsyncUseCase
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.domain.usecase.UseCaseHandler
import com.pollfish.internal.model.BaseParams
import com.pollfish.internal.model.EndpointParams
import com.pollfish.internal.model.SdkConfiguration
import com.pollfish.internal.model.SendToServerParams

/**
 * Sends an event (along with a set of custom parameters) to an external service.
 *
 * @property endpoint the [Endpoint] which actually sends this event
 * @property retrieveBaseParamsUseCase the [SyncUseCase] which retrieves the base parameters needed to be passed for the event to be sent
 */
internal class SendToServerUseCase(
  private val endpoint: Endpoint,
  private val retrieveBaseParamsUseCase: SyncUseCase<SdkConfiguration, BaseParams>,
  useCaseHandler: UseCaseHandler,
) : AsyncUseCase<SendToServerParams, Unit>(useCaseHandler) {

  /**
   * Runs through the use case handler as an asynchronous use case, returning either the first
   * error met or the endpoint's own result.
   */
  override fun execute(params: SendToServerParams?): Result<Unit> {
    // A null parameter set is rejected before the base parameters are read or anything is sent.
    if (params == null) return Result.Error.WrongOrNullParameters

    val baseParamsResult = retrieveBaseParamsUseCase(params.configuration)
    // Nothing is sent when the base parameters cannot be retrieved.
    if (baseParamsResult is Result.Error) return baseParamsResult

    // The endpoint's result is passed through unchanged, so its errors reach the caller as they
    // are.
    return endpoint.sendToServer(
      EndpointParams(
        params.endpoint,
        params.params,
        (baseParamsResult as Result.Success<BaseParams>).data
      )
    )
  }

}
