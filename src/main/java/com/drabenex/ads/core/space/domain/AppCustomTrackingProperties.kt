package com.drabenex.ads.core.space.domain

class AppCustomTrackingProperties(private val customTrackingProperties: CustomTrackingProperties)
  : CustomTrackingProperties() {

  // Every key gets the app prefix; the placement is also kept under its plain key
  override fun get(): Map<String, Any> {
    val basicProperties = customTrackingProperties.get()
      .mapKeys { (key, _) -> "$APP_PROPERTY_PREFIX$key" }
    // Read from a second get() call, so a block-backed source is evaluated twice.
    val placement = customTrackingProperties.get()[PLACEMENT]
    return if (placement != null) {
      // The result can hold the placement twice: once as "app_placement" and once as "placement".
      basicProperties + (PLACEMENT to placement)
    } else {
      basicProperties
    }
  }
}
