/*
 * Turns queued placement requests into loaded ad buffers and sends each one to the output channel
 * as a ReceiveResults event.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

internal class DownloadCollector(
  private val inputChannel: ReceiveChannel<PlacementHolder>,
  private val outputChannel: SendChannel<AdBufferEvents>,
  private val loader: AdBufferService,
) {

  suspend fun collectDownloads() {
    // Runs until inputChannel is closed and drained; both the load and the send can suspend, so
    // requests are handled strictly one at a time.
    for (downloadRequest in inputChannel) {
      downloadRequest.enable()

      BufferLog.info { "Loading ${downloadRequest.placement} - Downloader" }
      outputChannel.send(
        AdBufferEvents.ReceiveResults(
          adBuffer = loader.requestAdDefaults(
            placement = downloadRequest.placement,
            notifier = PlacementFactory.createPlacement(downloadRequest.placement),
          ),
        ),
      )
    }
  }
}
