/*
 * Maps a caller's Context to the one handed to mediation calls.
 */
package com.drabenex.xads.mediation.domain.context

import android.content.Context

interface ContextResolver {
    fun context(context: Context): Context
}
