/*
 * Maps the six indicator positions to a panel side by their horizontal part alone. Every left
 * position gives LEFT and every right one gives RIGHT, whatever the vertical part, so MIDDLE_RIGHT
 * gives RIGHT. Each side carries value 0 or 1.
 */
package com.pollfish.internal.presentation.surveypanel

import com.pollfish.builder.Position

internal enum class PollfishSurveyPanelPosition(val value: Int) {
    LEFT(0),
    RIGHT(1);

    companion object {
        fun fromIndicatorPosition(indicatorPosition: Position): PollfishSurveyPanelPosition {
            return when (indicatorPosition) {
                Position.TOP_LEFT -> LEFT
                Position.TOP_RIGHT -> RIGHT
                Position.MIDDLE_LEFT -> LEFT
                Position.MIDDLE_RIGHT -> RIGHT
                Position.BOTTOM_LEFT -> LEFT
                Position.BOTTOM_RIGHT -> RIGHT
            }
        }
    }
}
