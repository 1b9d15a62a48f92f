package com.weldedor.android.xmediator.core.internal

/**
 * Initialization partner object.
 */
internal data class InitPartner(
    val className: String,
    val name: String,
    val params: Map<String, Any?>,
)
