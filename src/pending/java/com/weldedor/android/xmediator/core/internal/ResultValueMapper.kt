package com.weldedor.android.xmediator.core.internal

/**
 * Maps an adapter instance to its name, which may be null.
 */
object ResultValueMapper : (AdapterInstance) -> String? {
    override fun invoke(it: AdapterInstance) = it.name
}
