/*
 * Maps a given Android Context to the Context that should be used in its place.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.context

import android.content.Context

interface ContextResolver {
    fun context(context: Context): Context
}
