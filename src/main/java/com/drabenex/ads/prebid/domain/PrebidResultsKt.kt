/*
 * Builds a PrebidResults with no bids, zero elapsed time and a null maxCpm.
 */
@file:JvmName("PrebidResultsKt")

package com.drabenex.ads.prebid.domain

fun emptyPrebidResult() = PrebidResults(emptyList(), 0L, null)
