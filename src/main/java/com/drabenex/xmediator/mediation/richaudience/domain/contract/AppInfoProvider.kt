/*
 * Lets implementations supply the App description through a read-only property.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.contract

import com.drabenex.xmediator.mediation.richaudience.domain.App

interface AppInfoProvider {
    val appInfo: App
}
