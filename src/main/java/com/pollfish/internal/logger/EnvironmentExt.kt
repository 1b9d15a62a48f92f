package com.pollfish.internal.logger

import com.pollfish.BuildConfig
import com.pollfish.internal.core.logger.Environment

/**
 * Extension method to get the current environment.
 */
internal fun Environment.Companion.current(): Environment =
    if (BuildConfig.DEBUG) Environment.DEVELOPMENT else Environment.PRODUCTION
