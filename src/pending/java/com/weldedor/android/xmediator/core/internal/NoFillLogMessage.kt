package com.weldedor.android.xmediator.core.internal

internal class NoFillLogMessage(
    private val adapter: AdNetwork,
    private val lineItem: LoadResult2,
) : () -> String {
    /**
     * Built only when invoked. For example it yields "<longName> (lid:<id>) No Fill".
     */
    override fun invoke() = StringBuilder().run {
        append(adapter.network.longName)
        append(" (lid:")
        append(lineItem.getLifeCycleId)
        append(") No Fill")
        toString()
    }
}
