package com.drabenex.xmediator.core.api.entities

/** Forces the consent platform to act as if the device were in the given geography. */
data class CMPDebugSettings(val cmpDebugGeography: CMPDebugGeography?)

/**
 * A null geography is also allowed besides Disabled.
 */
enum class CMPDebugGeography {
    Disabled,
    EEA,
    NotEEA,
}
