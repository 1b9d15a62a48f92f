// Stand-in for Start.io's AdPreferences (com.startapp:inapp-sdk): the ad tag and the minimum CPM
// a request asks for.
package com.startapp.sdk.adsbase.model;

public class AdPreferences {
    private String adTag;
    private Double minCpm;

    public AdPreferences setAdTag(String adTag) {
        this.adTag = adTag;
        return this;
    }

    public String getAdTag() {
        return adTag;
    }

    public AdPreferences setMinCpm(double minCpm) {
        this.minCpm = minCpm;
        return this;
    }

    public Double getMinCpm() {
        return minCpm;
    }
}
