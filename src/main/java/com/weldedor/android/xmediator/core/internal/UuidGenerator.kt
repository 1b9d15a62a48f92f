/*
 * Returns a new random UUID string as the name on each call.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.UUID

internal class UuidGenerator : NamedSource {
    override fun getName(): String = UUID.randomUUID().toString()
}
