/*
 * Holds a companion's click-through URL and its tracking URLs. The constructor copies the given
 * set into a LinkedHashSet, so later changes to the caller's set don't reach it, duplicates
 * collapse and insertion order is kept.
 */
package com.alnenia.video.vast.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A companion's CompanionClickThrough and CompanionClickTracking URLs.
 */
public class CompanionClicks {
    private final String clickThrough;
    private final Set<String> clickTracking;

    public CompanionClicks(String clickThrough, Set<String> clickTracking) {
        this.clickThrough = clickThrough;
        // A null set would throw here, so callers pass an empty set when there are no tracking
        // URLs.
        this.clickTracking = new LinkedHashSet<>(clickTracking);
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public Set<String> getClickTracking() {
        return clickTracking;
    }
}
