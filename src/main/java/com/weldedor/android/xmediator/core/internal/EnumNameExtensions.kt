/*
 * Lower-cases HardwareKey and SessionSignal constant names with Locale.US, so the output does not
 * depend on the device locale.
 */
@file:JvmName("EnumNameExtensions")

package com.weldedor.android.xmediator.core.internal

import java.util.Locale

internal fun HardwareKey.getLowerCaseName(): String = name.lowercase(Locale.US)

internal fun SessionSignal.getLowerCaseName(): String = name.lowercase(Locale.US)
