/*
 * Detail levels in rising order; providers compare ordinals, so declaration order matters.
 */
package com.drabenex.ads.metrics.device_properties.domain

enum class InfoLevel {
    LOW, MEDIUM, HIGH
}
