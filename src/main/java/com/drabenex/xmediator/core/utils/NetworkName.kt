package com.drabenex.xmediator.core.utils

import com.weldedor.android.xmediator.core.internal.LoadResult2

/** The name of the network whose instance filled the load, or null when none did. */
internal fun LoadResult2.getNetworkName(): String? = findSuccessInstance()?.information?.name
