package com.drabenex.ads.google.admob

import com.drabenex.ads.core.config.ServerSupportConfigurator

/**
 * What the caller of AdmobServerSupport may change: the decorators of its embedded and fullscreen
 * adapter factories.
 */
interface AdmobServerConfigurator : ServerSupportConfigurator
