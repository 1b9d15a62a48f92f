package com.drabenex.xmediator.mediation.aps.adapter.bidder

/** The map with the value of [oldKey], if any, moved to [newKey]. */
internal fun <V> renameKey(map: Map<String, V>, oldKey: String, newKey: String): Map<String, V> =
    if (oldKey in map) map - oldKey + (newKey to map.getValue(oldKey)) else map
