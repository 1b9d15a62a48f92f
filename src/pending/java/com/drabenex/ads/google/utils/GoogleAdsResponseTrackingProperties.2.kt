package com.drabenex.ads.google.utils

import java.util.Locale

fun Long.toSecond() = String.format(Locale.ENGLISH, "%.3f", this / 1000f).toDouble()
