/*
 * An AttributeSink whose set discards both of its arguments.
 */
package com.weldedor.android.xmediator.core.internal

internal object NoOpWatcher : AttributeSink {
    override fun set(description: String, watchedObject: Any) {
        // no op
    }
}
