package com.weldedor.android.xmediator.core.internal

internal class ObstructionMessage(private val view: ObstructedView): () -> String {
    override fun invoke(): String {
        // A null or non-ObstructingView obstruction appends a null instead of failing.
        return CharMessageBuilder.create('(').append(view.index).append(") ").append(view.sdkVersion)
            .append(": Obstructed by ")
            .append((view.obstruction as? ObstructingView)?.obstructingViewInfo)
            .toString()
    }
}
