/*
 * Builds a log line for a successful instance load. It gives the lifecycle id, uuid, instance
 * name, latency in ms and CPM, then the optional creative id and sub network.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo

internal class InstanceSuccessLog(
    private val network: LoadCallback,
    private val loadResult: WaterfallOutcome.LoadSuccess,
) : () -> String {
    override fun invoke(): String {
        val message = StringBuilder()
        message.append("(lid:(${network.lifecycleId}) (${network.uuid}) ${loadResult.config.name} instance success after ${loadResult.latency} ms. CPM: ${loadResult.config.ecpm}")

        val info: AdapterLoadInfo = loadResult.adapterLoadInfo
        // Each optional field is appended only when non-null, so load info with neither gives just
        // the base line.
        info.apply {
            creativeId?.let { message.append(" CreativeId: $it") }
            networkName?.let { message.append(" Sub network: $it") }
        }
        return message.toString()
    }
}
