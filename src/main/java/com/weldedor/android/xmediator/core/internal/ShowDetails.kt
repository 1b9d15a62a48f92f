/*
 * Records time to show, plus optional close time and show error.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ShowError

internal data class ShowDetails(
    val timeToShow: Long,
    val timeToClose: Long? = null,
    val showError: ShowError? = null,
)
