// Stand-in for Amazon Publisher Services' DTBAdSize (aps-sdk, not served here): a slot with its
// size; interstitials have no fixed size (9999x9999, as in the SDK) and video is flagged.
package com.amazon.device.ads;

import org.json.JSONObject;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;
    private final boolean video;
    private JSONObject pubSettings;

    public DTBAdSize(int width, int height, String slotUUID) {
        this(width, height, slotUUID, false);
    }

    DTBAdSize(int width, int height, String slotUUID, boolean video) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
        this.video = video;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getSlotUUID() {
        return slotUUID;
    }

    public boolean isVideo() {
        return video;
    }

    public JSONObject getPubSettings() {
        return pubSettings;
    }

    public void setPubSettings(JSONObject pubSettings) {
        this.pubSettings = pubSettings;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(9999, 9999, slotUUID);
        }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID, true);
        }
    }
}
