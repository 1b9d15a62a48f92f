/*
 * Holds the class, parent class and content description of an obstructing view.
 */
package com.weldedor.android.xmediator.core.internal

data class ObstructingViewInfo(
    var className: String? = null,
    var parentClassname: String? = null,
    var contentDescription: String? = null
)
