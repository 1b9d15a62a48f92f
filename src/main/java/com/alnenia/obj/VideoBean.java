package com.alnenia.obj;

import java.io.Serializable;

/**
 * The video part of a mixed ad: the media file and the end card shown after it.
 */
public class VideoBean implements Serializable {
    private String videoUrl;
    /** seconds */
    private int duration;
    private int width;
    private int height;
    private String endHtml;
    private String endImgUrl;
    private String endIconUrl;
    private String endTitle;
    private String endDesc;
    private String endButtonText;
    private String endButtonUrl;

    /** A video can be played only with a media URL and a duration. */
    public boolean isValidBean() {
        // A null or empty URL, or a duration of 0 or less, is rejected. Size and end card are not
        // checked.
        return videoUrl != null && !videoUrl.isEmpty() && duration > 0;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getEndHtml() {
        return endHtml;
    }

    public String getEndImgUrl() {
        return endImgUrl;
    }

    public String getEndIconUrl() {
        return endIconUrl;
    }

    public String getEndTitle() {
        return endTitle;
    }

    public String getEndDesc() {
        return endDesc;
    }

    public String getEndButtonText() {
        return endButtonText;
    }

    public String getEndButtonUrl() {
        return endButtonUrl;
    }
}
