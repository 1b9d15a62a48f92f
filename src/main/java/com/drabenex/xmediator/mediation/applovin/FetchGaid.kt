package com.drabenex.xmediator.mediation.applovin

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The device's advertising id, to register it as an AppLovin test device; "" when Play services
 * cannot give it. Blocking: call it off the main thread.
 */
internal fun fetchGaid(context: Context): String =
    try {
        // A null id and any thrown exception both end as the empty string, so callers never see an
        // error.
        AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
    } catch (_: Exception) {
        ""
    }
