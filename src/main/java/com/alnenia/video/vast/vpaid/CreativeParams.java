package com.alnenia.video.vast.vpaid;

import org.json.JSONObject;

/**
 * The arguments of the VPAID ad's initAd, as JavaScript literals: the slot's size in dips (set
 * once the page is laid out), view mode, bitrate, the creative's AdParameters and the
 * environment.
 */
public class CreativeParams {
    /**
     * Both stay 0 until setSize is called.
     */
    private int width = 0;
    private int height = 0;
    private final String adParameters;

    public CreativeParams(String adParameters) {
        this.adParameters = adParameters == null ? "" : adParameters;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Each getter returns a JavaScript literal for the page: the view mode is a quoted string and
     * the bitrate a bare number.
     */
    public String getViewMode() {
        return "'normal'";
    }

    public String getDesiredBitrate() {
        return "720";
    }

    public String getCreativeData() {
        // quote escapes quotes, backslashes and line breaks, so any AdParameters text stays one
        // string literal. A null becomes "".
        return "{AdParameters:" + JSONObject.quote(adParameters) + "}";
    }

    /** The wrapper page adds its slot and video slot elements. */
    public String getEnvironmentVars() {
        return "{videoSlotCanAutoPlay:true}";
    }
}
