/*
 * Holds one companion's size, resource and clicks as parsed. The fields can't change, except the
 * tracking set inside the clicks object. copy makes a fresh clicks object so a copy's tracking set
 * can grow without changing the original.
 */
package com.alnenia.video.vast.model;

/**
 * A Companion of a VAST ad: its size, one resource (static, HTML or iframe) and its clicks.
 */
public class VASTCompanionAd {
    /**
     * Integers, not ints: null when the attribute is missing or not a whole number, so callers
     * must check before unboxing.
     */
    private final Integer width;
    private final Integer height;
    /**
     * Same nullable rule as width and height, read from the assetWidth and assetHeight attributes.
     */
    private final Integer assetWidth;
    private final Integer assetHeight;
    /**
     * The resource fields hold the trimmed element text, or an empty string when that resource
     * element is absent, so a companion usually has just one non-empty field.
     */
    private final String staticValue;
    /** the static resource's creativeType */
    private final String valueType;
    private final String htmlValue;
    private final String iFrameValue;
    private final CompanionClicks companionClicks;

    public VASTCompanionAd(Integer width, Integer height, Integer assetWidth, Integer assetHeight, String staticValue,
                           String valueType, String htmlValue, String iFrameValue, CompanionClicks companionClicks) {
        this.width = width;
        this.height = height;
        this.assetWidth = assetWidth;
        this.assetHeight = assetHeight;
        this.staticValue = staticValue;
        this.valueType = valueType;
        this.htmlValue = htmlValue;
        this.iFrameValue = iFrameValue;
        this.companionClicks = companionClicks;
    }

    /** A copy whose click tracking set can grow without touching this one. */
    public VASTCompanionAd copy() {
        // Only the clicks object is rebuilt; the Strings and Integers are immutable and safely
        // shared. A null companionClicks would throw here.
        return new VASTCompanionAd(width, height, assetWidth, assetHeight, staticValue, valueType, htmlValue, iFrameValue,
                new CompanionClicks(companionClicks.getClickThrough(), companionClicks.getClickTracking()));
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getAssetWidth() {
        return assetWidth;
    }

    public Integer getAssetHeight() {
        return assetHeight;
    }

    public String getStaticValue() {
        return staticValue;
    }

    public String getValueType() {
        return valueType;
    }

    public String getHtmlValue() {
        return htmlValue;
    }

    public String getiFrameValue() {
        return iFrameValue;
    }

    public CompanionClicks getCompanionClicks() {
        return companionClicks;
    }
}
