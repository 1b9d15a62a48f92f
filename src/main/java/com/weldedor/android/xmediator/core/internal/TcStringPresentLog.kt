/*
 * Fixed log message stating that the IABTCF_TCString consent key is present.
 */
package com.weldedor.android.xmediator.core.internal

internal val TcStringPresentLog: () -> String
  get() = { "IABTCF_TCString is present" }
