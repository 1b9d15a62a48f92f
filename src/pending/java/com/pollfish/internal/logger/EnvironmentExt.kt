package com.pollfish.internal.logger

import com.pollfish.internal.core.logger.Environment

/**
 * Extension method to get the current environment.
 */
fun Environment.Companion.current(): Environment = Environment.DEVELOPMENT
