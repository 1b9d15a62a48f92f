/*
 * Holds one Linear creative as parsed: timing, tracking URLs by event, icons, clicks and the one
 * media file the picker chose. failed and VPAIDurl are fixed in the constructor from the URL given
 * then. Only duration, the picked URL and the ready flag can change later.
 */
package com.alnenia.video.vast.model;

import java.util.HashMap;
import java.util.List;

/**
 * A Linear creative of a VAST ad with the media file picked for this device. A creative with no
 * playable media is failed.
 */
public class VASTCreative {
    /** seconds */
    private int duration;
    /** seconds, -1 when the creative can't be skipped */
    private final int skipoffset;
    private final String adParameters;
    /**
     * Holds only events with at least one non-empty URL; a missing key means nothing to track for
     * that event.
     */
    private final HashMap<TRACKING_EVENTS_TYPE, List<String>> trackings;
    private final List<VASTIcon> vastIcons;
    private final VideoClicks videoClicks;

    /**
     * Can be replaced through setPickedVideoUrl; that does not recompute failed or VPAIDurl.
     */
    private String pickedVideoUrl;
    private final String pickedVideoType;
    private final int pickedVideoWidth;
    private final int pickedVideoHeight;
    /** the picked media's URL when it is a VPAID script */
    private final String VPAIDurl;
    private final boolean failed;
    /**
     * Starts false; only setReady changes it.
     */
    private boolean ready = false;

    public VASTCreative(int duration, int skipoffset, String adParameters,
                        HashMap<TRACKING_EVENTS_TYPE, List<String>> trackings, List<VASTIcon> vastIcons,
                        VideoClicks videoClicks, String pickedVideoUrl, String pickedVideoType,
                        int pickedVideoWidth, int pickedVideoHeight, boolean isVpaid) {
        this.duration = duration;
        this.skipoffset = skipoffset;
        this.adParameters = adParameters;
        this.trackings = trackings;
        this.vastIcons = vastIcons;
        this.videoClicks = videoClicks;
        this.pickedVideoUrl = pickedVideoUrl;
        // Stored as an empty string when null, so getPickedVideoType never returns null.
        this.pickedVideoType = pickedVideoType == null ? "" : pickedVideoType;
        this.pickedVideoWidth = pickedVideoWidth;
        this.pickedVideoHeight = pickedVideoHeight;
        // Non-null only for VPAID media; then it equals the picked URL, otherwise null.
        this.VPAIDurl = isVpaid ? pickedVideoUrl : null;
        // Failed when no URL was picked: null (no playable media file) or "" (an empty one) both
        // give true.
        this.failed = pickedVideoUrl == null || pickedVideoUrl.isEmpty();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSkipoffset() {
        return skipoffset;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public HashMap<TRACKING_EVENTS_TYPE, List<String>> getTrackings() {
        return trackings;
    }

    public List<VASTIcon> getVastIcons() {
        return vastIcons;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public String getPickedVideoUrl() {
        return pickedVideoUrl;
    }

    public void setPickedVideoUrl(String pickedVideoUrl) {
        this.pickedVideoUrl = pickedVideoUrl;
    }

    public String getPickedVideoType() {
        return pickedVideoType;
    }

    public int getPickedVideoWidth() {
        return pickedVideoWidth;
    }

    public int getPickedVideoHeight() {
        return pickedVideoHeight;
    }

    public String getVPAIDurl() {
        return VPAIDurl;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
