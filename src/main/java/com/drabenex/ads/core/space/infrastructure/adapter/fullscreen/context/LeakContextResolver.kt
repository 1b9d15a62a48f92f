package com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.context

import android.content.Context

import com.drabenex.ads.google.admob.AdMobLeakActivity

/**
 * Always hands back the AdMobLeakActivity instance, never the caller's context.
 */
class LeakContextResolver : ContextResolver {
    // Resolves to the AdMobLeakActivity instance instead of the given context
    override fun context(context: Context): Context = AdMobLeakActivity.getInstance(context)
}
