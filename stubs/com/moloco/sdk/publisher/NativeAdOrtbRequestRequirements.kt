// Stand-in for the Moloco SDK's native ad request requirements (com.moloco.sdk.publisher, not
// served here): the OpenRTB native assets and event trackers a native ad is requested with.
package com.moloco.sdk.publisher

class NativeAdOrtbRequestRequirements {
    data class Requirements(val eventTrackers: List<EventTracker>, val requestedAssets: Map<Int, Asset>) {
        data class EventTracker(val event: Int, val methods: List<Int>)

        sealed class Asset(val id: Int, val required: Boolean) {
            class Title(id: Int, required: Boolean, val maxLength: Int) : Asset(id, required)
            class Image(id: Int, required: Boolean, val imageType: Int) : Asset(id, required)
            class Data(id: Int, required: Boolean, val dataType: Int, val maxLength: Int) : Asset(id, required)
            class Video(id: Int, required: Boolean) : Asset(id, required)
        }
    }
}
