package com.drabenex.xmediator.mediation.google_ads.infrastructure

/**
 * Names the requests of one ad format ("BAN", "ITT", "REW") for Google: the request agent is the
 * mediation's name, the partner's and the format.
 */
class AdStringServiceDefault(private val adFormat: String) {
    /**
     * A null partner is dropped: ("m", "p", "BAN") gives "m-p-BAN", ("m", null, "BAN") gives
     * "m-BAN".
     */
    fun requestAgent(mediationName: String, partnerName: String?): String =
        listOfNotNull(mediationName, partnerName, adFormat).joinToString("-")
}
