package com.drabenex.ads.metrics.domain.ecpm.model

/**
 * Maps each ad unit key to its configured networks, in configured order.
 */
data class ECpmConfiguration(val waterfallUnits: Map<String, List<Network>>) // <DFP Key,  List <Network>>
