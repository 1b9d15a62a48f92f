/*
 * Holds the waterfall units, keyed by the field names of the top-level JSON object.
 */
package com.drabenex.ads.metrics.infrastructure.ecpm.dto

internal data class ECpmConfigurationDTO(val waterfallUnitsDto: Map<String, WaterfallUnitDTO>)
