package com.drabenex.xads.banner.domain.services

import android.content.Context

import com.drabenex.xads.banner.delivery.BannerView

/**
 * Builds one view per call; reusing views across keys is the repository's job.
 */
interface BannerViewFactory {
    /**
     * Creates a new [BannerView] for a space with a particular context
     * @param spaceName: Space name
     * @param context: Base context
     * @param extraProperties: Extra properties
     */
    fun create(spaceName: String, context: Context, extraProperties: Map<String, Any>? = null): BannerView
}
