/*
 * Opens the AppLovin SDK's mediation and creative debugger screens for a context.
 */
package com.drabenex.xmediator.mediation.applovin.max

import android.content.Context
import com.applovin.sdk.AppLovinSdk

fun openMediationDebugger(context: Context) {
    AppLovinSdk.getInstance(context).showMediationDebugger()
}

fun openCreativeDebugger(context: Context) {
    // The creative debugger is enabled before it is shown.
    AppLovinSdk.getInstance(context).settings.isCreativeDebuggerEnabled = true
    AppLovinSdk.getInstance(context).showCreativeDebugger()
}
