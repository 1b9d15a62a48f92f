package com.pollfish.internal.presentation.viewmodel

import com.pollfish.internal.core.event.Event

/** Requests to the view manager to create or remove the SDK's views. */
internal sealed class ViewRequestEvent : Event {
    object PollfishSurveyPanelCreationRequestEvent : ViewRequestEvent()
    object PollfishIndicatorCreationRequestEvent : ViewRequestEvent()
    /**
     * Destruction also releases the panel's web view. A hide only closes the panel.
     */
    object PollfishViewsDestructionRequestEvent : ViewRequestEvent()
    object PollfishViewsHideRequest : ViewRequestEvent()
}
