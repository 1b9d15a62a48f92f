package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import kotlin.jvm.internal.Lambda

internal class InstanceSuccessLog(
    private val network: Waterfall2,
    private val loadResult: AdapterEvent.LoadSuccess,
) : Lambda<String>(0), () -> String {
    /**
     * Built only when the lambda is invoked, so logging that is turned off costs no string work.
     */
    override fun invoke(): String {
        val message = StringBuilder()
        message.append("(lid:(${network.uuid}) (${network.continuation}) ${loadResult.instance.name} instance success after ${loadResult.latency} ms. CPM: ${loadResult.instance.cpm}")

        val info: AdapterLoadInfo = loadResult.adapterLoadInfo
        // Each optional part is appended only when it is non-null, e.g. " CreativeId: 42" without
        // a Sub network part.
        info.apply {
            creativeId?.let { message.append(" CreativeId: $it") }
            subNetwork?.let { message.append(" Sub network: $it") }
        }
        return message.toString()
    }
}
