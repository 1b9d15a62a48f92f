package com.drabenex.builder

import com.drabenex.ads.prebidders.aps.ApsDfpConfiguration

/**
 * [PrebidConfiguration] is the configuration data class needed for setting up [Prebid].
 *
 * @param apsKey Key required for setting up amazon `TAM` demand.
 * @param criteoKey Key required for setting up criteo demand.
 * @property apsConfig configuration related to aps.
 */
class PrebidConfiguration(
    apsKey: String? = null,
    val criteoKey: String? = null,
) {
    /**
     * Stays null only when apsKey is null. Any non-null key, even blank, builds a configuration.
     */
    val apsConfig: ApsDfpConfiguration? = apsKey?.let { ApsDfpConfiguration(it) }
}
