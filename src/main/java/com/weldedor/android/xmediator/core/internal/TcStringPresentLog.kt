package com.weldedor.android.xmediator.core.internal

/**
 * IABTCF_TCString is the IAB TCF consent-string preference key.
 */
internal val TcStringPresentLog: () -> Any?
  get() = { "IABTCF_TCString is present" }
