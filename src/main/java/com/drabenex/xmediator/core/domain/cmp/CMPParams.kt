/*
 * Inputs to a consent info update: the child-directed flag and optional debug geography settings.
 */
package com.drabenex.xmediator.core.domain.cmp

import com.drabenex.xmediator.core.api.entities.CMPDebugSettings

data class CMPParams(
    val isChildDirected: Boolean,
    val cmpDebugSettings: CMPDebugSettings?,
)
