@file:JvmName("ActionCheckKt")

package com.weldedor.android.xmediator.core.internal

// Accepts any action and intentionally does nothing with it
internal fun checkAction(action: AdEvent) {
}
