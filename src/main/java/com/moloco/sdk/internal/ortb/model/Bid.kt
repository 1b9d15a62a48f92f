package com.moloco.sdk.internal.ortb.model

import org.json.JSONObject

/** The tracking URLs of an ad's markup, by event. */
internal data class AdMarkupModel(val impressionUrls: List<String>, val clickUrls: List<String>)

internal data class BidMarkup(val adMarkup: AdMarkupModel?)

/** One bid of an OpenRTB bid response. */
internal data class Bid(
    val adm: String,
    val price: Float?,
    val markup: BidMarkup?,
    val extras: Map<String, String>?,
)

/**
 * The first bid of `{"seatbid": [{"bid": [{"adm", "price", "ext": {"markup": {"impression_urls",
 * "click_urls"}, "extras": {...}}}]}]}`; null when there is none or the JSON is not such a response.
 */
internal fun parseBid(bidResponseJson: String): Bid? = runCatching {
    /**
     * Only the first seatbid's first bid is read. A missing or empty array throws, and the whole
     * parse gives null.
     */
    val bid = JSONObject(bidResponseJson).getJSONArray("seatbid").getJSONObject(0)
        .getJSONArray("bid").getJSONObject(0)
    val ext = bid.optJSONObject("ext")
    val markup = ext?.optJSONObject("markup")?.let {
        BidMarkup(AdMarkupModel(it.strings("impression_urls"), it.strings("click_urls")))
    }
    /**
     * Every extras value is read with getString, keyed by its name.
     */
    val extras = ext?.optJSONObject("extras")?.let { e -> e.keys().asSequence().associateWith { e.getString(it) } }
    /**
     * adm is required: without it the parse gives null. A missing price gives null, not zero.
     */
    Bid(
        adm = bid.getString("adm"),
        price = if (bid.has("price")) bid.getDouble("price").toFloat() else null,
        markup = markup,
        extras = extras,
    )
}.getOrNull()

/**
 * A missing array gives an empty list, not null.
 */
private fun JSONObject.strings(name: String): List<String> =
    optJSONArray(name)?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
