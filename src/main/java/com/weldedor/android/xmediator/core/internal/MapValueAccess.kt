/*
 * Reads session and hardware values from string-keyed maps, using the enum's toString as the key
 * and falling back when the key is absent.
 */
package com.weldedor.android.xmediator.core.internal

internal val LinkedHashMap<String, Any?>.adsIfa: Any?
    get() = if (containsKey(SessionSignal.ADS_IFA.toString())) get(SessionSignal.ADS_IFA.toString()) else ""

internal fun <T> Map<String, Any?>.getValueOrDefault(key: HardwareKey, default: T) =
    @Suppress("UNCHECKED_CAST")
    if (containsKey(key.toString())) {
        get(key.toString()) as T
    } else default
