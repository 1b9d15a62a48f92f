// Stand-in for the Moloco SDK's external link handler and Compose host setup
// (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal, not served here). A link opens in
// the app that handles it (ACTION_VIEW); true when one was started.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

class ExternalLinkHandler(private val context: Context) {
    operator fun invoke(url: String): Boolean = try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

/** Sets a plain activity's view up to host Compose content; the Compose stand-in needs nothing. */
fun applyVanillaActivityAndJetpackComposeCompatibility(view: View) {
}
