/*
 * Draws the survey indicator as a small labelled square added straight into the host Activity's
 * content frame, placed by the gravity and margins from IndicatorConfiguration. It subscribes to
 * the EventBus when created and unsubscribes when removed. A destruction or hide request on the
 * bus, or a tap, removes it, and a tap also asks the view model to show the panel. Constructing it
 * is enough to show it, so no caller adds it to a layout.
 */
package com.pollfish.internal.presentation.indicator

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.pollfish.builder.Position
import com.pollfish.internal.core.event.Event
import com.pollfish.internal.core.event.EventBus
import com.pollfish.internal.core.observable.Observable
import com.pollfish.internal.ext.toDp
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel
import com.pollfish.internal.presentation.viewmodel.ViewRequestEvent

internal data class IndicatorConfiguration(val position: Position, val padding: Int)

/** The badge that tells the user a survey waits; tapping it opens the survey panel. */
internal interface PollfishIndicator {
    fun removeIndicator()
}

/** The indicator laid over the activity's content, in the configured corner. */
internal class PollfishIndicatorOverlay(
    context: Context,
    private val viewModel: PollfishViewModel,
    private val eventBus: EventBus,
    configuration: IndicatorConfiguration,
) : TextView(context), PollfishIndicator {

    /**
     * This callback is kept in a field so that unsubscribe is given the same instance that
     * subscribe registered.
     */
    private val eventBusSubscriber = object : Observable.Callback<Event> {
        override fun onValueChanged(value: Event?) {
            // Only these two events act; any other event, or null, is ignored.
            if (value == ViewRequestEvent.PollfishViewsDestructionRequestEvent ||
                value == ViewRequestEvent.PollfishViewsHideRequest) removeIndicator()
        }
    }

    init {
        text = "P"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x2d, 0x8c, 0xd9))
        // The indicator removes itself before asking for the panel, so it is off the screen and
        // off the bus by the time the panel opens.
        setOnClickListener {
            removeIndicator()
            viewModel.showSurveyPanel()
        }
        // SIZE_DP and the padding go through toDp before being used as layout sizes. The same
        // margin is set on all four sides, but only the sides facing the gravity edges move the
        // badge.
        val side = toDp(SIZE_DP)
        val margin = toDp(configuration.padding)
        val params = FrameLayout.LayoutParams(side, side, gravityOf(configuration.position))
        params.setMargins(margin, margin, margin, margin)
        (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)?.addView(this, params)
        eventBus.subscribe(eventBusSubscriber)
    }

    /**
     * When the view is already detached, parent is null and the view removal is skipped.
     */
    override fun removeIndicator() {
        eventBus.unsubscribe(eventBusSubscriber)
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * START and END follow the layout direction, so in a right-to-left layout the LEFT positions
     * sit on the right.
     */
    private fun gravityOf(position: Position) = when (position) {
        Position.TOP_LEFT -> Gravity.TOP or Gravity.START
        Position.TOP_RIGHT -> Gravity.TOP or Gravity.END
        Position.MIDDLE_LEFT -> Gravity.CENTER_VERTICAL or Gravity.START
        Position.MIDDLE_RIGHT -> Gravity.CENTER_VERTICAL or Gravity.END
        Position.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
        Position.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
    }

    private companion object {
        const val SIZE_DP = 40
    }
}
