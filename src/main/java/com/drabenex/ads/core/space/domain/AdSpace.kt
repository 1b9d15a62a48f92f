/*
 * An observable ad slot that emits AdSpaceEvent values, where implementing update is optional and
 * it does nothing by default.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.utils.Observable

interface AdSpace : Observable<AdSpaceEvent> {

  fun status(): AdStatus

  fun preload()

  fun show()

  fun dispose()

  fun update(trackingProperties: AppCustomTrackingProperties) {}
}
