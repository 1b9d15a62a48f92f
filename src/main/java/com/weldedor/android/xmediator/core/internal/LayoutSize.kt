/*
 * A layout size given either as a Float percentage or as a Long number of points.
 */
package com.weldedor.android.xmediator.core.internal

internal sealed class LayoutSize {
    data class Percentage(val value: Float): LayoutSize()

    data class Points(val value: Long): LayoutSize()
}
