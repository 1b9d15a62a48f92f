/*
 * Holds the screen orientation, height and width as plain integers.
 */
package com.drabenex.xmediator.mediation.richaudience.domain

data class WindowInfo(
    val orientation: Int,
    val screenHeight: Int,
    val screenWidth: Int
)
