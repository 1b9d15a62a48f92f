/*
 * Builds ad markup from a bid's custom targeting. Video bids get a VAST cache URL; all other bids
 * get an MRAID script snippet with the id and size filled in.
 */
package com.drabenex.xmediator.mediation.ra.utils

import java.util.UUID

class AdmMaker(private val customTargeting: Map<String, String>) {

    // Video bids are served as a VAST URL, everything else as MRAID markup.
    private val isVast = getSafe("hb_bidder") == "rich_audience_video"
    private val vastTemplate = "https://sabcache.richaudience.com/{ra_uuid}.xml"
    private val mraidTemplate =
        """
<script>
  raTargetingMap = '';
  raUID =  "{ra_uuid}";
  raWidth =  "{ra_width}";
  raHeight =  "{ra_height}";
</script>
<script src="https://cdn3.richaudience.com/render/render.js?rnd={rnd}"></script>
        """.trimIndent()

    /**
     * The value is rebuilt on every read, so each MRAID access gets a fresh random {rnd} value.
     */
    val adm: Map<String, String>
        get() = if (isVast) {
            mapOf("bid_adm_url" to getVast())
        } else {
            mapOf("bid_adm" to getMraid())
        }

    private fun getMraid(): String = mraidTemplate
        .replace("{ra_uuid}", getSafe("ra_uuid"))
        .replace("{ra_width}", getSafe("ra_width"))
        .replace("{ra_height}", getSafe("ra_height"))
        .replace("{rnd}", UUID.randomUUID().toString())

    private fun getVast(): String = vastTemplate.replace("{ra_uuid}", getSafe("ra_uuid"))
    /**
     * A missing key becomes an empty string, so a bid without ra_uuid produces a URL or script
     * with an empty id instead of throwing.
     */
    private fun getSafe(key: String): String = customTargeting[key] ?: ""
}

fun Map<String, String>.toAdm(): Map<String, String> = AdmMaker(this).adm
