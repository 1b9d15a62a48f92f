package com.drabenex.xmediator.core.domain.banner

import android.view.View
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener

/**
 * An ad shown inside the app's layout. [networkImpressionAware] tells whether the network reports
 * its own impressions through the show listener.
 */
interface Embeddable {
    /**
     * Mutable, so the mediation can set the view and listener after the adapter is created.
     */
    var view: View?
    var showListener: AdapterShowListener?
    var networkImpressionAware: Boolean
}
