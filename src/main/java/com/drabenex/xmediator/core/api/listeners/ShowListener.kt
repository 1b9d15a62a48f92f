/*
 * Callbacks of a shown ad, from display through impression and click to dismissal or show failure.
 */
package com.drabenex.xmediator.core.api.listeners

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.ShowError

interface ShowListener {
    fun onShowed()

    fun onFailedToShow(showError: ShowError)

    fun onImpression(impressionData: ImpressionData)

    fun onClicked()

    fun onDismissed()
}
