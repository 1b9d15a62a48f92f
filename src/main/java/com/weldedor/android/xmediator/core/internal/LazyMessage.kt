package com.weldedor.android.xmediator.core.internal

/**
 * Lambda that defers building a message until it is invoked
 */
internal class LazyMessage(private val function: () -> String) : () -> String by function
