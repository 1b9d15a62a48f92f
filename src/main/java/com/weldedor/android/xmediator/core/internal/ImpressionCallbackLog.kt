/*
 * Supplies the fixed log text for an impression callback, and each read of the property yields a
 * new lambda.
 */
package com.weldedor.android.xmediator.core.internal

internal val ImpressionCallbackLog: () -> Any?
  get() = { "Triggering impression callback()" }
