/*
 * loadTries is mutable and part of equals and hashCode, so changing it inside a hash set can break
 * lookups.
 */
package com.drabenex.xads.preloader.domain.model

data class PreloadConfiguration(
    val adType: AdType,
    val mediator: String,
    val adUnit: String,
    var loadTries: Int = 0
)
