/*
 * Holds an icon's click-through URL and its tracking URLs. The constructor copies the set into a
 * LinkedHashSet, so the caller's set stays separate, duplicates collapse and document order is
 * kept.
 */
package com.alnenia.video.vast.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An icon's IconClickThrough and IconClickTracking URLs.
 */
public class IconClicks {
    private final String clickThrough;
    private final Set<String> clickTracking;

    public IconClicks(String clickThrough, Set<String> clickTracking) {
        this.clickThrough = clickThrough;
        // A null set throws from the LinkedHashSet constructor; pass an empty set instead.
        this.clickTracking = new LinkedHashSet<>(clickTracking);
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public Set<String> getClickTracking() {
        return clickTracking;
    }
}
