/*
 * Connects an ad-provider fullscreen space to the Unity activity and drives it from the host's
 * load, show and hide calls. Before each load and show, the host's properties are set on both the
 * target and the space. This file also holds the two conversions both Unity spaces use.
 * toTrackingProperties turns the host's JSON string into tracking properties, and toObserver wraps
 * a host callback so that each space event reaches it by name.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AppCustomTrackingProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.utils.Observer
import org.json.JSONObject

/**
 * An interstitial or rewarded space of the Unity host, on the Unity activity.
 */
class UnityFullScreenSpace(adProvider: AdProvider, name: String) : UnitySpace {

    private val lifecycleOwner = UnityLifecycleOwner()
    /**
     * Reads UnityContext.currentActivity when the space is built; if the activity was never set,
     * the lateinit read throws.
     */
    private val targetConfig = FullscreenAdTargetConfig(UnityContext.currentActivity, lifecycleOwner = lifecycleOwner)
    private val adSpace: AdSpace = adProvider.fullscreen(targetConfig, name)

    override fun load(propertiesSupplier: UnityTrackingPropertiesSupplier) {
        update(propertiesSupplier)
        adSpace.preload()
    }

    override fun show(propertiesSupplier: UnityTrackingPropertiesSupplier) {
        update(propertiesSupplier)
        lifecycleOwner.simulateOnResume()
        adSpace.show()
    }

    /**
     * The spaces read the target's properties on each load and show.
     */
    private fun update(propertiesSupplier: UnityTrackingPropertiesSupplier) {
        val properties = propertiesSupplier.toTrackingProperties()
        targetConfig.customTrackingProperties = properties
        adSpace.update(properties)
    }

    /**
     * There is no view to hide, so the space is only disposed.
     */
    override fun hide() {
        adSpace.dispose()
    }

    override fun onEvent(callback: UnityEventsCallback) {
        adSpace.addObserver(callback.toObserver())
    }

    override fun isAvailable(): Boolean = adSpace.status() == AdStatus.AVAILABLE
}

/**
 * The host's JSON object of properties; an empty string gives no properties.
 */
internal fun UnityTrackingPropertiesSupplier.toTrackingProperties(): AppCustomTrackingProperties {
    // A string that is not a JSON object throws JSONException. For example,
    // {"level":3,"mode":"pvp"} gives level 3 and mode "pvp". Nested objects and arrays stay as
    // JSONObject and JSONArray values.
    val json = supply().ifEmpty { "{}" }.let(::JSONObject)
    val properties = json.keys().asSequence().associateWith { json.get(it) }
    return AppCustomTrackingProperties(CustomTrackingProperties.from(properties))
}

/**
 * Each call makes a new observer, so adding the same callback twice adds two observers.
 */
internal fun UnityEventsCallback.toObserver() = object : Observer<AdSpaceEvent> {
    override fun notify(event: AdSpaceEvent) {
        onEvent(UnityAdEvent.fromAdSpaceEvent(event).name)
    }
}
