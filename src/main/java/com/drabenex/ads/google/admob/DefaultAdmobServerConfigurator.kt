package com.drabenex.ads.google.admob

import com.drabenex.ads.core.config.DefaultServerSupportConfigurator

/**
 * Internal, so callers only ever see it as AdmobServerConfigurator.
 */
internal class DefaultAdmobServerConfigurator : DefaultServerSupportConfigurator(), AdmobServerConfigurator {

    init {
        // Until the caller sets its own: banners are cached with the default expiration, and
        // fullscreen ads get a background mask and are cached with a never-expiring policy.
        embedded(CachedEmbeddedFactory)
        fullscreen(CachedFullscreenFactory)
    }

}
