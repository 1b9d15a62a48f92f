package com.alnenia.video.vast.model;

/**
 * The events a VAST ad is tracked on; the names are VAST's Tracking event names, plus the click
 * and invitation-accept interactions reported to Open Measurement.
 */
public enum TRACKING_EVENTS_TYPE {
    /**
     * The names follow the event names above, so renaming a constant changes the event it stands
     * for.
     */
    start, firstQuartile, midpoint, thirdQuartile, complete,
    mute, unmute, pause, resume, skip, close, expand, minimize,
    click, invitationAccept
}
