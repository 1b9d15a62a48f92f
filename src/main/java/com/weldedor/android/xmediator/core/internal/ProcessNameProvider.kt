package com.weldedor.android.xmediator.core.internal

import java.util.UUID

/**
 * Gives each error report its id (the report's first field): a random UUID, so reports stay
 * apart in the store and one can be removed once sent.
 */
internal object ProcessNameProvider {
    /**
     * Each call yields a new random UUID; nothing is cached.
     */
    val DEFAULT: () -> String = { UUID.randomUUID().toString() }
}
