package com.pollfish.internal.domain.endpoint

import com.pollfish.internal.core.Result
import com.pollfish.internal.model.EndpointParams

/**
 * Defines the requirements of an Endpoint which is being used to send events to external servers.
 */
internal interface Endpoint {

  /**
   * Sends an event to an external server.
   *
   * @param endpointParams an [EndpointParams] which properly describe the metadata to be sent to the server
   * @return a [Result.Error] or a [Result.Success] regarding the event sending
   */
  fun sendToServer(endpointParams: EndpointParams): Result<Unit>

}
