// Stand-in for the Moloco SDK's prepared native assets
// (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead, not served here): the
// assets of an OpenRTB native response, keyed by asset id. Nothing is downloaded: an image's
// "precached" URI is its URL.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

import org.json.JSONObject

class PreparedNativeAssets(
    val titles: Map<Int, Title>,
    val images: Map<Int, Image>,
    val data: Map<Int, Data>,
    val videos: Map<Int, Video>,
    /** The ad's own click URL, for clicks on no asset or on assets without a link. */
    val link: String?,
    val impressionTrackers: List<String>,
) {
    class Title(val assetId: Int, val text: String, val link: String?)
    class Image(val assetId: Int, val precachedAssetUri: String, val link: String?)
    class Data(val assetId: Int, val value: String, val link: String?)
    class Video(val assetId: Int, val vastAd: String, val link: String?)

    /** The link for a click on [assetId] (or on no asset, when null). */
    fun clickUrl(assetId: Int?): String? {
        val assetLink = when (assetId) {
            null -> null
            else -> titles[assetId]?.link ?: images[assetId]?.link ?: data[assetId]?.link ?: videos[assetId]?.link
        }
        return assetLink ?: link
    }

    companion object {
        /**
         * Reads `{"native": {"assets": [...], "link": {"url"}, "imptrackers": [...]}}` (the
         * "native" wrapper may be left out); [transform] is applied to every URL. Null for markup
         * that is not such JSON.
         */
        fun parse(adm: String, transform: (String) -> String): PreparedNativeAssets? = runCatching {
            val root = JSONObject(adm).let { it.optJSONObject("native") ?: it }
            val titles = mutableMapOf<Int, Title>()
            val images = mutableMapOf<Int, Image>()
            val data = mutableMapOf<Int, Data>()
            val videos = mutableMapOf<Int, Video>()
            val assets = root.getJSONArray("assets")
            for (i in 0 until assets.length()) {
                val asset = assets.getJSONObject(i)
                val id = asset.getInt("id")
                val link = asset.optJSONObject("link")?.optString("url")?.takeIf { it.isNotEmpty() }?.let(transform)
                asset.optJSONObject("title")?.let { titles[id] = Title(id, it.getString("text"), link) }
                asset.optJSONObject("img")?.let { images[id] = Image(id, transform(it.getString("url")), link) }
                asset.optJSONObject("data")?.let { data[id] = Data(id, it.getString("value"), link) }
                asset.optJSONObject("video")?.let { videos[id] = Video(id, it.getString("vasttag"), link) }
            }
            val trackers = root.optJSONArray("imptrackers")
            PreparedNativeAssets(
                titles, images, data, videos,
                root.optJSONObject("link")?.optString("url")?.takeIf { it.isNotEmpty() }?.let(transform),
                (0 until (trackers?.length() ?: 0)).map { transform(trackers!!.getString(it)) },
            )
        }.getOrNull()
    }
}
