/*
 * Pairs each entry of a DFP waterfall, given as names, with an eCPM taken from an API waterfall of
 * networks. matchEcpms resets the cursors, normalizes both lists and records runs of adjacent API
 * networks that share an eCPM. It then walks the DFP list once and emits one response per entry,
 * in order. The apiIndex cursor moves only when an API network is matched or skipped to. Once that
 * cursor passes the end, the remaining entries get the last known eCPM or an interpolated one.
 */
package com.drabenex.ads.metrics.domain.ecpm.service

import com.drabenex.ads.metrics.GamNetworkMapper
import com.drabenex.ads.metrics.MetricsAPI
import com.drabenex.ads.metrics.domain.ecpm.model.Network
import java.util.Locale

class EcpmMatchProcessor {
    /**
     * Position of the next unconsumed API network; it only moves forward during a call.
     */
    private var apiIndex = 0
    private var dfpIndex = 0
    /**
     * Optional eCPM returned instead of an interpolated value when it lies between the
     * neighbouring API eCPMs.
     */
    private var prebidEcpm: Float? = null
    private var resultWaterfall: MutableList<MetricsAPI.EcpmMatchResponse> = ArrayList()

    private var apiWaterfall: List<Network> = emptyList()
    private var dfpWaterfall: List<DfpNetwork> = emptyList()
    /**
     * Keyed by eCPM value, so separate runs with the same value anywhere in the list share one set
     * of names.
     */
    private var repeatedEcpms: MutableMap<Float, MutableSet<String>> = mutableMapOf()

    fun matchEcpms(
        apiWaterfall: List<Network>,
        dfpWaterfall: List<String>,
        prebidEcpm: Float? = null
    ): List<MetricsAPI.EcpmMatchResponse> {
        restartState()
        // Any name containing chartboost in any case becomes exactly "ChartBoost" and keeps its
        // eCPM, so name comparisons see one spelling.
        this.apiWaterfall = apiWaterfall.mapApiWaterfall()
        this.dfpWaterfall = dfpWaterfall.mapToEcpmNetwork()
        this.prebidEcpm = prebidEcpm

        // Reads the apiWaterfall field, so it must run after that field is assigned.
        setRepeatedEcpms()
        // Iterates the parameter, which has the same size as the mapped field, so one response is
        // added per DFP entry.
        while (dfpWaterfall.hasNext(dfpIndex)) {
            resultWaterfall.add(getMatchedNetwork())
            dfpIndex++
        }

        return resultWaterfall
    }

    private fun List<Network>.mapApiWaterfall(): List<Network> {
        return map { network ->
            when {
                network.containChartboost() -> Network("ChartBoost", network.ecpm)
                else -> network
            }
        }
    }

    private fun List<String>.mapToEcpmNetwork(): List<DfpNetwork> {
        return this.map { DfpNetwork(it, GamNetworkMapper.map(it)) }
    }

    private fun Network.containChartboost() = name.toLower().contains("ChartBoost".toLower())

    private fun String.toLower() = this.lowercase(Locale.ENGLISH)

    private fun restartState() {
        resultWaterfall = ArrayList()
        apiIndex = 0
        dfpIndex = 0
    }

    private fun setRepeatedEcpms() {
        var previousEcpm = 0f
        apiWaterfall.forEachIndexed { index, network ->
            val ecpm = network.ecpm()
            // The first network has no predecessor to be repeated with
            if (index > 0 && ecpm == previousEcpm) {
                handleRepeatedEcpms(ecpm, index)
            }
            previousEcpm = ecpm
        }
    }

    private fun handleRepeatedEcpms(ecpm: Float, index: Int) {
        val repeatedEcpm = repeatedEcpms[ecpm]
        if (repeatedEcpm != null) {
            repeatedEcpm.add(apiWaterfall[index].name)
        } else {
            // The first repeat stores both neighbours; eCPMs [5, 3, 3, 3] named A, B, C, D give
            // {3: {B, C, D}}.
            repeatedEcpms[ecpm] = mutableSetOf(apiWaterfall[index - 1].name, apiWaterfall[index].name)
        }
    }

    private fun List<Any>.hasNext(index: Int) = this.size > index

    private fun List<DfpNetwork>.isLastItem(index: Int) = index == this.size - 1

    private fun getMatchedNetwork(): MetricsAPI.EcpmMatchResponse {
        return when {
            // While both cursors are in range the lists are matched pairwise; after that only
            // fallbacks remain.
            canMoveForward() -> matchNextWaterfallsIndexes()
            else -> matchNextDfpNetwork()
        }
    }

    private fun canMoveForward() = apiWaterfall.hasNext(apiIndex) && dfpWaterfall.hasNext(dfpIndex)

    private fun matchNextDfpNetwork(): MetricsAPI.EcpmMatchResponse {
        val ecpm = when {
            // Only the final entry, and only if it has not overtaken the API cursor, is
            // interpolated; others copy the latest non-null eCPM in the results, or 0.
            dfpWaterfall.isLastItem(dfpIndex) && dfpIndex <= apiIndex -> getEcpmAt(dfpIndex)
            else -> getLastSavedEcpm()
        }

        return MetricsAPI.EcpmMatchResponse(
            dfpWaterfall[dfpIndex].classname,
            ecpm
        )
    }

    private fun getLastSavedEcpm(): Float {
        return resultWaterfall.lastOrNull { it.ecpm != null }?.ecpm() ?: 0f
    }

    private fun matchNextWaterfallsIndexes(): MetricsAPI.EcpmMatchResponse {
        val network = dfpWaterfall[dfpIndex]
        val apiNetwork = apiWaterfall[apiIndex]

        val ecpm: Float?
        when {
            // An exact name match consumes the API network, and its eCPM is passed on even when
            // null.
            network.mappedName == apiNetwork.name -> {
                apiIndex++
                ecpm = apiNetwork.ecpm
            }

            // The unmatched last entry gets an estimate at the current position without consuming
            // it.
            dfpWaterfall.isLastItem(dfpIndex) -> {
                ecpm = getEcpmAt(apiIndex)
            }

            // Networks in an equal-eCPM group may be ordered differently in DFP, so the current
            // API network is taken and consumed instead of searching by name.
            repeatedEcpms.contains(network.mappedName) -> {
                ecpm = apiNetwork.ecpm
                apiIndex++
            }

            else -> {
                // Networks passed over by the look-ahead are never matched later; without a match
                // the entry gets null and the cursor stays put.
                val nextOccurrenceIndex =
                    apiWaterfall.findNextOccurrence(network.mappedName, apiIndex)
                if (nextOccurrenceIndex != null) {
                    // The offset is relative to apiIndex: from 2, a match at offset 1 reads
                    // position 3 and leaves the cursor at 4.
                    apiIndex += nextOccurrenceIndex
                    ecpm = apiWaterfall[apiIndex].ecpm
                    apiIndex++
                } else {
                    ecpm = null
                }
            }
        }

        return MetricsAPI.EcpmMatchResponse(
            network.classname,
            ecpm
        )
    }

    private fun MutableMap<Float, MutableSet<String>>.contains(networkName: String) =
        values.any { it.contains(networkName) }

    // Searches only within the next MAX_RANGE_MATCHING networks, returning the offset from index
    private fun List<Network>.findNextOccurrence(name: String, index: Int): Int? {
        // The window is [index, toIndex(index)); with apiIndex 2 and 10 networks, positions 2 to 5
        // are searched.
        val result = subList(index, toIndex(index)).indexOfFirst { name == it.name }
        return result.takeIf { it != -1 }
    }

    private fun toIndex(index: Int): Int {
        return if ((index + MAX_RANGE_MATCHING) <= apiWaterfall.size) {
            index + MAX_RANGE_MATCHING
        } else {
            apiWaterfall.size
        }
    }

    private fun getEcpmAt(index: Int): Float {
        val prebidEcpm = prebidEcpm
        return when {
            // For API eCPMs [5, 3, 1] at index 1, a prebid of 4.5 lies between 5 and 3 and is
            // returned; without a prebid the result is (5 + 3) / 2 = 4.
            prebidEcpm != null && apiWaterfall.ecpmIsInRange(index, prebidEcpm) -> prebidEcpm
            else -> apiWaterfall.getEcpmByAverage(index)
        }
    }

    private fun List<Network>.getEcpmByAverage(index: Int) =
        takeEcpmIfIsFirst(index) ?: averageEcpm(index)

    private fun List<Network>.takeEcpmIfIsFirst(index: Int) =
        if (index == 0) {
            firstEcpm()
        } else {
            null
        }

    private fun List<Network>.firstEcpm() = firstOrNull()?.ecpm() ?: 0f

    /**
     * A missing neighbour counts as 0, so index 3 of [5, 3, 1] gives (1 + 0) / 2 = 0.5.
     */
    private fun List<Network>.averageEcpm(index: Int) =
        (previousEcpm(index) + postEcpm(index)).div(2f)

    private fun List<Network>.ecpmIsInRange(index: Int, prebidEcpm: Float): Boolean {
        val postEcpm = postEcpm(index)
        val previousEcpm = previousEcpm(index)
        // Both bounds are inclusive: the previous eCPM must be at least the prebid, and the eCPM
        // at index at most it.
        return prebidEcpm <= previousEcpm && postEcpm <= prebidEcpm
    }

    private fun List<Network>.postEcpm(index: Int) = getOrNull(index)?.ecpm() ?: 0f

    private fun List<Network>.previousEcpm(index: Int) = getOrNull(index - 1)?.ecpm() ?: 0f

    private fun MetricsAPI.EcpmMatchResponse.ecpm() = ecpm ?: 0f

    private fun Network.ecpm() = ecpm ?: 0f

    private data class DfpNetwork(val classname: String, val mappedName: String)

    companion object {
        /**
         * Size of the look-ahead window searched by findNextOccurrence.
         */
        const val MAX_RANGE_MATCHING = 4
    }
}
