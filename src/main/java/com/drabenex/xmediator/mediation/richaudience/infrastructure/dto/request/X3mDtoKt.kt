package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import kotlin.text.substringBefore

// The publisher id is the part of the bid id before the first '-', or empty if there is none
internal fun String.getPubId() = substringBefore('-', "")
