/*
 * Each invocation creates a new random UUID and returns its shortened form from the short
 * extension.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.short
import java.util.UUID

internal val ShortUuidProvider: () -> Any?
  get() = {
            val uuid = UUID.randomUUID()
            uuid.short()
        }
