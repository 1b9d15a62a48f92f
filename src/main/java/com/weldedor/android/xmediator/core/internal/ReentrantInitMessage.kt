package com.weldedor.android.xmediator.core.internal

/**
 * Constant log text, supplied lazily, for an initialization call made while another is still
 * running.
 */
internal object ReentrantInitMessage : () -> String {
    override fun invoke(): String =
        "Initialization was called again while a previous one was still in progress"
}
