/*
 * Sends one event to each listed observer in list order, and an exception stops the rest.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.utils.Observer

class CompositeObserver(
    private val observers: List<Observer<AdSpaceEvent>>
) : Observer<AdSpaceEvent> {
  override fun notify(event: AdSpaceEvent) {
    observers.forEach { observer -> observer.notify(event) }
  }
}
