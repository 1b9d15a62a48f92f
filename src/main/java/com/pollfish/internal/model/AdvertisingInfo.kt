package com.pollfish.internal.model

/**
 * Advertising info data class
 */
data class AdvertisingInfo(
    val id: String,
    val optOut: Boolean,
)
