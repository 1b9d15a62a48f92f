package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.Banner: Category get() = banner

/** "(uuid) message", as the banner's timers log it. */
internal fun String.prefixedWith(uuid: String): String = "($uuid) $this"

/**
 * The lazy form builds the message and its prefix only when the logger invokes it.
 */
internal fun (() -> String).prefixedWith(uuid: String): () -> String = { this().prefixedWith(uuid) }
