/*
 * Lists every property name the providers report, grouped by area. Each constant serves as a map
 * key in its lowercase form, for example SOFTWARE_COUNTRY becomes software_country.
 */
package com.drabenex.ads.metrics.device_properties.domain

import java.util.Locale

enum class Key {

    CONNECTION_TYPE,
    UPSTREAM,
    DOWNSTREAM,

    MEMORY_TOTAL,
    MEMORY_FREE,
    MEMORY_FREE_PERCENTAGE,
    MEMORY_THRESHOLD,
    MEMORY_APP_MAX,
    MEMORY_APP_USAGE,
    MEMORY_HEAP_JAVA_USAGE,
    MEMORY_HEAP_CODE_USAGE,
    MEMORY_HEAP_NATIVE_USAGE,
    MEMORY_HEAP_SYSTEM_USAGE,
    MEMORY_HEAP_OTHER_USAGE,
    MEMORY_HEAP_GRAPHIC_USAGE,
    MEMORY_APP_FREE_PERCENTAGE,
    MEMORY_HEAP_STACK_USAGE,

    HARDWARE_DEVICE,
    HARDWARE_MANUFACTURER,
    HARDWARE_MODEL,
    HARDWARE_COMMERCIAL_MODEL,
    HARDWARE_PRODUCT,
    HARDWARE_BRAND,
    HARDWARE_DISPLAY,
    HARDWARE_BOARD,
    HARDWARE_TYPE,
    HARDWARE_TAGS,
    HARDWARE_HOST,
    HARDWARE_DENSITY_DPI,
    HARDWARE_PIXELS_HEIGHT,
    HARDWARE_PIXELS_WIDTH,
    HARDWARE_HWD,

    SOFTWARE_OS_VERSION,
    SOFTWARE_OS_VERSION_INCREMENTAL,
    SOFTWARE_OS_VERSION_SECURITY_PATCH,
    SOFTWARE_OS_VERSION_RELEASE,
    SOFTWARE_OS_VERSION_CODENAME,
    SOFTWARE_OS_VERSION_PREVIEW_SDK_INT,
    SOFTWARE_USER_AGENT,
    SOFTWARE_COUNTRY,

    LIFECYCLE_APP_VISIBILITY,
    LIFECYCLE_STATUS,

    DEVICE_MODEL,
    DEVICE_BRAND,
    DEVICE_COMMERCIAL_MODEL,
    ;

    /**
     * toString returns the lowercase key, so interpolating a Key yields the map key rather than
     * the enum name.
     */
    override fun toString(): String = key()
}

/**
 * Locale.US keeps the lowercase form stable under locales with other case rules, such as Turkish
 * dotless i.
 */
fun Key.key(): String = name.lowercase(Locale.US)

/**
 * JvmName gives this top-level function a separate name for Java callers.
 */
@JvmName("keyOf")
fun key(key: Key): String = key.key()
