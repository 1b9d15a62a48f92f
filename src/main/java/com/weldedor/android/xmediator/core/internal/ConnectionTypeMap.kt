/*
 * Maps a NetworkType to one entry: connection-type key to lowercase name.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.Locale

internal fun NetworkType.toConnectionTypeMap() = mapOf(
    HardwareKey.CONNECTION_TYPE.getLowerCaseName() to name.lowercase(
        Locale.US
    )
)
