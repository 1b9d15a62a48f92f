package com.alnenia.video.vast.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear creative's VideoClicks: where a click goes and the URLs that count it.
 */
public class VideoClicks {
    /**
     * Stays null when the ad has no ClickThrough element.
     */
    private String clickThrough;
    /**
     * Created once and never null; they are filled through the getters.
     */
    private final List<String> clickTracking = new ArrayList<>();
    private final List<String> customClick = new ArrayList<>();

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public List<String> getClickTracking() {
        return clickTracking;
    }

    public List<String> getCustomClick() {
        return customClick;
    }
}
