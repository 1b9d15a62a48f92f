package com.drabenex.xmediator.mediation.startio

/** The number this text holds, or [default] when there is none. */
internal fun String?.toDouble(default: Double): Double = this?.toDoubleOrNull() ?: default
