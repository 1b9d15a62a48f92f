/*
 * Builds a BannerView for a space name and context, with optional extra properties that default to
 * null.
 */
package com.drabenex.xads.sponsored.domain.service

import android.content.Context
import com.drabenex.xads.sponsored.delivery.BannerView

interface BannerViewFactory {
    fun create(spaceName: String, context: Context, extraProperties: Map<String, Any>? = null): BannerView
}
