/*
 * Returns the cached XAdsMediationActivity once one exists, otherwise the given Context unchanged.
 */
package com.drabenex.xads.mediation.domain.context

import android.content.Context

class MediationContextResolver : ContextResolver {
    override fun context(context: Context): Context = XAdsMediationActivity.getInstance(context)
}
