/*
 * Three plain states, with no data or behaviour of their own.
 */
package com.drabenex.ads.core.space.domain

enum class AdStatus {
    AVAILABLE,
    UNAVAILABLE,
    DISABLED
}
